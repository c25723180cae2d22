/*
 * Updates the cart-count badge on the main activity from the stored count: "0" or an empty value
 * hides it, and any other value is shown as its text.
 */
package com.cydevia.utils;

import android.content.Context;
import android.view.View;

import com.cydevia.activity.MainActivity;
import com.cydevia.config.UsersConfig;

public class SetCartNum {

	public static void setCartCount(Context context){
		if (UsersConfig.getShopCartCounts(context).equals("0")||UsersConfig.getShopCartCounts(context).equals("")) {
			// The badge is changed only while the main activity exists; otherwise the call does
			// nothing.
			if (MainActivity.isMainCreated) {
				MainActivity.instance.shopCartNum.setVisibility(View.GONE);
			}
		}else {
			if (MainActivity.isMainCreated) {
				MainActivity.instance.shopCartNum.setVisibility(View.VISIBLE);
				MainActivity.instance.shopCartNum.setText(UsersConfig.getShopCartCounts(context));
			}
		}
	}
	
}
