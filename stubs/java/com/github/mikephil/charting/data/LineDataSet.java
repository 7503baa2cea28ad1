// Stand-in for the charting library, which no registry serves: only the members the app calls,
// under the names it calls them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    public final List<Entry> entries;
    public int color;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    /** Sets the line colour. */
    public void j(int color) {
        this.color = color;
    }

    /** Sets the value text colour; the stand-in draws no values. */
    public void i(int color) {
    }

    /** Turns the value labels on or off. */
    public void a(boolean enabled) {
    }

    /** Sets the value text size. */
    public void a(float size) {
    }

    public void a(ValueFormatter formatter) {
    }

    /** Turns the cubic line on or off. */
    public void b(boolean enabled) {
    }

    /** Sets the circle size. */
    public void b(float size) {
    }

    /** Turns the fill on or off. */
    public void c(boolean enabled) {
    }

    /** Sets the line width. */
    public void c(float width) {
    }
}
