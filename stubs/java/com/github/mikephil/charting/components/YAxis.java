// Stand-in for the charting library, which no registry serves: only the members the app calls,
// under the names it calls them.
package com.github.mikephil.charting.components;

public class YAxis {

    /**
     * Ignored here, so no axis is drawn either way. In the library, true draws this axis.
     */
    public void setEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void removeAllLimitLines() {
    }
}
