/*
 * Shows a fixed about screen whose rows open outside apps: the website in a viewer, a mail
 * composer through AppUtil.startMail, and a phone call, while the back image closes the screen.
 * This activity is the single click listener and picks the action by view id.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.util.AppUtil;

public class AboutActivity extends Activity implements OnClickListener {

	private TextView websiteView;
	private TextView emailView;
	private TextView phoneView;
	private TextView versionView;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		AppGl.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.about_back);
		backButton.setOnClickListener(this);
		
		websiteView = (TextView) findViewById(R.id.website);
		websiteView.setOnClickListener(this);
		emailView = (TextView) findViewById(R.id.email);
		emailView.setOnClickListener(this);
		phoneView = (TextView) findViewById(R.id.phone);
		phoneView.setOnClickListener(this);
		versionView=(TextView) findViewById(R.id.version);
		// The label reads "Version:" followed directly by the value from AppUtil.getVersionName,
		// with no space between them.
		versionView.setText("Version:"+AppUtil.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		// Only the website and email cases use this shared intent; the phone case builds its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.about_back:
			finish();
			break;
		case R.id.website:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.forum.example"));
			startActivity(intent);
			break;
		case R.id.email:
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:admin@forum.example"));
			AppUtil.startMail(this, intent);
			break;
		case R.id.phone:
			// ACTION_CALL places the call at once instead of opening the dialer, which the
			// platform allows only when the app holds the CALL_PHONE permission.
			Intent dialIntent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:555-010-0100"));      
			this.startActivity(dialIntent); 
			break;
		default:
			break;
		}
	}
}
