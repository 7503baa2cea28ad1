// Stand-in for the charting library, which no registry serves: only the members the app calls,
// under the names it calls them.
package com.github.mikephil.charting.components;

public class YAxis {

    /** Turns the axis on or off. */
    public void a(boolean enabled) {
    }

    /** Turns the grid lines on or off. */
    public void b(boolean enabled) {
    }

    /** Removes the limit lines. */
    public void r() {
    }
}
