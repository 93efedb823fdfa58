package lib.local.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the device's pictures from the media store, grouped by folder, the newest first. */
public class AlbumLoader {

	private static AlbumLoader instance;

	private Context context;
	private List<AlbumFolder> albums;

	public static synchronized AlbumLoader getInstance() {
		if (instance == null) {
			instance = new AlbumLoader();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The folders; read from the store again when refresh is set or nothing is kept. */
	public List<AlbumFolder> loadAlbums(boolean refresh) {
		if (albums != null && !refresh) {
			return albums;
		}
		Map<String, AlbumFolder> folders = new LinkedHashMap<String, AlbumFolder>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String folder = cursor.getString(1);
				if (!folders.containsKey(folder)) {
					folders.put(folder, new AlbumFolder(folder));
				}
				folders.get(folder).photos.add(new PhotoItem(cursor.getString(0)));
			}
			cursor.close();
		}
		albums = new ArrayList<AlbumFolder>(folders.values());
		return albums;
	}

	/** Lets go of the folders read, so that the next load reads the store again. */
	public void stop() {
		albums = null;
	}
}
