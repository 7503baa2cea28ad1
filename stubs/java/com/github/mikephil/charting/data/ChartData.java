// Stand-in for the charting library, which no registry serves: only the members the app calls,
// under the names it calls them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T> {

    public final List<String> xVals;
    public final List<LineDataSet> dataSets = new ArrayList<>();

    ChartData(List<String> xVals) {
        this.xVals = xVals;
    }

    /** Turns the value labels on or off. */
    public void a(boolean enabled) {
    }
}
