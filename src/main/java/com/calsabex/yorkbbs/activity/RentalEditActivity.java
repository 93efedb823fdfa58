/*
 * Shows a rental post form for the category passed in the intent, and starts LoadRentalInfoTask
 * once the views are bound. On submit, title, price, address and description are checked in that
 * order. The first empty one shows a toast, and when none is empty SubmitRentalTask starts.
 * Contact, phone and the need/offer radios are not checked in this file.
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

public class RentalEditActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private TextView submitButton;
	LoadingDialog loadingDialog;
	RadioButton needRadio;
	private RadioButton offerRadio;

	EditText titleEdit;
	EditText priceEdit;
	EditText addressEdit;
	EditText descriptionEdit;
	EditText contactEdit;
	EditText telEdit;

	ParentCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_edit);
		category = (ParentCategory) getIntent().getSerializableExtra(
				"category");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		submitButton = (TextView) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		needRadio = (RadioButton) findViewById(R.id.need_radio);
		offerRadio = (RadioButton) findViewById(R.id.offer_radio);
		titleEdit = (EditText) findViewById(R.id.title_edit);
		priceEdit = (EditText) findViewById(R.id.price_edit);
		addressEdit = (EditText) findViewById(R.id.address_edit);
		descriptionEdit = (EditText) findViewById(R.id.description_edit);
		contactEdit = (EditText) findViewById(R.id.contact_edit);
		telEdit = (EditText) findViewById(R.id.tel_edit);
		// Runs right after every field is assigned, so the fields exist before the task starts.
		new LoadRentalInfoTask(RentalEditActivity.this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.submit_button:
			// These checks use TextUtils.isEmpty without trimming, so a title of only spaces
			// passes.
			if (TextUtils.isEmpty(titleEdit.getText().toString())) {
				ToastUtil.show(RentalEditActivity.this, "请输入标题");
			} else if (TextUtils.isEmpty(priceEdit.getText().toString())) {
				ToastUtil.show(RentalEditActivity.this, "请输入费用");
			} else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
				ToastUtil.show(RentalEditActivity.this, "请输入地点");
			} else if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
				ToastUtil.show(RentalEditActivity.this, "请输入描述内容");
			} else {
				// Starts only after all four required fields are non-empty.
				new SubmitRentalTask(RentalEditActivity.this).execute();
			}
			break;
		default:
			break;
		}
	}
}
