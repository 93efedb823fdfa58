package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A DampScrollView whose stretching header is set with setHeader and whose long pull down is a turn. */
public class PullScrollView extends DampScrollView {

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(ImageView header) {
		setImageView(header);
	}

	public void setOnTurnListener(final OnTurnListener listener) {
		setTurnListener(new TurnListener() {
			@Override
			public void onPullDown() {
				listener.onTurn();
			}
		});
	}
}
