/*
 * Presents a menu with a back image and four rows: this app's store listing, the about screen, and
 * two mail composers that differ only in their subject line. Every click reaches onClick, which
 * picks the action by view id. A missing store app is reported with a toast instead of an uncaught
 * exception.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.util.AppUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;

public class AboutUsActivity extends Activity implements OnClickListener {

	private ImageView backButton;
	private LinearLayout aboutLayout;
	private LinearLayout googleStoreLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout reportLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		AppGl.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.about_us_back);
		backButton.setOnClickListener(this);
		
		googleStoreLayout=(LinearLayout)findViewById(R.id.googlestore_layout);
		googleStoreLayout.setOnClickListener(this);
		aboutLayout=(LinearLayout)findViewById(R.id.about_layout);
		aboutLayout.setOnClickListener(this);
		feedbackLayout=(LinearLayout)findViewById(R.id.feedback_layout);
		feedbackLayout.setOnClickListener(this);
		reportLayout=(LinearLayout)findViewById(R.id.report_layout);
		reportLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.about_us_back:
			finish();
			break;
		case R.id.googlestore_layout:
			   try {
			      // The intent names an explicit store component. If that component is not
			      // installed, startActivity throws ActivityNotFoundException, and the catch shows
			      // a toast asking the user to install the Google store.
			      Intent i = new Intent("android.intent.action.VIEW",
			        Uri.parse("https://play.google.com/store/apps/details?id=com.calsabex.yorkbbs"));
			      i.setClassName("com.android.vending",
			        "com.android.vending.AssetBrowserActivity");
			      // NEW_TASK starts the store in its own task rather than on this screen's back
			      // stack.
			      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			      startActivity(i);
			     } catch (ActivityNotFoundException anfe) {
			       ToastUtil.show(this,"请安装Google商店");
			     }
			
			break;
		case R.id.about_layout:
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback_layout:
			 // This replaces the intent made at the top of onClick, so feedback and report each
			 // start from a fresh ACTION_SENDTO with the same mailto address; only EXTRA_SUBJECT
			 // differs between them.
			 intent =new Intent(Intent.ACTION_SENDTO);  
			 intent.setData(Uri.parse("mailto:admin@forum.example"));    
			 intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");    
            AppUtil.startMail(this, intent);
			break;
		case R.id.report_layout:
			intent =new Intent(Intent.ACTION_SENDTO);  
			 intent.setData(Uri.parse("mailto:admin@forum.example"));    
			 intent.putExtra(Intent.EXTRA_SUBJECT, "举报投诉");    
            AppUtil.startMail(this, intent);
			break;
		default:
			break;
		}
	}

}
