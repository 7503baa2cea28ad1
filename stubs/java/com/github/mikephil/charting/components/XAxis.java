// Stand-in for the charting library, which no registry serves: only the members the app calls,
// under the names it calls them.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition { BOTTOM }

    /** Sets where the axis is drawn. */
    public void a(XAxisPosition position) {
    }

    /** Turns the grid lines on or off. */
    public void b(boolean enabled) {
    }
}
