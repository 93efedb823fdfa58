package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** Asks whether to clear the cache: yes or no. Each button goes to the listener, which dismisses the dialog. */
public class CacheClearDialog extends Dialog {

	public CacheClearDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_cache_clear);
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		findViewById(R.id.btn_cache_yes).setOnClickListener(listener);
		findViewById(R.id.btn_cache_no).setOnClickListener(listener);
	}
}
