/*
 * Form for posting a ride-share listing. onCreate reads the category extra, and initViews binds
 * the back and submit controls, five radio buttons and seven text fields, then starts
 * ContactFillTask with this activity. On submit, the title, start place, route and fee must be
 * non-empty, checked in that order. The first empty one shows a toast and stops; otherwise
 * SubmitRideTask is started with this activity.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class RideEditActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private TextView submitView;
	ParentCategory category;

	EditText titleEdit, startEdit, routeEdit, feeEdit, contactEdit, phoneEdit, detailEdit;
	RadioButton radioOption1, radioOption3, radioOption4;

	private RadioButton radioOption2, radioOption5;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_edit);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		initViews();
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.edit_back);
		backButton.setOnClickListener(this);
		submitView = (TextView) findViewById(R.id.submit);
		submitView.setOnClickListener(this);
		
		radioOption1 = (RadioButton) findViewById(R.id.radio1);
		radioOption2 = (RadioButton) findViewById(R.id.radio2);
		radioOption3 = (RadioButton) findViewById(R.id.radio3);
		radioOption4 = (RadioButton) findViewById(R.id.radio4);
		radioOption5 = (RadioButton) findViewById(R.id.radio5);
		
		titleEdit = (EditText) findViewById(R.id.edit_title);
		startEdit = (EditText) findViewById(R.id.start_place);
		routeEdit = (EditText) findViewById(R.id.route);
		feeEdit = (EditText) findViewById(R.id.need_money);
		contactEdit = (EditText) findViewById(R.id.contacts);
		phoneEdit = (EditText) findViewById(R.id.tel);
		detailEdit = (EditText) findViewById(R.id.detail);
		
		// Started after every text field has been bound.
		new ContactFillTask(this).execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_back:
			finish();
			break;
		case R.id.submit:
			// Only one toast shows per tap because the chain stops at the first empty field; a
			// blank title and a blank fee report only the title.
			if (TextUtils.isEmpty(titleEdit.getText().toString())) {
				ToastUtil.show(RideEditActivity.this, "请输入标题");
			} else if (TextUtils.isEmpty(startEdit.getText().toString())) {
				ToastUtil.show(RideEditActivity.this, "请输入起始地");
			} else if (TextUtils.isEmpty(routeEdit.getText().toString())) {
				ToastUtil.show(RideEditActivity.this, "请输入途经地");
			} else if (TextUtils.isEmpty(feeEdit.getText().toString())) {
				ToastUtil.show(RideEditActivity.this, "请输入费用");
			} else {
				// Reached only when all four required fields hold text. Contact, phone, detail and
				// the radio buttons are not checked here.
				new SubmitRideTask(RideEditActivity.this).execute();
			}

			break;
		default:
			break;
		}
		
	}

}
