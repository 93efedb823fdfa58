package lib.material.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the material-style ProgressView library view (not served): a platform spinner that
 * the app shows while a page or list loads and hides afterwards.
 */
public class ProgressView extends ProgressBar {

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
