/*
 * Lets the user page through the pictures picked for upload and tag each as dish (with a free-text
 * description), environment or price. It loads the path-to-type map from AppGl and builds one page
 * per path in map order. It starts on the page whose path equals the positionpath extra. Each
 * radio click or text edit is written into the map under picPaths.get(currentIndex), so
 * currentIndex must follow the visible page. Confirm stores the map back in AppGl and finishes
 * with RESULT_OK.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.enums.PicType;
import com.calsabex.yorkbbs.gallery.lib.DepthPageTransformer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import com.calsabex.yorkbbs.gallery.view.ViewPagerFixed;

public class CategoryCatringLocalGalleryActivity extends Activity implements
		OnClickListener {
	private ImageView backButton;
	private TextView confirmButton;
	TextView pageIndicator;
	private RadioButton defaultRadio, enviRadio, priceRadio;
	private RadioButton[] radioButtons;
	EditText descEdit;
	
	private ViewPagerFixed viewPager;
	private GalleryPagerAdapter pagerAdapter;
	private ArrayList<ImageView> pageViews = null;
	/**
	 * Keys are local picture paths; values are a PicType value or a dish description typed by the
	 * user.
	 */
	LinkedHashMap<String, String> picTypes = null;
	/**
	 * Filled from the map's keys; the map is a LinkedHashMap, so index i here matches the i-th
	 * page.
	 */
	List<String> picPaths = new ArrayList<String>();

	private String startPath = null;
	/**
	 * Starts at 0, so it stays on the first picture when startPath matches no key.
	 */
	int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_catring_localgallery);
		AppGl.getInstance().addActivity(this);
		picTypes = AppGl.getInstance().getPicTypes();
		startPath = getIntent().getStringExtra("positionpath");

		initViews();
		initPager();
		initListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_icon_back);
		pageIndicator = (TextView)findViewById(R.id.tv_page_indicator);
		confirmButton = (TextView)findViewById(R.id.tv_project_title);
		defaultRadio = (RadioButton)findViewById(R.id.rb_type_excellent);
		enviRadio = (RadioButton)findViewById(R.id.rb_type_environment);
		priceRadio = (RadioButton)findViewById(R.id.rb_type_price);
		// Lets selectRadio check the clicked button and clear the other two.
		radioButtons = new RadioButton[]{defaultRadio,enviRadio,priceRadio};
		viewPager = (ViewPagerFixed) findViewById(R.id.vp_local);
		descEdit = (EditText)findViewById(R.id.et_dish_description);
	}
	
	private void initPager() {
		// A null or empty map leaves picPaths empty, so the pager below gets no adapter and no
		// type is applied.
		if (picTypes!=null&&picTypes.size()>0) {
			for(Entry<String, String> entry:picTypes.entrySet()){
				picPaths.add(entry.getKey());
			}
		}
		if (picPaths.size() > 0) {
			for (int i=0;i<picPaths.size();i++) {
				if(picPaths.get(i).equals(startPath))
					currentIndex = i;
				// Pages are blank ImageViews; nothing is loaded into them in this class.
				ImageView iv_photo = new ImageView(this);
				addPageView(iv_photo);
			}
			
			// For example, starting on index 2 of 5 pictures shows "3/5". The map size equals
			// picPaths size here.
			pageIndicator.setText(currentIndex+1+"/"+picTypes.size());
			pagerAdapter = new GalleryPagerAdapter(this, pageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.book_page_margin));
			viewPager.setPageTransformer(true, new DepthPageTransformer());
			viewPager.setCurrentItem(currentIndex);
			// Sets the radios and description to the stored type of the starting picture.
			applyPicType(picPaths.get(currentIndex));
		}
	}
	
	private void initListeners() {
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		defaultRadio.setOnClickListener(this);
		enviRadio.setOnClickListener(this);
		priceRadio.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		descEdit.addTextChangedListener(new TextWatcher(){


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change rewrites the current picture's type. This also runs when
				// applyPicType calls setText, which writes the same text back.
				putDishType();
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			});
	}



	/** Stores the description as the current picture's type; an empty one falls back to dish. */
	private void putDishType() {
		// The text is trimmed first, so a description of only spaces counts as empty and stores
		// the dish value.
		if(!TextUtils.isEmpty(descEdit.getText().toString().trim())){
			picTypes.put(picPaths.get(currentIndex), descEdit.getText().toString().trim());
		}else{
			picTypes.put(picPaths.get(currentIndex), PicType.DISH.getValue());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon_back:
			onBackPressed();
			break;

		// Choosing dish shows the description field and stores its text, or the dish type when
		// it is empty.
		case R.id.rb_type_excellent:
			selectRadio(v);
			descEdit.setVisibility(View.VISIBLE);
			putDishType();
			break;
			
		case R.id.rb_type_environment:
			selectRadio(v);
			descEdit.setVisibility(View.GONE);
			picTypes.put(picPaths.get(currentIndex), PicType.ENVI.getValue());
			break;
			
		case R.id.rb_type_price:
			selectRadio(v);
			descEdit.setVisibility(View.GONE);
			picTypes.put(picPaths.get(currentIndex),PicType.PRICE.getValue());
			break;

		case R.id.tv_project_title:
			// The caller reads the edited map from AppGl when it handles request 1000, not from
			// the result intent.
			AppGl.getInstance().setPicTypes(picTypes);
			Intent i = new Intent(this,CategoryCatringUploadImgActivity.class);
			setResult(Activity.RESULT_OK,i);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The list is created on first use, so pageViews stays null when there are no pictures.
	 */
	private void addPageView(ImageView imageView) {
		if (pageViews == null) {
			pageViews = new ArrayList<ImageView>();
		}
		pageViews.add(imageView);
	}
	
	void applyPicType(String filePath){
		String type = picTypes.get(filePath);
		// Any value that is not environment, price or default is treated as a dish description,
		// including the dish value itself. That value is then shown in the text field.
		if(type.equals(PicType.DISH.getValue())||(!type.equals(PicType.ENVI.getValue())&&!type.equals(PicType.PRICE.getValue())&&!type.equals(PicType.DEFAULT.getValue()))){
			defaultRadio.setChecked(true);
			enviRadio.setChecked(false);
			priceRadio.setChecked(false);
			descEdit.setVisibility(View.VISIBLE);
			descEdit.setText(type);
		}else{
		if(type.equals(PicType.ENVI.getValue())){
			enviRadio.setChecked(true);
			defaultRadio.setChecked(false);
			priceRadio.setChecked(false);
			descEdit.setVisibility(View.GONE);
		}else if(type.equals(PicType.PRICE.getValue())){
			priceRadio.setChecked(true);
			enviRadio.setChecked(false);
			defaultRadio.setChecked(false);
			descEdit.setVisibility(View.GONE);
		}else{
			defaultRadio.setChecked(false);
			enviRadio.setChecked(false);
			priceRadio.setChecked(false);
			descEdit.setVisibility(View.GONE);
		}
		}
	}

	/**
	 * Compares by identity against the three buttons; a view that is none of them unchecks all
	 * three.
	 */
	private void selectRadio(View currentRB) {
		for (RadioButton rb : radioButtons) {
			if (currentRB == rb) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
		}
	}
	
}
