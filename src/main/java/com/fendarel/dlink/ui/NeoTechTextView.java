/*
 * Every instance built from XML loads the bundled font asset on its own, and setting it after the
 * super call overrides any typeface the attributes gave.
 */
package com.fendarel.dlink.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the app's NeoTech-Light font.
 */
public class NeoTechTextView extends AppCompatTextView {

    public NeoTechTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NeoTech-Light.otf"));
    }
}
