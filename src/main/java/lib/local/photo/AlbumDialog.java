/*
 * Lists the folders passed to setAlbums, each row showing the folder's toString(), which is its
 * name and picture count.
 */
package lib.local.photo;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsabex.yorkbbs.R;

import java.util.List;

/** The list of the device's picture folders, each with its number of pictures. */
public class AlbumDialog extends Dialog {

	private final ListView list;

	public AlbumDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.album_dialog);
		// Looked up after setContentView, which must come first.
		list = (ListView) findViewById(R.id.album_dialog_list);
	}

	public void setAlbums(List<AlbumFolder> albums) {
		// ArrayAdapter needs the row layout's root to be a TextView. A clicked position is an
		// index into the list passed here.
		list.setAdapter(new ArrayAdapter<AlbumFolder>(getContext(), R.layout.popup_text_item, albums));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}
}
