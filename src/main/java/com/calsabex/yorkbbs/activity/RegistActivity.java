/*
 * Collects a username, password, confirmation and email, and checks them on the register tap
 * before starting RegisterTask. Each failed check shows a toast and stops the submit. The
 * agreement text opens AgreementActivity.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class RegistActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	EditText usernameEdit;
	EditText passwordEdit;
	private EditText confirmEdit;
	EditText emailEdit;
	private TextView agreementText;
	private Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		AppGl.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.input_username);
		passwordEdit = (EditText) findViewById(R.id.input_password);
		confirmEdit = (EditText) findViewById(R.id.input_confirm);
		emailEdit = (EditText) findViewById(R.id.input_email);
		agreementText = (TextView) findViewById(R.id.agreement_text);
		agreementText.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.register_button:
			LogUtils.log("注册");
			// The checks run in order and only the first failure is shown. The password length is
			// measured after trim, so "1234567 " counts as 7 characters and is rejected. The
			// confirmation, however, is compared to the untrimmed password, so the two must match
			// exactly, spaces included.
			if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
				ToastUtil.show(RegistActivity.this, "用户名不能为空");
			} else if (TextUtils.isEmpty(passwordEdit.getText().toString())
					|| passwordEdit.getText().toString().trim().length() < 8) {
				ToastUtil.show(RegistActivity.this, "密码长度不能低于8个字符");
			} else if (!confirmEdit.getText().toString()
					.equals(passwordEdit.getText().toString())) {
				ToastUtil.show(RegistActivity.this, "两次密码输入不一致");
			} else if (TextUtils.isEmpty(emailEdit.getText().toString())) {
				ToastUtil.show(RegistActivity.this, "邮箱地址不能为空");
			} else {
				// Reached only when every check above passes. Contact values are not passed here,
				// and the task receives the activity.
				new RegisterTask(RegistActivity.this).execute();
			}
			break;
		case R.id.agreement_text:
			startActivity(new Intent(RegistActivity.this,
					AgreementActivity.class));
			break;
		default:
			break;
		}
	}

}
