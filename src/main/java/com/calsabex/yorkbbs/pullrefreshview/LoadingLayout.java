package com.calsabex.yorkbbs.pullrefreshview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The text row that tells the state of a refresh or a load-more. */
public abstract class LoadingLayout extends LinearLayout {

	private final TextView stateText;
	private final TextView labelText;
	private LoadingState state = LoadingState.RESET;
	private boolean loadEnabled = true;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		stateText = new TextView(context);
		labelText = new TextView(context);
		labelText.setVisibility(GONE);
		addView(stateText);
		addView(labelText);
		stateText.setText(getStateText(state));
	}

	/** The words shown for each state. */
	protected abstract String getStateText(LoadingState state);

	public void setState(LoadingState state) {
		this.state = state;
		stateText.setText(getStateText(state));
	}

	public LoadingState getState() {
		return state;
	}

	/** Shows the row or hides it, such as when loading more is switched off. */
	public void setLoadEnabled(boolean loadEnabled) {
		this.loadEnabled = loadEnabled;
		setVisibility(loadEnabled ? VISIBLE : GONE);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		labelText.setText(label);
		labelText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}
}
