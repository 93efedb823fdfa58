/*
 * Hosts the photo strip of the send-topic screen. It restores earlier chosen image paths and
 * attachment records from the draft store for the current forum, and shows them through
 * TopicPhotoAdapter. An action sheet lets the user snap or pick a photo. The hosting
 * SendTopicActivity passes new paths back through addImage or addImages. putPicRes records each
 * picture result and writes the activity's draft back to the store under the forum id. onAttach
 * must run before the view callbacks, because initData reads both the activity and the store.
 */
package com.calsabex.yorkbbs.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.activity.SendTopicActivity;
import com.calsabex.yorkbbs.bean.SendTopicDraft;
import com.calsabex.yorkbbs.bean.TopicPicRes;
import com.calsabex.yorkbbs.cache.DraftStore;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.widget.ActionSheetDialog;
import com.calsabex.yorkbbs.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicPhotoFragment extends Fragment {
	private HorizontalListView photoList;
	private TextView countText;
	private ImageButton addButton;
	private final int maxCount = 10;
	SendTopicActivity activity;
	TopicPhotoAdapter adapter;
	private View rootView;
	Map<String, TopicPicRes> aidsMap;
	List<String> imagePaths = new ArrayList<String>();
	DraftStore draftStore;
	SendTopicDraft draft;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (SendTopicActivity) activity;
		draftStore = AppGl.getInstance().getDraftStore();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_send_topic_photos, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initViews(v);
		initData();
		bindListeners();
	}

	private void initViews(View v) {
		photoList = (HorizontalListView) v.findViewById(R.id.plv_send_topic_photo);
		addButton = (ImageButton) v.findViewById(R.id.ibtn_send_topic_add_photo);
		countText = (TextView) v.findViewById(R.id.tv_send_topic_add_count);
	}

	private void initData() {
		draft = activity.getDraft();
		// A stored draft restores state only when it holds at least one image. A draft whose image
		// list is null or empty falls to the else branch and starts a fresh empty map, so its
		// attachment records are not reused.
		SendTopicDraft sd = (SendTopicDraft) draftStore.get(AppGl.getInstance()
				.getForum().getFid());
		if (sd != null && sd.getImages() != null && sd.getImages().size() > 0) {
			aidsMap = sd.getAidsMap();
			imagePaths.addAll(sd.getImages());
		} else {
			aidsMap = new HashMap<String, TopicPicRes>();
		}
		// Needs photoList, which initViews finds, so this step has to come after initViews in
		// onViewCreated.
		adapter = new TopicPhotoAdapter(this);
		photoList.setAdapter(adapter);

	}

	private void bindListeners() {
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ActionSheetDialog mDlg = DialogManager.getInstance().showActionSheet(
						activity);
				mDlg.setOnItemClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						switch (v.getId()) {
						case R.id.tv_cancel: {
							DialogManager.getInstance().dismiss(mDlg);
						}
							break;
						case R.id.tv_snap_photo: {
							activity.takePhoto();
							DialogManager.getInstance().dismiss(mDlg);
						}
							break;
						case R.id.tv_pickphoto: {
							FileUtil.pickPhoto(activity);
							DialogManager.getInstance().dismiss(mDlg);
						}
							break;
						default:
							break;
						}
					}
				});
			}
		});
	}

	void updateCountText(int imgCount, int nowCount) {
		// Example: 3 chosen with 7 still allowed shows 已选3张,还可以添加7张. The caller supplies both
		// numbers, and nothing here derives one from the other.
		countText.setText("已选" + imgCount + "张,还可以添加" + nowCount + "张");
	}

	public void addImage(String fn) {
		// The adapter reads imagePaths, so it is notified after each change; without the call the
		// strip keeps showing stale items.
		imagePaths.add(fn);
		adapter.notifyDataSetChanged();
	}

	public void addImages(List<String> images) {
		imagePaths.addAll(images);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes a caller makes appear in the strip after the adapter's
	 * next refresh.
	 */
	public List<String> getImages() {
		return imagePaths;
	}

	public void putPicRes(String key, TopicPicRes pr) {
		aidsMap.put(key, pr);
		// Saves on every call, so each recorded picture reaches the store at once, keyed by the
		// activity's forum id.
		draft.setAidsMap(aidsMap);
		draftStore
				.put(activity.getForum().getFid(), draft);
	}

	public Map<String, TopicPicRes> getAidsMap() {
		return aidsMap;
	}

	/**
	 * Works only after onCreateView has set rootView.
	 */
	public void setRootVisibility(int visibility) {
		rootView.setVisibility(visibility);
	}

	public int getRootVisibility() {
		return rootView.getVisibility();
	}
}
