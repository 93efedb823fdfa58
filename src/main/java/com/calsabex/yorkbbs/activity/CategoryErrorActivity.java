/*
 * Lets a user report a problem with the item whose id arrives in the itemid extra. Back closes the
 * screen. Submit sends a logged-out user to LoginActivity and otherwise runs SubmitErrorTask with
 * that id.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.util.UserSession;

public class CategoryErrorActivity extends Activity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView submitButton;

	EditText contentEdit;

	String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_error);
		AppGl.getInstance().addActivity(this);
		itemId = getIntent().getStringExtra("itemid");
		backButton = (ImageView) findViewById(R.id.cer_iv_back);
		backButton.setOnClickListener(this);
		submitButton = (TextView) findViewById(R.id.cer_tv_submit);
		submitButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.cer_et_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cer_iv_back:
			finish();
			break;
		case R.id.cer_tv_submit:
			// A missing or empty user id from UserSession counts as logged out. Nothing is sent in
			// that case, so after logging in the user has to tap submit again.
			if (TextUtils.isEmpty(UserSession.getUserId(this))
					&& v.getId() != R.id.user_center_text) {
				Intent intent = new Intent(CategoryErrorActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				SubmitErrorTask task = new SubmitErrorTask(this);
				task.execute(itemId);
			}
			break;
		default:
			break;
		}
	}
}
