package lib.local.photo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.image.ImageLoader;

import java.util.ArrayList;

/** Cells of the album: each picture with its check button and, when chosen, the check mark. */
public class AlbumAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<PhotoItem> photos;
	/**
	 * Read with contains(), so it must hold entries equal to those in photos for a cell to show as
	 * chosen.
	 */
	private final ArrayList<PhotoItem> selected;
	private OnItemCheckListener listener;

	public AlbumAdapter(Activity activity, ArrayList<PhotoItem> photos, ArrayList<PhotoItem> selected) {
		this.activity = activity;
		this.photos = photos;
		this.selected = selected;
	}

	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.album_grid_item, parent, false);
		PhotoItem photo = photos.get(position);
		ImageLoader.displayImage("file://" + photo.getPath(), (ImageView) cell.findViewById(R.id.album_item_image));
		final ToggleButton check = (ToggleButton) cell.findViewById(R.id.album_item_toggle);
		final ImageView icon = (ImageView) cell.findViewById(R.id.album_item_check);
		// Set on every bind, because a recycled cell keeps the state of the photo it showed
		// before.
		check.setChecked(selected.contains(photo));
		icon.setVisibility(check.isChecked() ? View.VISIBLE : View.GONE);
		// Each bind replaces the listener, so the captured position is the cell's current one. A
		// ToggleButton flips its state before the listener runs, so isChecked() gives the new
		// state. The mark is not updated here; the listener must update it.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemCheck(check, position, check.isChecked(), icon);
				}
			}
		});
		return cell;
	}
}
