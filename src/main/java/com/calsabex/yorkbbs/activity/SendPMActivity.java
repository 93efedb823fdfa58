/*
 * Composes a private message. The recipient name, the uid and a prefilled body can arrive in the
 * intent, and more recipients can be picked through PMUserActivity. The intent's uid is stored in
 * toIds with a trailing comma. On send, all toIds entries are concatenated, the final character is
 * removed, and the result goes to SendPMFormTask. Without ids, the text typed in the recipient
 * field is sent instead.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.util.LogUtils;

import java.util.ArrayList;

public class SendPMActivity extends BaseActivity implements View.OnClickListener {

	EditText contentInput;
	private ImageView backButton, selectUserButton;
	private TextView sendButton;
	private EditText toUserInput;
	private String toUserName;
	private String toUid;
	private String content;

	ArrayList<String> toIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pm);
		AppGl.getInstance().addActivity(this);
		toUserName = getIntent().getStringExtra("uname");
		// A comma is appended so ids can be concatenated. A missing extra yields the string
		// "null,", which initViews filters out.
		toUid = getIntent().getStringExtra("uid") + ",";
		content = getIntent().getStringExtra("content");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.bt_invoke_menu);
		backButton.setOnClickListener(this);
		selectUserButton = (ImageView) findViewById(R.id.iv_invoke_touser);
		selectUserButton.setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.bt_invoke_send);
		sendButton.setOnClickListener(this);
		toUserInput = (EditText) findViewById(R.id.et_invoke_touser);

		if (!TextUtils.isEmpty(toUserName)) {
			toUserInput.setText(toUserName);
		}
		// A uid is kept only if it has something besides commas and is not "null,"; uid 42 is
		// stored as "42,".
		if (!TextUtils.isEmpty(toUid.replaceAll(",", ""))
				&& !toUid.equals("null,")) {
			toIds.add(toUid);
		}

		contentInput = (EditText) findViewById(R.id.edit_invoke_word);
		contentInput.requestFocus();
		if (!TextUtils.isEmpty(content)) {
			contentInput.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_invoke_menu:
			finish();
			break;
		case R.id.bt_invoke_send:
			LogUtils.log("使用私信");
			// With ids and a non-empty body, toIds ["42,"] gives uids "42,", then "42" after the
			// last character is dropped. toIds is cleared once the task starts.
			if (this.toIds != null && this.toIds.size() > 0
					&& this.contentInput.getText().toString().length() > 0) {
				String uids = "";
				for (int i = 0; i < toIds.size(); i++) {
					uids += toIds.get(i);
				}
				uids = uids.substring(0, uids.length() - 1);
				new SendPMFormTask(this).execute(uids);
				toIds.clear();
			} else if (this.contentInput.getText().length() > 0) {
				new SendPMFormTask(this).execute(this.toUserInput.getText()
						.toString());
			}

			break;
		case R.id.iv_invoke_touser:
			startActivityForResult(new Intent(this, PMUserActivity.class), 1);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is read, so data must hold "atname" and "toid".
		// toIds is replaced, not merged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				ArrayList<String> atname = data
						.getStringArrayListExtra("atname");
				toIds = data.getStringArrayListExtra("toid");
				String atStringBuffer = "";
				for (int i = 0; i < atname.size(); i++) {
					atStringBuffer += atname.get(i);
				}
				// The names are concatenated and the final character is removed before they are
				// shown in the recipient field.
				this.toUserInput.setText(atStringBuffer.substring(0,
						atStringBuffer.length() - 1));
				break;
			}
		}
	}
}
