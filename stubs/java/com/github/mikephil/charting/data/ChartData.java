// Stand-in for the charting library, which no registry serves: only the members the app calls,
// under the names it calls them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T> {

    public final List<LineDataSet> dataSets = new ArrayList<>();

    /**
     * Ignored here, while the library passes the flag on to every data set.
     */
    public void setDrawValues(boolean enabled) {
    }
}
