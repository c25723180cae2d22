/*
 * Hosts the conversation list screen as a support-library FragmentActivity; its only setup is
 * inflating the conversation_list layout on creation.
 */
package com.cydevia.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cydevia.R;

public class ConversationListActivity extends FragmentActivity {
	/**
	 * Called when the activity is being created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_list);
	}
}
