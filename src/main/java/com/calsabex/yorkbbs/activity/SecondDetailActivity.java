/*
 * Shows one listing in full: the category from the launching intent labels the header, and the
 * listing id is handed to SecondDetailLoadTask as the last step of view setup. bindDetail reads
 * the detail field, so detail must be assigned before it runs; it fills the header, price, date,
 * address, tag, description and contact rows, and adds one row for each related listing. It also
 * chooses between a paging picture gallery with dots, used for two or more pictures, and a single
 * image view. Every click handler except back and login goes through detail, so clicks before it
 * is set do nothing.
 */
package com.calsabex.yorkbbs.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.SecondDetail;
import com.calsabex.yorkbbs.bean.SecondList;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.sharesdk.ShareUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.FavorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.MyScrollView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Detail page for one listing. The item is fetched from its id by SecondDetailLoadTask, and bindDetail
 * fills the views once detail is set.
 */
public class SecondDetailActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {
	private String itemId;
	/**
	 * Null until loading finishes; each click case that reads it checks for null first.
	 */
	SecondDetail detail;
	ParentCategory category;
	/**
	 * Holds one page view for each picture when there are two or more. It stays null when the
	 * picture list is null, and for a one-picture list it holds a single unfilled slot.
	 */
	ImageView[] pictureViews;
	/**
	 * Only created when there are two or more pictures. This matches the only caller of
	 * updateDots, because the page listener is only registered in that same case.
	 */
	private ImageView[] dotViews;
	
	private View tagDivider;
	private View addressDivider;
	private View contactDivider;

