package lib.local.photo;

import android.widget.ImageView;
import android.widget.ToggleButton;

/** Told of a tap on a picture's check button: the cell's position and the button's new state. */
public interface OnItemCheckListener {

	void onItemCheck(ToggleButton onCheckButton, int id, boolean isCheck, ImageView icon);
}
