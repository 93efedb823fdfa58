/*
 * Lets the user fill in a help listing for the category passed as the "category" extra. initViews
 * looks up the views, shows the category name and starts HelpContactTask at once. Submitting runs
 * SubmitHelpTask only after the title, description and contact fields are non-empty, checked in
 * that order so only the first empty one is reported in a toast.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class HelpEditActivity extends Activity implements
		OnClickListener {
	private ImageView backButton;
	private TextView categoryName ;
	private TextView submitButton;
	/**
	 * 信息标题
	 */
	EditText titleEdit,
	/**
	 * 描述内容
	 */
	descriptionEdit,
	/**
	 * 联系人
	 */
	contactEdit,
	remarkEdit;
	LoadingDialog loadingDialog;
	ParentCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_udpatefile);
		category = (ParentCategory) getIntent().getSerializableExtra(
				"category");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.imagebutton_back);
		backButton.setOnClickListener(this);
		categoryName = (TextView) findViewById(R.id.textview_categoryName);
		categoryName.setText(category.getName());
		submitButton = (TextView) findViewById(R.id.textview_submit);
		submitButton.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.edittext_title);
		descriptionEdit = (EditText) findViewById(R.id.edittext_description);
		contactEdit = (EditText) findViewById(R.id.edittext_contact);
		remarkEdit = (EditText) findViewById(R.id.edittext_remark);
		new HelpContactTask(this).execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imagebutton_back:
			finish();
			break;
		case R.id.textview_submit:
			// remarkEdit is not checked, so it may be left empty.
			if (TextUtils.isEmpty(titleEdit.getText().toString())) {
				ToastUtil.show(this, "请输入标题");
				return;
			}
			if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
				ToastUtil.show(this, "请输入描述内容");
				return;
			}
			if (TextUtils.isEmpty(contactEdit.getText().toString())) {
				ToastUtil.show(this, "请输入联系人");
				return;
			}
			// Runs only after all three required fields passed the checks above.
			new SubmitHelpTask(this).execute();
			break;
		}
	}
}
