/*
 * The button handles its own clicks, opening or closing the popup that setPopupView makes; until a
 * view is set, taps do nothing.
 */
package com.calsabex.yorkbbs.widget.popupbtn;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/** A button that opens the view given to it in a popup below itself, and closes it on a second tap. */
public class PopupButton extends Button implements View.OnClickListener {

	private PopupWindow popupWindow;

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setPopupView(View view) {
		// Each call makes a new window. It is focusable, so it receives key events such as back.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		// With a background set and outside touches allowed, a tap outside closes the popup.
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		if (popupWindow == null) {
			return;
		}
		if (popupWindow.isShowing()) {
			hidePopup();
		} else {
			popupWindow.showAsDropDown(this);
		}
	}

	/**
	 * Does nothing when there is no popup or when it is already closed.
	 */
	public void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
