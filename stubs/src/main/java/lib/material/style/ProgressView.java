package lib.material.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** TEMPORARY placeholder (drop at merge): issue 3 brings the real stand-in for this view. */
public class ProgressView extends View {

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
