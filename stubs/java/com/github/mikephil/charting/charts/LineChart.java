// Stand-in for the charting library, which no registry serves: only the members the app calls,
// under the names it calls them. LineChart is a View that keeps the data it is given and draws it
// as a plain line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChartData<ILineDataSet> data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4f);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The stand-in always shows every entry. */
    public void setVisibleXRange(float minRange, float maxRange) {
    }

    /** The stand-in draws at once. */
    public void animateXY(int durationX, int durationY) {
    }

    /**
     * Ignored in this stub, while the library draws the text on the chart.
     */
    public void setDescription(String description) {
    }

    public void setData(ChartData<ILineDataSet> data) {
        this.data = data;
        invalidate();
    }

    /**
     * Draws only a straight line per data set, scaled between zero and that set's largest value.
     * There are no axes, grid, legend or point circles, unlike the library.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null)
            return;
        for (LineDataSet set : data.dataSets) {
            float max = 0;
            for (Entry e : set.entries)
                max = Math.max(max, e.val);
            int n = set.entries.size();
            paint.setColor(set.color);
            for (int i = 1; i < n; i++) {
                Entry from = set.entries.get(i - 1), to = set.entries.get(i);
                canvas.drawLine(x(from.xIndex, n), y(from.val, max), x(to.xIndex, n), y(to.val, max), paint);
            }
        }
    }

    private float x(int index, int count) {
        return count < 2 ? 0 : getWidth() * index / (float) (count - 1);
    }

    private float y(float value, float max) {
        return max == 0 ? getHeight() : getHeight() * (1 - value / max);
    }
}