	/**
	 * Both are copied from detail in bindDetail, so sharing only has values once the listing is
	 * bound.
	 */
	private String sharePicUrl;
	private String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_detail);
		itemId = this.getIntent().getStringExtra("itemid");
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		initViews();
	}

	ImageView backButton;
	ImageView headerIcon;
	ImageView shareButton;
	FontCategoryTextView categoryText;
	FontCategoryTextView titleText;
	FontCategoryTextView dateText;
	FontCategoryTextView addressText;
	FontCategoryTextView priceText;
	LinearLayout addressLayout;
	FontCategoryTextView tagText;
	LinearLayout tagLayout;
	TableRow infoRow;
	FontCategoryTextView descText;
	FontCategoryTextView detailText;
	LinearLayout detailLayout;
	MyScrollView scrollView;
	FontCategoryTextView userNameText;
	FontCategoryTextView phoneText;
	Button messageButton;
	Button phoneButton;
	ViewPager picturePager;
	ImageView singlePictureView;
	FrameLayout pictureFrame;
	ViewGroup dotContainer;
	private LinearLayout detailContainer;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.share_button:
			// The description is read from descText rather than from detail, so what is shared is
			// whatever text bindDetail put on screen.
			if (detail == null) break;
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ShareUtil.share(this, shareUrl,cm,detail.getTitle(),descText.getText().toString(),sharePicUrl);
			break;
		case R.id.single_picture:
			if (detail == null) break;
			// With a picture list, the first list entry is opened, but only when the single pic
			// field is also non-empty. Without a list, the pic field itself is opened. In both
			// cases the gallery starts at index 0 and gets an animation rect only if this view is
			// visible.
			if (detail.getPiclist() != null && detail.getPiclist().size() > 0) {
				if (!TextUtils.isEmpty(detail.getPic())) {
					ArrayList<AnimationRect> aniList = new ArrayList<AnimationRect>();
					ImageView imageView = (ImageView) view;
					if (imageView.getVisibility() == View.VISIBLE) {
						aniList.add(AnimationRect.buildFromImageView(imageView));
					}
					ArrayList<String> list = new ArrayList<String>();
					list.add(detail.getPiclist().get(0));
					Intent intent = GalleryAnimationActivity.newIntent(aniList, list, 0);
					startActivity(intent);
				}

			} else {
				if (!TextUtils.isEmpty(detail.getPic())) {
					ArrayList<AnimationRect> aniList = new ArrayList<AnimationRect>();
					ImageView imageView = (ImageView) view;
					if (imageView.getVisibility() == View.VISIBLE) {
						aniList.add(AnimationRect.buildFromImageView(imageView));
					}
					ArrayList<String> list = new ArrayList<String>();
					list.add(detail.getPic());
					Intent intent = GalleryAnimationActivity.newIntent(aniList, list, 0);
					startActivity(intent);
				}
			}
			break;
		case R.id.detail_text:
			if (detail == null) break;
			// detail_text, detail_desc and detail_layout all open the same full-text screen with
			// the listing's detail field.
			Intent intent3 = new Intent();
			intent3.setClass(this, MerchantDetailActivity.class);
			intent3.putExtra("content", detail.getDetail());
			startActivity(intent3);
			break;
		case R.id.detail_desc:
			if (detail == null) break;
			Intent intent = new Intent();
			intent.setClass(this, MerchantDetailActivity.class);
			intent.putExtra("content", detail.getDetail());
			startActivity(intent);
			break;
		case R.id.detail_layout:
			if (detail == null) break;
			Intent intent2 = new Intent();
			intent2.setClass(this, MerchantDetailActivity.class);
			intent2.putExtra("content", detail.getDetail());
			startActivity(intent2);
			break;
		case R.id.message_button:
			// A visitor with no stored user id is sent to login, and the click ends there.
			if (TextUtils.isEmpty(UserSession.getUserId(this)) && 
					view.getId()!=R.id.button_login) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
				return;
			}
			if (detail == null) break;
			Intent intent1 = new Intent(this, SendPMActivity.class);
			intent1.putExtra("uname", detail.getUsername());
			intent1.putExtra("uid", detail.getUserid());
			startActivity(intent1);
			break;
		case R.id.phone_button:
			if (detail == null) break;
			// An empty phone opens nothing; bindDetail also swaps this button to the disabled-call
			// icon in that case.
			if (!TextUtils.isEmpty(detail.getPhone())) {
				new FavorDialog(this,
                        detail.getPhone(), null, "", "");
			}
			break;
		}
	}

	private void initViews() {
		dotContainer = (ViewGroup) findViewById(R.id.dot_container);
		pictureFrame = (FrameLayout) findViewById(R.id.frame_layout);
		tagDivider = (View) findViewById(R.id.divider1);
		addressDivider = (View) findViewById(R.id.divider2);
		contactDivider = (View) findViewById(R.id.divider3);
		detailContainer = (LinearLayout) findViewById(R.id.detail_container);
		
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		singlePictureView = (ImageView) findViewById(R.id.single_picture);
		singlePictureView.setOnClickListener(this);
		headerIcon = (ImageView) findViewById(R.id.header);
		shareButton = (ImageView) findViewById(R.id.share_button);
		shareButton.setOnClickListener(this);
		picturePager = (ViewPager) findViewById(R.id.pager);
		categoryText = (FontCategoryTextView) findViewById(R.id.sign_text);

		// Requires the intent to carry a non-null category; otherwise this throws before any other
		// view is found.
		categoryText.setText(category.getName());
		titleText = (FontCategoryTextView) findViewById(R.id.item_title);
		dateText = (FontCategoryTextView) findViewById(R.id.item_date);
		addressText = (FontCategoryTextView) findViewById(R.id.info_text);
		priceText = (FontCategoryTextView) findViewById(R.id.info_price);
		addressLayout = (LinearLayout) findViewById(R.id.info_container);
		tagText = (FontCategoryTextView) findViewById(R.id.tag_text);
		tagLayout = (LinearLayout) findViewById(R.id.tag_container);
		infoRow = (TableRow) findViewById(R.id.info_row);
		descText = (FontCategoryTextView) findViewById(R.id.detail_desc);
		descText.setOnClickListener(this);
		detailText = (FontCategoryTextView) findViewById(R.id.detail_text);
		detailText.setOnClickListener(this);
		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
		scrollView = (MyScrollView) findViewById(R.id.home_scrollview);
		// gestureDetector is not declared here, so it must come from BaseActivity.
		scrollView.setGestureDetector(gestureDetector);
		
		userNameText = (FontCategoryTextView) findViewById(R.id.user_name);
		phoneText = (FontCategoryTextView) findViewById(R.id.user_phone);
		messageButton = (Button) findViewById(R.id.message_button);
		messageButton.setOnClickListener(this);
		phoneButton = (Button) findViewById(R.id.phone_button);
		phoneButton.setOnClickListener(this);
		
		// Started only after every view above has been found, so the views exist by the time the
		// result is bound.
		new SecondDetailLoadTask(this).execute(itemId);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The pager page number can run far past the picture count, so the modulo maps it back to
		// a dot. For example, with 3 pictures, page 301 focuses dot 1.
		updateDots(position % pictureViews.length);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}



	/**
	 * Pictures, price, date and optional rows come from detail. The given list, which may be null
	 * or empty, becomes tappable related-listing rows added to detailContainer. Calling it twice
	 * would add those rows again.
	 */
	void bindDetail(List<SecondList> list) {
		sharePicUrl=detail.getPic();
		shareUrl=detail.getUrl();
		if (detail.getPiclist() != null) {
			pictureViews = new ImageView[detail.getPiclist().size()];
			if (detail.getPiclist().size() > 1) {
				dotViews = new ImageView[detail.getPiclist().size()];
				for (int i = 0; i < dotViews.length; i++) {
					ImageView imageView = new ImageView(this);
					// These 10 by 10 params are replaced when addView below supplies WRAP_CONTENT
					// params with 5 dp side margins.
					imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
					dotViews[i] = imageView;
					// Dot 0 starts focused, to match the starting page chosen below.
					if (i == 0) {
						dotViews[i].setBackgroundResource(R.drawable.point_focus);
					} else {
						dotViews[i].setBackgroundResource(R.drawable.point_normal);
					}
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					layoutParams.leftMargin = ResourceUtil.dpToPx(this, 5.0F);
					layoutParams.rightMargin = ResourceUtil.dpToPx(this, 5.0F);
					dotContainer.addView(imageView, layoutParams);
				}
				for (int i = 0; i < detail.getPiclist().size(); i++) {
					ImageView imageView = new ImageView(this);
					pictureViews[i] = imageView;
					imageView.setScaleType(ScaleType.CENTER_CROP);
					ImageLoader.displayImage(detail.getPiclist().get(i), imageView, R.drawable.bbs_default_img);
					final int position = i;
					// Each page opens the gallery on the whole picture list at its own index.
					// Animation rects are only added for visible page views, so the rect list can
					// be shorter than the picture list.
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (detail.getPiclist() != null && detail.getPiclist().size() > 0) {
								ArrayList<AnimationRect> aniList = new ArrayList<AnimationRect>();
								for (int i = 0; i < detail.getPiclist().size(); i++) {
									ImageView imageView = pictureViews[i];
									if (imageView.getVisibility() == View.VISIBLE) {
										aniList.add(AnimationRect.buildFromImageView(imageView));
									}
								}
								Intent intent = GalleryAnimationActivity.newIntent(
										aniList, detail.getPiclist(), position);
								startActivity(intent);
							}

						}
					});
				}
				picturePager.setAdapter(new SecondPicturePagerAdapter(this));
				picturePager.setOnPageChangeListener(this);
				// A multiple of the picture count, so the first page maps to index 0 and matches
				// the dot focused above. With 4 pictures the pager starts at 400, with 2 at 0.
				picturePager.setCurrentItem(pictureViews.length < 3 ? 0 : pictureViews.length * 100);
				singlePictureView.setVisibility(View.GONE);
				pictureFrame.setVisibility(View.VISIBLE);
			} else if (detail.getPiclist().size() == 1) {
				pictureFrame.setVisibility(View.GONE);
				singlePictureView.setVisibility(View.VISIBLE);
				ImageLoader.displayImage(detail.getPiclist().get(0), singlePictureView, R.drawable.bbs_default_img);
			} else if (detail.getPiclist().size() == 0) {
				pictureFrame.setVisibility(View.GONE);
				singlePictureView.setVisibility(View.VISIBLE);
				ImageLoader.displayImage(detail.getPic(), singlePictureView, R.drawable.bbs_default_img);
			}
		}
		titleText.setText(detail.getTitle());
		DecimalFormat format = new DecimalFormat("###0.0");
		// A price of zero shows the fixed negotiable label instead of an amount. A null or
		// non-numeric price makes parseDouble throw. The pattern has no grouping and one decimal
		// place, so "1234" shows as "$1234.0" and "12.36" as "$12.4".
		if (Double.parseDouble(detail.getPrice()) == 0) {
			priceText.setText("面议");
		} else {
			priceText.setText("$" + format.format(Double.parseDouble(detail.getPrice())));
		}
		SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
		if (!TextUtils.isEmpty(detail.getAddtime())) {
			// addtime is in seconds and is multiplied by 1000 for Date's milliseconds; "1500"
			// becomes 1500000 ms. The MM.dd text then uses the device's default time zone.
			Date curDate = new Date(Long.parseLong(detail.getAddtime()) * 1000);
			dateText.setText(formatter.format(curDate));
		}
		// Row visibility follows four cases. With no address and no tag, both rows and all three
		// dividers are hidden. With no address but a tag, only the address row and its divider are
		// hidden. With an address but no tag, the tag row and the address divider are hidden. With
		// both, everything is shown.
		if (TextUtils.isEmpty(detail.getAddress())) {
			addressLayout.setVisibility(View.GONE);
			addressDivider.setVisibility(View.GONE);
			if (TextUtils.isEmpty(detail.getTag())) {
				tagLayout.setVisibility(View.GONE);
				tagDivider.setVisibility(View.GONE);
				contactDivider.setVisibility(View.GONE);
			}else{
				tagText.setText(detail.getTag());
			}
		} else {
			if (TextUtils.isEmpty(detail.getTag())) {
				tagLayout.setVisibility(View.GONE);
				addressDivider.setVisibility(View.GONE);
			}else{
				tagText.setText(detail.getTag());
			}
			addressText.setText(detail.getAddress());
		}
		descText.setText(detail.getDesc());
		// Each related row repeats the header's formatting for price, date and type label, so the
		// same parse failures apply to every item.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				View view2 = getLayoutInflater().inflate(R.layout.second_tool_list_item, null);
				ImageView img = (ImageView) view2.findViewById(R.id.second_list_img);
				TextView title = (TextView) view2.findViewById(R.id.second_list_title);
				TextView tag = (TextView) view2.findViewById(R.id.second_list_tag);
				TextView genre = (TextView) view2.findViewById(R.id.second_list_genre);
				TextView price = (TextView) view2.findViewById(R.id.second_list_price);
				TextView date = (TextView) view2.findViewById(R.id.second_list_date);
				final SecondList item=list.get(i);
				ImageLoader.displayImage(item.getPic(), img, R.drawable.bbs_default_img);
				// Titles are parsed as HTML so markup in them renders instead of showing as tags.
				title.setText(Html.fromHtml(item.getTitle().toString()));
				tag.setText(item.getTag());
				// 0是出售，1是求购，2是赠送，3是交换
				if (item.getType() == 0) {
					genre.setText("出售");
				} else if (item.getType() == 1) {
					genre.setText("求购");
				} else if (item.getType() == 2) {
					genre.setText("赠送");
				} else if (item.getType() == 3) {
					genre.setText("交换");
				}
				DecimalFormat format2 = new DecimalFormat("###0.0");
				if (Double.parseDouble(item.getPrice()) == 0) {
					price.setText("面议");
				} else {
					price.setText("$" + format2.format(Double.parseDouble(item.getPrice())));
				}
				SimpleDateFormat formatter2 = new SimpleDateFormat("MM.dd");
				if (!TextUtils.isEmpty(item.getAddTime())) {
					Date curDate = new Date(Long.parseLong(item.getAddTime()) * 1000);
					date.setText(formatter2.format(curDate));
				}
				// Reopens this same activity for the tapped item, passing on the current category.
				// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of this
				// activity in the task.
				view2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SecondDetailActivity.this,SecondDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("itemid", item.getItemId());
						intent.putExtra("category", category);
						startActivity(intent);
					}
				});
				detailContainer.addView(view2);
			}
		}
			userNameText.setText(detail.getUsername());
			// The number text is still set when empty; only the call button's icon changes.
			if (TextUtils.isEmpty(detail.getPhone())) {
				phoneButton.setBackgroundResource(R.drawable.icon_disabled_call);
			}
			phoneText.setText(detail.getPhone());
	}

	/**
	 * Exactly one dot gets the focus drawable. An index outside 0..length-1 leaves all dots
	 * unfocused.
	 */
	private void updateDots(int selectedIndex) {
		for (int i = 0; i < dotViews.length; i++) {
			if (i == selectedIndex) {
				dotViews[i].setBackgroundResource(R.drawable.point_focus);
			} else {
				dotViews[i].setBackgroundResource(R.drawable.point_normal);
			}
		}
	}

}
