/*
 * Form for composing a listing in the category passed in by the launching intent. The photo button
 * opens SecondImgActivity with request code 0. When earlier picks exist, it sends them back as the
 * "imgs" paths and the "list" photo items so the chooser starts from them. onActivityResult stores
 * the returned paths, photo items and "map" extras, and shows the first image on the photo button.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.image.ImageLoader;
import lib.local.photo.PhotoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondEditActivity extends Activity implements OnClickListener {
	private ParentCategory category;
	ImageView backButton;
	TextView categoryText;
	TextView publishButton;
	EditText titleEdit;
	EditText priceEdit;
	EditText descEdit;
	EditText contactEdit;
	EditText addressEdit;
	EditText tagEdit;
	EditText phoneEdit;
	private ImageView photoButton;
	private List<PhotoItem> photos;
	/**
	 * Starts empty so it is non-null before any image result. A result that lacks the "map" extra
	 * replaces it with null.
	 */
	private Map<String, String> extraMap=new HashMap<String, String>();
	private ArrayList<String> imagePaths;
	private int imageCount;
	private String draftText="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_edit);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		initViews();

	}

	private void initViews() {
		photoButton = (ImageView) findViewById(R.id.photo_btn);
		photoButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		categoryText = (TextView) findViewById(R.id.cat_text);
		categoryText.setText(category.getName());

		publishButton = (TextView) findViewById(R.id.publish_button);
		publishButton.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.title_edit);
		priceEdit = (EditText) findViewById(R.id.price_edit);
		descEdit = (EditText) findViewById(R.id.desc_edit);
		contactEdit = (EditText) findViewById(R.id.contact_edit);
		addressEdit = (EditText) findViewById(R.id.address_edit);
		tagEdit = (EditText) findViewById(R.id.tag_edit);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.photo_btn:
			Intent intent = new Intent(this, SecondImgActivity.class);
			intent.putExtra("category", category);
			// Previous picks are only forwarded when at least one path exists, so a first visit
			// opens the chooser empty.
			if (imagePaths != null && imagePaths.size() > 0) {
				intent.putStringArrayListExtra("imgs", imagePaths);
				intent.putExtra("list", (Serializable)photos);
			}
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Any non-cancelled result is handled, and data is read without a null check.
			if (resultCode != RESULT_CANCELED) {
				switch (requestCode) {
				case 0:
					imagePaths = data.getStringArrayListExtra("imgs");
					// A null or empty path list keeps the earlier selection, count, photo items
					// and map unchanged.
					if (imagePaths != null && imagePaths.size() > 0) {
						ImageLoader.displayImage(imagePaths.get(0), photoButton);
						// imageCount always equals the size of the list just stored; for example,
						// 3 returned paths set it to 3.
						imageCount=imagePaths.size();
						photos=(List<PhotoItem>)data.getSerializableExtra("list");
						extraMap=(Map<String, String>) data.getSerializableExtra("map");
					}
					break;
				}
		}
	}
}
