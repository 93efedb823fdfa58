package com.calsabex.yorkbbs.gallery.lib;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/** Where a thumbnail stood on the screen, so the gallery can grow its picture out of it. */
public class AnimationRect implements Parcelable {

	public final Rect rect;

	private AnimationRect(Rect rect) {
		this.rect = rect;
	}

	/** The thumbnail's visible bounds in screen coordinates. */
	public static AnimationRect buildFromImageView(ImageView imageView) {
		Rect rect = new Rect();
		imageView.getGlobalVisibleRect(rect);
		return new AnimationRect(rect);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(rect, flags);
	}

	public static final Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
		@Override
		public AnimationRect createFromParcel(Parcel source) {
			return new AnimationRect((Rect) source.readParcelable(Rect.class.getClassLoader()));
		}

		@Override
		public AnimationRect[] newArray(int size) {
			return new AnimationRect[size];
		}
	};
}
