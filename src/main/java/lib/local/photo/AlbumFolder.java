package lib.local.photo;

import java.util.ArrayList;
import java.util.List;

/** A folder of the device's pictures, as the album lists it. */
public class AlbumFolder {

	final String name;
	final List<PhotoItem> photos = new ArrayList<PhotoItem>();

	AlbumFolder(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name + " (" + photos.size() + ")";
	}
}
