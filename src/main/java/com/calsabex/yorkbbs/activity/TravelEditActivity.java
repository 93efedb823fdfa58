/*
 * Form screen for publishing a travel post. onCreate reads the category passed in the intent and
 * records today's year, month and day. initViews then wires the click rows, fills in default begin
 * and end dates and starts loading the travel types. onClick is the single handler for the back
 * button, the send button and the two date rows. Sending starts only after the title and
 * destination checks pass, and each date row opens a picker whose callback writes the picked date
 * back into that row's text view.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.DiscountType;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.widget.DateSelectListener;
import com.calsabex.yorkbbs.widget.DatePickerDialog;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class TravelEditActivity extends Activity implements android.view.View.OnClickListener {
    private ImageView mBackBtn;
    private TextView mSendBtn;
	LoadingDialog loadingDialog;
	private TableRow mTypeRow;
	private TableRow mBegintimeRow;
	private TableRow mEndtimeRow;
	TextView mBegintimeTextView;
	TextView mEndTimeTextView;
	/** 弹出列表框 */
	Spinner typeSpinner;
	int selectedIndex;
	ArrayAdapter<String> typeAdapter;
	EditText titleEdit;
	EditText destinationEdit;
	EditText costEdit;
	EditText phoneEdit;
	EditText remarkEdit;
	ArrayList<DiscountType> discountTypes;
	ParentCategory category;
	/**
	 * Today's date, recorded once in onCreate. currentMonth keeps Calendar's zero-based month, so
	 * January is 0 and needs 1 added wherever it is shown or passed to the picker. Picking a date
	 * never changes these three fields.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_edit);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		initViews();
	}
	
	private void initViews(){
		mBackBtn = (ImageView) findViewById(R.id.imageQuitEdit);
		mBackBtn.setOnClickListener(this);
		mSendBtn = (TextView) findViewById(R.id.imageSendEdit);
		mSendBtn.setOnClickListener(this);
		mTypeRow = (TableRow) findViewById(R.id.row_edit_type4);
		mTypeRow.setOnClickListener(this);
		mBegintimeRow = (TableRow) findViewById(R.id.row_edit_begintime);
		mBegintimeRow.setOnClickListener(this);
		mEndtimeRow = (TableRow) findViewById(R.id.row_edit_endtime);
		mEndtimeRow.setOnClickListener(this);
		
		typeSpinner = (Spinner) findViewById(R.id.spinner_edit_type);
		
		mBegintimeTextView = (TextView) findViewById(R.id.edit_begintime);
		// Shows today as year-month-day without padding, with the month made one-based; a month
		// index of 2 and a day of 5 end in "-3-5".
		mBegintimeTextView.setText(currentYear + "-" + (currentMonth+1) + "-" + currentDay);
		mEndTimeTextView = (TextView) findViewById(R.id.edit_endtime);
		// The default end date is tomorrow.
		Calendar tomorrow = Calendar.getInstance();
		// Adding through Calendar rolls over month and year ends, so on the last day of a month
		// the default end date is the first of the next month.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		mEndTimeTextView.setText(tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH)+1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH));
		
		titleEdit = (EditText) findViewById(R.id.edit_title);
		destinationEdit = (EditText) findViewById(R.id.edit_destination);
		costEdit = (EditText) findViewById(R.id.edit_cost);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		remarkEdit = (EditText) findViewById(R.id.edit_remark);
		
		new LoadTravelTypesTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		// A new picker is built on every click, including back and send, where it goes unused.
		DatePickerDialog datePicker = new DatePickerDialog(this);
		switch (v.getId()) {
		case R.id.imageQuitEdit:
			finish();
			break;
		case R.id.imageSendEdit:
			// The checks run in order and stop at the first empty field, so when both are empty
			// only the title prompt shows. Text made only of spaces counts as filled, because
			// TextUtils.isEmpty checks only for null or zero length.
			if(TextUtils.isEmpty(titleEdit.getText().toString())) {
				ToastUtil.show(this, "请输入标题");
			} else if(TextUtils.isEmpty(destinationEdit.getText().toString())) {
				ToastUtil.show(this, "请输入目的地");
			} else {
				new SubmitTravelTask(this).execute();
			}
			break;
		case R.id.row_edit_begintime:
			// The picker is given a one-based month, so it opens on today. The listener is
			// attached after show() and overwrites the text view with the picked parts joined by
			// dashes.
			datePicker.setDate(currentYear, currentMonth+1, currentDay);
			datePicker.show();
			datePicker.setOnDateSelectListener(new DateSelectListener() {

				@Override
				public void onDateSelected(String year, String month, String day) {
					mBegintimeTextView.setText(year+"-"+month+"-"+day);
				}
			});
			break;
		case R.id.row_edit_endtime:
			Calendar endDay = Calendar.getInstance();
			// The end picker opens one day after the onCreate date, not after whatever begin date
			// was picked; Calendar handles month and year rollover here as well.
			endDay.set(currentYear, currentMonth, currentDay);
			endDay.add(Calendar.DAY_OF_MONTH, 1);
			datePicker.setDate(endDay.get(Calendar.YEAR), endDay.get(Calendar.MONTH)+1, endDay.get(Calendar.DAY_OF_MONTH));
			datePicker.show();
			datePicker.setOnDateSelectListener(new DateSelectListener() {

				@Override
				public void onDateSelected(String year, String month, String day) {
					mEndTimeTextView.setText(year+"-"+month+"-"+day);
				}
			});
			break;
		}
	}

}
