package com.calsabex.yorkbbs.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calsabex.yorkbbs.R;

import java.util.HashMap;
import java.util.Map;

/** Fonts from the app's assets (such as "fonts/FangZheng_xianhei.TTF"), each loaded once. */
public class TypefaceHelper {

	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	/** The font at the assets path; null (the default font) for no name. */
	public static Typeface getTypeface(Context context, String fontName) {
		if (TextUtils.isEmpty(fontName)) {
			return null;
		}
		synchronized (typefaces) {
			Typeface typeface = typefaces.get(fontName);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), fontName);
				typefaces.put(fontName, typeface);
			}
			return typeface;
		}
	}

	/** The font a layout names in the view's customTypeface attribute; null when it names none. */
	public static Typeface getTypefaceFromAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontCategory, defStyle, 0);
		String fontName = array.getString(R.styleable.FontCategory_customTypeface);
		array.recycle();
		return getTypeface(context, fontName);
	}
}
