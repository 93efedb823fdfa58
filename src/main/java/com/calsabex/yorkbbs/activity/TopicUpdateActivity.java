/*
 * Lets the user edit a topic's content. It takes a serialized TopicDetail from the "detail" extra,
 * binds the content field and buttons, then starts LoadTopicDetailTask. Submitting starts
 * SubmitTopicEditTask only when the content field holds text; otherwise it shows a prompt.
 */
package com.calsabex.yorkbbs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.TopicDetail;
import com.calsabex.yorkbbs.bean.TopicEdit;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class TopicUpdateActivity extends BaseActivity implements View.OnClickListener {

	EditText contentEdit;
	
	TopicDetail detail;
	TopicEdit topicEdit;
	
	private ImageView backButton;
	private TextView submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_update);
		// Read before initViews, which launches the load task.
		detail = (TopicDetail) getIntent().getSerializableExtra("detail");
		initViews();
	}
	
	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.edittext_content);
		
		submitButton = (TextView) findViewById(R.id.button_submit);
		submitButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		
		// The task starts only after contentEdit and both buttons are bound.
		new LoadTopicDetailTask(TopicUpdateActivity.this).execute();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_submit:
			if(!TextUtils.isEmpty(contentEdit.getText()
					.toString())) {
				new SubmitTopicEditTask(TopicUpdateActivity.this)
					.execute();
			} else {
				ToastUtil.show(TopicUpdateActivity.this,
						"请输入内容");
			}
			break;
		}
	}
}
