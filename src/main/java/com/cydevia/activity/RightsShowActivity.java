/*
 * Hosts MemberRightsFragment under a titled top bar; the fragment is added in onCreate and
 * receives this activity through its constructor.
 */
package com.cydevia.activity;

import android.os.Bundle;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.fragment.MemberRightsFragment;

/**
 * 会员权益展示
 */
public class RightsShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rightsshow);
		initTopTitle();
		// commit() schedules the transaction, so the fragment is attached after onCreate returns
		// rather than immediately.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.rights_container, new MemberRightsFragment(this)).commit();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("权益展示");
	}
}
