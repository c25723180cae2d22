/*
 * Shows the static activity_veg layout and adds no behaviour beyond the base activity.
 */
package com.cydevia.activity;

import android.os.Bundle;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;

public class VegActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veg);
    }

}
