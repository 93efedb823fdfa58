/*
 * Displays the fixed agreement layout and closes it when the back image is tapped.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;

public class AgreementActivity extends Activity{

	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		AppGl.getInstance().addActivity(this);
		backButton = (ImageView) findViewById(R.id.agreement_back);
		// finish() ends only this activity, returning to the screen that opened it.
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
