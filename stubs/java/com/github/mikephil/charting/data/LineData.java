// Stand-in for the charting library, which no registry serves: only the members the app calls,
// under the names it calls them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    /**
     * xVals is dropped, unlike the library, which keeps them as x-axis labels.
     */
    public LineData(List<String> xVals, LineDataSet dataSet) {
        dataSets.add(dataSet);
    }
}
