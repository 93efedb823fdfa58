/*
 * Runs the new-topic form for one forum. onCreate fills the fields from the forum's stored draft,
 * or from a new one. The emotion and picture buttons toggle their panels, and showing one hides
 * the other. Pictures from the camera or the picker are added to the strip and uploaded at once by
 * UploadTopicPicsTask. The send button hands the fields to SendTopicTask, whose success calls
 * topicSent. onPause writes the fields, picture paths and upload ids back into the draft and
 * flushes the store, except after a send, when the forum's entry has already been set to null.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseFragmentActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.bean.SendTopicDraft;
import com.calsabex.yorkbbs.cache.DraftStore;
import com.calsabex.yorkbbs.fragment.EmotionFragment;
import com.calsabex.yorkbbs.fragment.TopicPhotoFragment;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.local.photo.PhotoItem;

/**
 * The new-topic form of a forum (extra "forum"): the subject, the text with emotions, and pictures,
 * each uploaded as it is picked. An unsent form is kept as the forum's draft and comes back when
 * the form opens again; a sent topic forgets it.
 */
public class SendTopicActivity extends BaseFragmentActivity implements View.OnClickListener {

	NewForumItem forum;
	SendTopicDraft draft;
	DraftStore draftStore;
	EditText subjectEdit;
	EditText contentEdit;
	EmotionFragment emotionFragment;
	TopicPhotoFragment photoFragment;
	/**
	 * Set only in topicSent. onPause still runs as the form finishes, and this flag stops it from
	 * saving the sent text back as a draft.
	 */
	private boolean sent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forum = (NewForumItem) getIntent().getSerializableExtra("forum");
		// The picture strip reads the forum from AppGl, and the draft through getDraft(), as the
		// layout is made.
		AppGl.getInstance().setCurrentForum(forum);
		draftStore = AppGl.getInstance().getDraftStore();
		// The store gives null when this forum has no draft yet, so a new draft is used instead.
		draft = (SendTopicDraft) draftStore.get(forum.getFid());
		if (draft == null) {
			draft = new SendTopicDraft();
		}
		setContentView(R.layout.activity_send_topic);
		AppGl.getInstance().addActivity(this);
		((TextView) findViewById(R.id.send_topic_title)).setText(forum.getName());
		subjectEdit = (EditText) findViewById(R.id.send_topic_subject);
		contentEdit = (EditText) findViewById(R.id.send_topic_content);
		subjectEdit.setText(draft.getSubject());
		contentEdit.setText(draft.getContent());
		emotionFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(R.id.send_topic_emotionfragment);
		emotionFragment.setInputText(contentEdit);
		emotionFragment.setVisibility(View.GONE);
		photoFragment = (TopicPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.send_topic_photofragment);
		// The strip opens visible only when it already holds pictures, such as those of a restored
		// draft.
		photoFragment.setRootVisibility(photoFragment.getImages().isEmpty() ? View.GONE : View.VISIBLE);
		findViewById(R.id.send_topic_back).setOnClickListener(this);
		findViewById(R.id.send_topic_send).setOnClickListener(this);
		findViewById(R.id.send_topic_emotion).setOnClickListener(this);
		findViewById(R.id.send_topic_photo).setOnClickListener(this);
	}

	public SendTopicDraft getDraft() {
		return draft;
	}

	public NewForumItem getForum() {
		return forum;
	}

	/** Opens the camera; the photo comes back under request 5001. */
	public void takePhoto() {
		FileUtil.takePhoto(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_topic_back:
			finish();
			break;
		case R.id.send_topic_emotion:
			photoFragment.setRootVisibility(View.GONE);
			// Tapping again hides the panel. The picture strip is always hidden first, so at most
			// one panel shows.
			emotionFragment.setVisibility(emotionFragment.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.send_topic_photo:
			emotionFragment.setVisibility(View.GONE);
			photoFragment.setRootVisibility(photoFragment.getRootVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.send_topic_send:
			// Only the subject is required. A blank or whitespace-only subject stops here with a
			// toast, while empty text is allowed.
			if (TextUtils.isEmpty(subjectEdit.getText().toString().trim())) {
				ToastUtil.show(this, "请输入标题");
				return;
			}
			if (isNetworkAvailable()) {
				new SendTopicTask(this).execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker adds nothing. Request 5001 is the camera shot written to
		// FileUtil.cameraFile, and request 2 returns the picked PhotoItem list under "pics".
		if (resultCode == RESULT_OK) {
			List<String> paths = new ArrayList<String>();
			if (requestCode == 5001) {
				paths.add(PhotoPicker.getPath(this, FileUtil.cameraFile));
			} else if (requestCode == 2) {
				@SuppressWarnings("unchecked")
				List<PhotoItem> pics = (List<PhotoItem>) data.getSerializableExtra("pics");
				for (PhotoItem item : pics) {
					paths.add(item.getPath());
				}
			}
			// The strip shows the new paths at once, and all of them are uploaded by one task.
			if (!paths.isEmpty()) {
				photoFragment.addImages(paths);
				photoFragment.setRootVisibility(View.VISIBLE);
				if (isNetworkAvailable()) {
					new UploadTopicPicsTask(this).execute(paths);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The topic is stored: the forum's draft is forgotten and the form closes. */
	final void topicSent() {
		sent = true;
		// Putting null under the forum's id drops its draft, so the next form for this forum opens
		// empty.
		draftStore.put(forum.getFid(), null);
		ToastUtil.show(this, "发表成功");
		// The caller gets RESULT_OK with the forum it was sending to.
		setResult(RESULT_OK, new Intent().putExtra("forum", forum));
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!sent) {
			draft.setSubject(subjectEdit.getText().toString());
			draft.setContent(contentEdit.getText().toString());
			// A new list is stored, so later changes to the strip's list don't alter the saved
			// draft.
			draft.setImages(new ArrayList<String>(photoFragment.getImages()));
			draft.setAidsMap(photoFragment.getAidsMap());
			draftStore.put(forum.getFid(), draft);
		}
		// The flush also runs after a send, so the dropped draft is written as well.
		try {
			draftStore.flush();
		} catch (IOException e) {
			// The drafts stay in memory for this run.
		}
	}
}
