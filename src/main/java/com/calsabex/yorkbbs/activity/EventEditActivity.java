/*
 * Form for posting a new event in the category passed in through the Intent. Submit checks the
 * required fields and starts SubmitEventTask, and the category row's dialog switches categoryId
 * and both labels. Picked or captured photos come back through onActivityResult into addPictures,
 * which adds preview cells before the add-photo cell. Two seconds later it starts a fresh
 * UploadPicsTask over every stored photo path, cancelling one that is still running.
 * uploadedPhotos records each added path with an empty value and drops it when its cell is
 * deleted.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.CategoryPickDialog;
import com.calsabex.yorkbbs.widget.FixGridLayout;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.local.photo.PhotoItem;

public class EventEditActivity extends Activity implements OnClickListener {

	private ImageView backButton;
	TextView titleView;
	TextView categoryNameView;
	private TextView submitButton;

	private TableRow categoryRow;
	EditText titleInput;
	EditText priceInput;
	EditText addressInput;
	EditText descriptionInput;
	EditText contactInput;
	EditText telInput;
	FixGridLayout photoGrid;
	private View addPhotoView;
	
	ParentCategory category;
	String extraText = "";
	String categoryId;
	
	List<String> photoUrls = new ArrayList<String>();
	List<String> photoPaths = new ArrayList<String>();
	private List<String> unusedList = new ArrayList<String>();
	/**
	 * Keys are local photo paths. Deleting a cell removes its key but leaves the entry in both
	 * lists.
	 */
	Map<String, String> uploadedPhotos = new HashMap<String, String>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventedit);

		category = (ParentCategory) getIntent().getSerializableExtra(
				"category");
		categoryId = category.getCid();
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.event_edit_back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.event_edit_title);
		titleView.setText(category.getName());

		submitButton = (TextView) findViewById(R.id.event_edit_submit);
		submitButton.setOnClickListener(this);

		categoryNameView = (TextView) findViewById(R.id.event_edit_category_name);
		categoryNameView.setText(category.getName());

		categoryRow = (TableRow) findViewById(R.id.event_edit_category_row);
		categoryRow.setOnClickListener(this);

		titleInput = (EditText) findViewById(R.id.event_edit_et_title);
		priceInput = (EditText) findViewById(R.id.event_edit_et_money);
		addressInput = (EditText) findViewById(R.id.event_edit_et_address);
		contactInput = (EditText) findViewById(R.id.event_edit_et_poster);
		descriptionInput = (EditText) findViewById(R.id.event_edit_et_description);
		telInput = (EditText) findViewById(R.id.event_edit_et_tel);
		photoGrid = (FixGridLayout) findViewById(R.id.event_edit_fixgridlayout);

		// Each grid cell is 85dp square, converted to pixels for this screen.
		photoGrid.setmCellHeight(ResourceUtil.dpToPx(this, 85.0F));
		photoGrid.setmCellWidth(ResourceUtil.dpToPx(this, 85.0F));

		addPhotoView = getLayoutInflater().inflate(R.layout.addphotocell, null);
		photoGrid.addView(addPhotoView);
		setupAddButton();
		
		new EventContactTask(this).execute();
	}

	private void setupAddButton() {
		addPhotoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add cell is itself a grid child and is subtracted; for example three photos
				// plus the add cell give 4 children, so 3 is passed.
				PhotoPicker.openPicker(EventEditActivity.this, photoGrid.getChildCount() - 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_edit_back:
			finish();
			break;
		case R.id.event_edit_submit:
			// Fields are checked in this order and only the first empty one is reported; the phone
			// field is not required.
			if(TextUtils.isEmpty(titleInput.getText().toString())){
				ToastUtil.show(this, "请输入标题");
				return;
			}
			if(TextUtils.isEmpty(priceInput.getText().toString())){
				ToastUtil.show(this, "请输入费用");
				return;
			}
			if(TextUtils.isEmpty(addressInput.getText().toString())){
				ToastUtil.show(this, "请输入地点");
				return;
			}
			if(TextUtils.isEmpty(descriptionInput.getText().toString())){
				ToastUtil.show(this, "请输入描述内容");
				return;
			}
			if(TextUtils.isEmpty(contactInput.getText().toString())){
				ToastUtil.show(this, "请输入联系人");
				return;
			}
			
			new SubmitEventTask(this).execute();
			break;
		case R.id.event_edit_category_row:
			final CategoryPickDialog dialog = DialogManager.getInstance().showCategoryDialog(this);
			dialog.setOnItemClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogManager.getInstance().dismiss(dialog);
					switch (v.getId()) {
					case R.id.dialog_wkst_yule:
						// Each dialog option sets a fixed category id and shows its name in both
						// the header and the category row.
						categoryId = "14";
						titleView.setText("娱乐演出");
						categoryNameView.setText("娱乐演出");
						break;
					case R.id.dialog_wkst_shetuan:
						categoryId = "15";
						titleView.setText("社团公益");
						categoryNameView.setText("社团公益");
						break;
					case R.id.dialog_wkst_jiaoyu:
						categoryId = "16";
						titleView.setText("教育工商");
						categoryNameView.setText("教育工商");
						break;
					case R.id.dialog_wkst_tongcheng:
						categoryId = "17";
						titleView.setText("同城活动");
						categoryNameView.setText("同城活动");
						break;
					case R.id.dialog_wkst_yuanjing:
						categoryId = "10";
						titleView.setText("周末好去处");
						categoryNameView.setText("周末好去处");
						break;
					}

				}
			});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 2 returns a list of picked gallery photos. Code 5001 is a camera capture whose
			// file is held in FileUtil.cameraFile.
			case 2:
				@SuppressWarnings("unchecked")
				List<PhotoItem> list = (List<PhotoItem>) data.getSerializableExtra("pics");
				addPictures(list, null);
				break;
			case 5001:
				// Nothing is added if no camera file was recorded.
				if (FileUtil.cameraFile != null) {
					String pathName = PhotoPicker.getPath(this, FileUtil.cameraFile);
					addPictures(null, pathName);
				}
				break;
			}
		}
	}
	
	int startCount;
	int endCount;
	private int photoBaseIndex;
	private void addPictures(List<PhotoItem> list, String pathName) {
		// On the first batch the grid holds only the add cell, so clearing it keeps photoBaseIndex
		// at 0. Later batches remove just the add cell and start at the current photo count; for
		// example, with 2 photos stored and 3 picked, cells are built for indexes 2 to 4.
		if (photoUrls.size() > 0) {
			photoGrid.removeView(addPhotoView);
			photoBaseIndex = photoUrls.size();
		} else {
			photoGrid.removeAllViews();
		}

		if ((list != null) && (list.size() > 0)) {
			for (PhotoItem item : list) {
				String p = "file://" + item.getPath();
				photoUrls.add(p);
				photoPaths.add(item.getPath());
			}
		} else {
			photoPaths.add(pathName);
			photoUrls.add("file://" + pathName);
		}

		for (int i = photoBaseIndex; i < photoUrls.size(); i++) {
			// Captured so the delete button removes the map entry for this photo's own path.
			final int index = i;
			uploadedPhotos.put(photoPaths.get(i), "");
			
			final View view = getLayoutInflater().inflate(R.layout.bookedit_pic_item, null);
			ImageView photoPreview = (ImageView) view
					.findViewById(R.id.bookedit_photopreview);

			ImageLoader.displayImage(photoUrls.get(i), photoPreview);
			ImageView removeButton = (ImageView) view
					.findViewById(R.id.bookedit_delete_cover);
			removeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					photoGrid.removeView(view);
					uploadedPhotos.remove(photoPaths.get(index));
				}
			});
			view.setTag(Integer.valueOf(i));

			photoGrid.addView(view);
		}
		
		// Re-added last so the add cell always follows the photos.
		photoGrid.addView(addPhotoView);
		

		
		// After a 2000 ms delay, any upload still running is cancelled, and a new task gets the
		// whole photoPaths list, earlier photos included.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {

				if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING)
					uploadTask.cancel(true);
				uploadTask = new UploadPicsTask(EventEditActivity.this);
				uploadTask.execute(photoPaths);
			}
		}, 2000);
	}
	
	UploadPicsTask uploadTask;
	ProcessImageView progressImageView;
	LoadingDialog progressDialog;
}
