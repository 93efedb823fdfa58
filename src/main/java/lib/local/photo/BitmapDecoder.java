/*
 * Decodes a picture file into a Bitmap and turns the null that BitmapFactory returns for an
 * unreadable file into an IOException naming the path.
 */
package lib.local.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/** Reads a picture file. */
class BitmapDecoder {

	static Bitmap decode(String path) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("cannot read picture " + path);
		}
		return bitmap;
	}
}
