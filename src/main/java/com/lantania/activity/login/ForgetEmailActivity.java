/*
 * Shows the address that ForgetActivity passes as the "email" extra after the reset reply named
 * email as the account type.
 */
package com.lantania.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;

public class ForgetEmailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_email_layout);
		showHeader();
		String email = getIntent().getStringExtra("email");
		TextView email_text = (TextView) findViewById(R.id.email_text);
		email_text.setText(email);
	}
}
