package lib.local.photo;

import java.io.Serializable;

/** A picture on the device, by its file path; two items are equal when their paths are. */
public class PhotoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;

	public PhotoItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PhotoItem && path.equals(((PhotoItem) o).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
