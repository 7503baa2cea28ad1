// Stand-in for the charting library, which no registry serves: only the members the app calls,
// under the names it calls them.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition { BOTTOM }

    /**
     * Ignored here, while the library moves the axis labels below the chart.
     */
    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
