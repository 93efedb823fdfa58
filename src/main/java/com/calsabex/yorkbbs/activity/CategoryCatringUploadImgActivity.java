/*
 * Collects pictures to upload for one catering item and shows them as 85dp thumbnails with a
 * trailing add tile. It sends the path-to-type map to UploadTask. On start it opens the camera or
 * the album, chosen by the opentype extra. Album and camera results are appended to picPaths and
 * rebuild the grid. Request 1000 reloads the types edited in CategoryCatringLocalGalleryActivity
 * through AppGl and writes them onto the thumbnails. Tapping a thumbnail passes the map to that
 * gallery screen; its delete icon removes it from the grid, list and map.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.enums.PicType;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.FixGridLayout;
import com.calsabex.yorkbbs.widget.ProcessImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import lib.local.photo.AlbumActivity;
import lib.local.photo.PhotoItem;

public class CategoryCatringUploadImgActivity extends Activity implements
		OnClickListener {
	private ImageView backButton;
	private TextView uploadButton;
	FixGridLayout picGrid;
	ProcessImageView progressView;

	private View addButton;

	String categoryId;
	String itemId;
	
	private UploadTask uploadTask;

	List<String> picPaths = new ArrayList<String>();
	/**
	 * Insertion order is kept, so the grid and the gallery screen list pictures in the order they
	 * were picked.
	 */
	LinkedHashMap<String,String> picTypes= new LinkedHashMap<String,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_catring_uploadimg);
		AppGl.getInstance().addActivity(this);
		categoryId = getIntent().getStringExtra("cid");
		itemId = getIntent().getStringExtra("itemid");
		initViews();
		initListeners();
		launchPicker();
	}
	
	private void initViews() {
		backButton = (ImageView)findViewById(R.id.iv_icon_back);
		uploadButton = (TextView)findViewById(R.id.tv_publish);
		picGrid = (FixGridLayout)findViewById(R.id.gl_selected_pic);
		picGrid.setmCellHeight(ResourceUtil.dpToPx(this, 85.0F));
		picGrid.setmCellWidth(ResourceUtil.dpToPx(this, 85.0F));
		// The add tile is inflated once and added back at the end after each rebuild, so it always
		// sits last.
		addButton = getLayoutInflater().inflate(R.layout.item_add_picture_2, null);
		picGrid.addView(addButton);
	}
	
	private void initListeners() {
		backButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		addButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
					// Passes the number of pictures already listed.
					PhotoPicker.openPicker(CategoryCatringUploadImgActivity.this,picTypes.size());
			}
			
		});
	}

	// 5001 opens the camera, 5002 the album
	private void launchPicker() {
		// With no extra the camera is opened.
		int openType = getIntent().getIntExtra("opentype",
				5001);
		if (openType == 5001) {
			FileUtil.takePhoto(CategoryCatringUploadImgActivity.this);
		} else if (openType == 5002) {
			Intent j = new Intent(CategoryCatringUploadImgActivity.this,
					AlbumActivity.class);
			// Request code 2 is matched in onActivityResult; the album is asked for at most 10
			// pictures.
			j.putExtra("max", 10);
			startActivityForResult(j, 2);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId() ) {
		case R.id.iv_icon_back:
			onBackPressed();
			break;
		case R.id.tv_publish:
			// A running upload is cancelled before a new one starts, so two uploads of the same
			// map do not run together.
			if (uploadTask != null
					&& uploadTask.getStatus() == AsyncTask.Status.RUNNING){
				uploadTask.cancel(true);
			}
			uploadTask = new UploadTask(this);
			uploadTask.execute(picTypes);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the grid as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				List<PhotoItem> pics = (List<PhotoItem>) data
						.getSerializableExtra("pics");
				addPictures(pics, null);
				break;
			case 5001:
				// The camera result path comes from FileUtil.cameraFile, not from data. Nothing is
				// added when it is null.
				if (FileUtil.cameraFile != null) {
					addPictures(null, PhotoPicker.getPath(this, FileUtil.cameraFile));
				}
				break;
				
			case 1000:
				// Replaces the field with the map from AppGl, then refreshes the type label on
				// each thumbnail.
				picTypes = AppGl.getInstance().getPicTypes();
				showPicTypes(picTypes);
				break;
				
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPictures(List<PhotoItem> pics, String path) {
		// The grid is rebuilt from scratch each time, and thumbnails come from the map rather than
		// the list.
		picGrid.removeAllViews();
		if (pics != null && pics.size() > 0) {
			for (PhotoItem pic : pics) {
				picPaths.add(pic.getPath());
			}
		} else {
			picPaths.add(path);
		}

		// every listed picture starts over with the default type
		if (picPaths.size() > 0) {
			// Example: pick A and tag it environment, then add B; both A and B go back to the
			// default type.
			picTypes.clear();
			for(String picPath:picPaths){
				picTypes.put(picPath, PicType.DEFAULT.getValue());
			}
		}
		
		for (Entry<String, String> entry : picTypes.entrySet()) {
			final String currentStr = entry.getKey();
			final View view = getLayoutInflater().inflate(
					R.layout.catering_gl_item_selected_picture, null);
			ImageView image = (ImageView) view.findViewById(R.id.riv_uploadimg);
			// The local path is turned into a file URI for ImageLoader.
			ImageLoader.displayImage("file://" + entry.getKey(), image);
			final ImageView delBtn = (ImageView) view
					.findViewById(R.id.iv_deletepic);
			// The path tag lets showPicTypes find this cell later with findViewWithTag.
			view.setTag(entry.getKey());
			picGrid.addView(view);

			delBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only this cell is removed; the grid is not rebuilt, and the add tile stays
					// last.
					picGrid.removeView(view);
					picPaths.remove(currentStr);
					picTypes.remove(currentStr);
				}
			});
			
			view.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The map is published before the gallery starts, because that screen reads it
				// from AppGl in onCreate.
				AppGl.getInstance().setPicTypes(picTypes);
				Intent j = new Intent(CategoryCatringUploadImgActivity.this,CategoryCatringLocalGalleryActivity.class);
				j.putExtra("positionpath", currentStr);
				startActivityForResult(j, 1000);
			}});
			
		}
		picGrid.addView(addButton);
	}
	
	private void showPicTypes(HashMap<String,String> map){
		if(map.size()>0){
			for(Entry<String,String> entry:map.entrySet()){
				String path = entry.getKey();
				String pictype = entry.getValue();
				// Each map key is looked up as a cell tag, and that cell's label is set to the
				// stored type or description.
				TextView tv_pictype = (TextView) picGrid.findViewWithTag(path).findViewById(R.id.tv_pictype);
				tv_pictype.setText(pictype);
			}
		}
	}

}
