/*
 * Lets the user write a review of an item with a star rating and, when the caller passes hasImg, a
 * grid of attached pictures. onCreate reads the caller's extras, then initViews builds the picture
 * grid and bindListeners wires up the add tile, the rating bar and the buttons. Pictures come back
 * through onActivityResult, either from the gallery picker or from the camera. addPics appends
 * them to the grid and restarts a PicUploadTask over every path collected so far. Submitting runs
 * CommentSubmitTask only when the trimmed text is non-empty and the network is available.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.FixGridLayout;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import lib.local.photo.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDetailCommentActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private RatingBar ratingBar;
	private TextView submitButton;
	FixGridLayout picGrid;
	private LinearLayout picLayout;
	private View addPicView;

	EditText commentEdit;
	String content = "";
	int pageIndex, picLimit;

	List<String> picUris = new ArrayList<String>();
	List<String> picPaths = new ArrayList<String>();
	/**
	 * Keys are the paths of pictures still shown in the grid; a tile's cancel button removes its
	 * key, while picPaths keeps the path.
	 */
	Map<String, String> selectedPics = new HashMap<String, String>();
	/**
	 * Index in picUris from which addPics builds new tiles; every entry below it already has a
	 * view in the grid.
	 */
	private int picCount;
	private PicUploadTask uploadTask;
	ProcessImageView processImage;
	int rating;

	String itemId, categoryId, title;
	private boolean hasImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_detail_comment);
		AppGl.getInstance().addActivity(this);
		hasImg = getIntent().getBooleanExtra("hasImg", false);
		itemId = getIntent().getStringExtra("itemid");
		categoryId = getIntent().getStringExtra("cid");
		title = getIntent().getStringExtra("title");
		initViews();
		bindListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.topbar_back_btn);
		submitButton = (TextView) findViewById(R.id.ce_tv_submit);
		ratingBar = (RatingBar) findViewById(R.id.ce_rb_rate);
		picLayout = (LinearLayout) findViewById(R.id.ce_ll_pics);
		commentEdit = (EditText) findViewById(R.id.ce_et_comment);
		picGrid = (FixGridLayout) findViewById(R.id.ce_fgl_pics);
		// Grid cells are 85dp square, converted to pixels for this screen's density.
		picGrid.setmCellHeight(ResourceUtil.dpToPx(this, 85.0F));
		picGrid.setmCellWidth(ResourceUtil.dpToPx(this, 85.0F));

		// The add tile is kept in a field so addPics can take it out and put it back as the last
		// child after new pictures are added.
		addPicView = getLayoutInflater().inflate(R.layout.item_order_add_pic,
				null);
		picGrid.addView(addPicView);
		// Without hasImg the whole picture section is hidden, so the add tile can't be tapped.
		if (hasImg) {
			picLayout.setVisibility(View.VISIBLE);
			picGrid.setVisibility(View.VISIBLE);
		} else {
			picLayout.setVisibility(View.GONE);
			picGrid.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		addPicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number of pictures still in the grid is passed with the pick request.
				PhotoPicker.openPicker(CategoryDetailCommentActivity.this,
						picGrid.getChildCount() - 1);
			}
		});
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The int cast truncates half stars, so a rating of 3.5 is stored as 3.
						CategoryDetailCommentActivity.this.rating = (int) rating;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_btn:
			onBackPressed();
			break;
		case R.id.ce_tv_submit:
			// A blank or whitespace-only comment only shows a toast; with text but no network, no
			// task is started.
			if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
				if (isNetworkAvailable()) {
					CommentSubmitTask task = new CommentSubmitTask(this);
					task.execute();
				}
			} else {
				ToastUtil.show(this, "请留下一点评价吧~");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 2 results carry the chosen PhotoItem list under "pics". Code 5001 uses the path
			// of FileUtil.cameraFile.
			case 2:
				List<PhotoItem> selectedImkListtmp = (List<PhotoItem>) data
						.getSerializableExtra("pics");// 存放已选取的图片
				addPics(selectedImkListtmp, null);
				break;
			case 5001:
				// The camera result is read from FileUtil.cameraFile; if that is null, no picture
				// is added.
				if (FileUtil.cameraFile != null) {
					addPics(null,
							PhotoPicker.getPath(CategoryDetailCommentActivity.this,
									FileUtil.cameraFile));
				}
				break;
			default:
				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPics(List<PhotoItem> list, String uri) {
		// When pictures exist, only the add tile is removed and picCount becomes the current size,
		// so the loop below builds tiles just for the new entries. Example: two pictures, then one
		// more, gives picCount 2 and one new tile at index 2. With none yet, the grid held only
		// the add tile and is emptied.
		if (picUris.size() > 0) {
			picGrid.removeView(addPicView);
			picCount = picUris.size();
		} else {
			picGrid.removeAllViews();
		}

		if (list != null && list.size() > 0) {
			for (PhotoItem item : list) {
				String path = "file://" + item.getPath();
				picUris.add(path);
				picPaths.add(item.getPath());
			}
		} else {
			picPaths.add(uri);
			picUris.add("file://" + uri);
		}

		for (int i = picCount; i < picUris.size(); i++) {
			// position is final so each cancel listener removes the path of its own tile, not a
			// later index.
			final int position = i;
			selectedPics.put(picPaths.get(i), "");
			final View picView = getLayoutInflater().inflate(
					R.layout.image_item, null);
			ImageView img = (ImageView) picView.findViewById(R.id.item_grid_image);
			ImageLoader.displayImage(picUris.get(i), img);
			ImageView cancel = (ImageView) picView.findViewById(R.id.item_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picGrid.removeView(picView);
					selectedPics.remove(picPaths.get(position));
				}
			});
			picView.setTag(i);
			picGrid.addView(picView);
		}
		// Re-added last so the add tile always follows the pictures.
		picGrid.addView(addPicView);
		// A running upload is cancelled, and a new task is started over the full picPaths list,
		// not just the entries added now.
		if (uploadTask != null
				&& uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
			uploadTask.cancel(true);
		}
		uploadTask = new PicUploadTask(this);
		uploadTask.execute(picPaths);
	}



}
