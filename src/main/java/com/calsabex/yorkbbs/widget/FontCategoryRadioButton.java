/*
 * A radio button whose typeface comes from TypefaceHelper, either resolved from XML attributes at
 * construction or looked up by name later. Applying any typeface also turns on subpixel and
 * anti-aliased text.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.calsabex.yorkbbs.util.TypefaceHelper;

public class FontCategoryRadioButton extends RadioButton {

    /**
     * Construction from code applies no custom font and adds no paint flags.
     */
    public FontCategoryRadioButton(Context context) {
        super(context);
    }

    public FontCategoryRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two-argument form resolves the font with radioButtonStyle as the default
        // style attribute.
        applyCustomFont(attrs, android.R.attr.radioButtonStyle);
    }

    public FontCategoryRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(attrs, defStyle);
    }

    public void setCustomTypeface(String fontName) {
        Typeface typeface = TypefaceHelper.getTypeface(getContext(), fontName);
        setCustomTypeface(typeface);
    }


    private void applyCustomFont(AttributeSet attrs, int defStyle) {
        Typeface customFont = TypefaceHelper.getTypefaceFromAttrs(getContext(), attrs, defStyle);
        setCustomTypeface(customFont);
    }

    private void setCustomTypeface(Typeface typeface) {

        // The OR keeps any flags already set and only adds the two text flags.
        int flags = getPaintFlags();
        flags |= Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        setPaintFlags(flags);
        setTypeface(typeface);
    }
}
