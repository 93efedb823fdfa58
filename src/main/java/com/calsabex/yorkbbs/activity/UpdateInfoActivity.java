/*
 * Edits a single text value. The caller supplies a heading under the "tittle" extra and the
 * starting text under "content", and gets the edited text back when it is saved.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.util.LogUtils;

public class UpdateInfoActivity extends Activity implements android.view.View.OnClickListener {
    private ImageView backButton;
    private ImageView saveButton;
	private TextView titleView;
	private EditText contentEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_update);
		AppGl.getInstance().addActivity(this);
		initViews();
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back_userinfo_update);
		backButton.setOnClickListener(this);
		saveButton = (ImageView) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		Intent intent = getIntent();
		titleView.setText(intent.getStringExtra("tittle"));
		contentEdit = (EditText) findViewById(R.id.et_content_userinfo_update);
		contentEdit.setText(intent.getStringExtra("content"));
		// Puts the cursor after the last character, so typing continues the existing text.
		contentEdit.setSelection(contentEdit.getText().toString().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_userinfo_update:
			finish();
			break;
		
		case R.id.save:
			LogUtils.log("个人资料修改");
			Intent intent = new Intent();
			// Save returns the edited text under "content" with RESULT_OK. The back button closes
			// without setting a result, so the caller receives RESULT_CANCELED and no data.
			intent.putExtra("content", contentEdit.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
