// Stand-in for the Mobpex billing SDK's payment screen (started by name as <package>.wxapi.WXPayEntryActivity): no payment can be made, so it answers "fail" unless a test sets answer.
package com.cydevia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	/** What the screen reports in "mobpex_result"; only tests change it. */
	public static String answer = "fail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("mobpex_result", answer);
		setResult(RESULT_OK, data);
		finish();
	}
}
