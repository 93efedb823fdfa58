/*
 * Collects a search key and returns it to the caller as the "skey" extra with RESULT_OK. initViews
 * wires the buttons and the editor listener, then focuses the input and asks for the soft
 * keyboard.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class YPSearchActivity extends Activity implements View.OnClickListener {

	private ImageView backButton, clearButton;
	private TextView submitButton;
	EditText searchInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yellowpage_search);
		AppGl.getInstance().addActivity(this);
		initViews();
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.
		search_back
		);
		backButton.setOnClickListener(this);;
		clearButton = (ImageView) findViewById(R.id.
		clear_search_input
		);
		clearButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.
		search_input
		);
		submitButton = (TextView) findViewById(R.id.
		submit_search
		);
		submitButton.setOnClickListener(this);
		
		bindListeners();
		// 获取焦点
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
		// 程序启动后，自动弹出软键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchInput, 2);
	}

	private void bindListeners() {
		// Submits only on the keyboard's search action with non-empty text; any editor action on
		// empty text shows a toast instead. Returning false leaves the event to default handling.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int action,
							KeyEvent event) {
						if (searchInput.getText().length() > 0) {
							if (action == EditorInfo.IME_ACTION_SEARCH) {
								Intent intent = new Intent();
								intent.putExtra("skey", searchInput.getText()
										.toString());
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						} else {
							ToastUtil.show(YPSearchActivity.this, "请输入搜索内容");
						}
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.
		search_back
		:
			finish();
			break;
		case R.id.
		clear_search_input
		:
			searchInput.setText("");
			break;
		// Closes without setting a result, so YPListActivity, which acts only on RESULT_OK, keeps
		// its previous search key.
		case R.id.
		submit_search
		:
			finish();
			break;
		}
	}

}
