/*
 * Each instance loads the bundled font asset itself when inflated from XML, and the typeface set
 * after the super call replaces any the attributes chose.
 */
package com.fendarel.dlink.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText in the app's NeoTech-Light font.
 */
public class NeoTechEditText extends AppCompatEditText {

    public NeoTechEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NeoTech-Light.otf"));
    }
}
