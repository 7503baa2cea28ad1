/*
 * Applies a fixed look to a bottom navigation bar through one static call that keeps no state, so
 * calling it again on the same view changes nothing.
 */
package com.fendarel.dlink.ui;

import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;

public class BottomNavHelper {

    /**
     * Keeps every tab's label shown and stops the tabs from shifting when one is selected.
     */
    public static void configure(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
