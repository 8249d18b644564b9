/*
 * A TextView that, when built from XML attributes, loads its typeface from the app's assets using
 * the path in its FontTextView attribute, with "0" standing for the bundled LED font; built from
 * code alone it keeps the default typeface.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontTextView(Context context) {
        super(context);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);

        // Index 0 is the first attribute of the FontTextView styleable; a missing attribute gives
        // null and leaves the typeface unchanged.
        String fontName = typedArray.getString(0);

        if (fontName!=null){
            // "0" selects the default LED font
            if (fontName.equals("0")) fontName = Fonts.led.toString();
            Log.e("String",fontName);
            // The name is a path inside assets, so "0" becomes Fonts.led's "fonts/led.ttf".
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
            setTypeface(myTypeface);
        }

        typedArray.recycle();
    }

}
