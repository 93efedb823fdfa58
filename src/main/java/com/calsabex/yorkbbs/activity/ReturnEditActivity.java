/*
 * Collects a new listing's title, start and end points, route, details, phone, other notes and
 * departure date, and submits it with SubmitReturnTask. onCreate seeds the date from today's
 * Calendar values, binds the views and starts InitTask. The date row opens DatePickerDialog, whose
 * callback updates the stored year, month and day and the label. Submit checks the required fields
 * before starting the task.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.widget.DateSelectListener;
import com.calsabex.yorkbbs.widget.DatePickerDialog;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.Calendar;

public class ReturnEditActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private TextView submitButton;
	private TableRow dateRow;
	TextView dateView;
	EditText startEdit;
	EditText endEdit;
	EditText routeEdit;
	EditText contentEdit;
	EditText titleEdit;
	EditText telEdit;
	
	/**
	 * month is zero-based, as in Calendar, so January is 0. It is shifted by one for the label and
	 * for the dialog.
	 */
	private int year;
	private int month;
	private int day;
	ParentCategory category;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editreturnactivity);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		category = (ParentCategory)getIntent().getSerializableExtra("category");
		initViews();
		new InitTask(this).execute(new String[0]);
	}
	
	private void initViews() {
		backButton = (ImageView)findViewById(R.id.editreturn_backButton);
		backButton.setOnClickListener(this);
		submitButton = (TextView)findViewById(R.id.editreturn_submitEdit);
		submitButton.setOnClickListener(this);
		dateRow = (TableRow)findViewById(R.id.editreturn_dateRow);
		dateRow.setOnClickListener(this);
		dateView = (TextView)findViewById(R.id.editreturn_stime);
		// Calendar.MONTH is zero-based, so a stored month of 2 is shown as 3.
		dateView.setText(year + "-" + (month+1) + "-" + day);
		titleEdit = (EditText)findViewById(R.id.editreturn_titleText);
		startEdit = (EditText)findViewById(R.id.editreturn_startPoint);
		endEdit = (EditText)findViewById(R.id.editreturn_endPoint);
		routeEdit= (EditText)findViewById(R.id.editreturn_route);
		contentEdit = (EditText)findViewById(R.id.editreturn_details);
		telEdit = (EditText)findViewById(R.id.editreturn_tel);
		otherEdit = (EditText)findViewById(R.id.editreturn_others);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.editreturn_backButton:
				finish();
				break;
			case R.id.editreturn_submitEdit:
				// the input is checked, then sent
				if (TextUtils.isEmpty(titleEdit.getText().toString()))
				{
					ToastUtil.show(this, "请输入标题");
					break;
				}
				if (TextUtils.isEmpty(startEdit.getText().toString()))
				{
					ToastUtil.show(this, "请输入起点");
					break;
				}
				if (TextUtils.isEmpty(endEdit.getText().toString()))
				{
					ToastUtil.show(this, "请输入终点");
					break;
				}
				if (TextUtils.isEmpty(routeEdit.getText().toString()))
				{
					ToastUtil.show(this, "请输入途经地");
					break;
				}
				new SubmitReturnTask(this).execute();
				break;
			case R.id.editreturn_dateRow:
				DatePickerDialog dateDialog = new DatePickerDialog(this);
				// The dialog takes a one-based month, which matches the conversion in the callback
				// below.
				dateDialog.setDate(year, month+1, day);
				dateDialog.show();
				dateDialog.setOnDateSelectListener(new DateSelectListener() {
					
					@Override
					public void onDateSelected(String year, String month, String day) {
						// A selection changes the label and the stored year, month and day,
						// so the dialog reopens on the chosen date.
						ReturnEditActivity.this.year = Integer.parseInt(year);
						// The callback's month is one-based: "3" is stored as 2, while the label
						// shows "3" as given.
						ReturnEditActivity.this.month = Integer.parseInt(month) - 1;
						ReturnEditActivity.this.day = Integer.parseInt(day);
						dateView.setText(year + "-" + month + "-" + day);
					}
				});
				break;
		}
	}
	
	EditText otherEdit;
}
