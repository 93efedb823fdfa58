package com.calsabex.yorkbbs.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.db.FavorDatabase;

/**
 * Offers to call a post's phone number; shown as soon as it is made. Calling keeps the post, when
 * given, in the local favourites and opens the dialler with the number.
 */
public class FavorDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;
	private final String tel;
	private final CategoryFavor favor;

	public FavorDialog(Activity activity, String tel, CategoryFavor favor, String itemId, String posterId) {
		super(activity);
		this.activity = activity;
		this.tel = tel;
		this.favor = favor;
		setContentView(R.layout.dialog_favor);
		((TextView) findViewById(R.id.favor_tel_text)).setText(tel);
		findViewById(R.id.favor_call_button).setOnClickListener(this);
		findViewById(R.id.favor_cancel_button).setOnClickListener(this);
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.favor_call_button) {
			if (favor != null) {
				FavorDatabase.getInstance(activity).saveFavor(favor);
			}
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
		}
	}
}
