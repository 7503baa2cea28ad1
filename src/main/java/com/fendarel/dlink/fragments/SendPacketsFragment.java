/*
 * Draws one filled line chart of send rates from the sample list held by DlinkApp and chooses its
 * header from the stored router version. onViewCreated binds the three views, picks the header,
 * styles the chart and fills it. onComplete repeats the fill and the visibility check only once
 * that binding has happened. Both paths hide the chart while there are fewer than two samples,
 * because plotting starts at the second sample and a one-sample list yields no points.
 */
package com.fendarel.dlink.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.fendarel.dlink.CompletionListener;
import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.R;
import com.fendarel.dlink.model.TrafficStats;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Plots the send rates of the shared entries and shows the newest sample's send rate text.
 * onComplete refreshes both from the latest list.
 */
public class SendPacketsFragment extends Fragment implements CompletionListener {

    /**
     * Null until onViewCreated binds it; onComplete checks this before touching any view.
     */
    private LineChart sendPacketsChart;
    private NeoTechTextView sendRateView;
    private NeoTechTextView headerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_send_packets,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sendPacketsChart =view.findViewById(R.id.lineChartSenderPackets);
        sendRateView =view.findViewById(R.id.txtSendPacketRate);
        headerView=view.findViewById(R.id.txtHeader);

        // Router versions below 1.07 report packet counts, later ones report bytes
        double routerVersion = Double.valueOf(AppPrefs.getInstance().getValue("routerVersion"));
        // The stored version string is parsed as a double, so "1.06" selects the packets header
        // and "1.07" or higher selects the bytes header.
        headerView.setText(routerVersion< 1.07 ?"Real Time Transmission Packets Statistics" : "Real Time Transmission Bytes Statistics");
        XAxis xAxis = sendPacketsChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        sendPacketsChart.setVisibleXRange(1f, 10);
        YAxis leftAxis = sendPacketsChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        XAxis topxAxis = sendPacketsChart.getXAxis();
        topxAxis.setDrawGridLines(false);
        sendPacketsChart.animateXY(1400, 1400);

        xAxis = sendPacketsChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        sendPacketsChart.setVisibleXRange(1f, 10);
        leftAxis = sendPacketsChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        topxAxis = sendPacketsChart.getXAxis();
        topxAxis.setDrawGridLines(false);
        sendPacketsChart.animateXY(1400, 1400);
        // Limit lines are cleared on both axes, the legend is hidden and the description is
        // blanked. The right axis is disabled below, which leaves only the filled series and the
        // left axis labels.
        leftAxis.removeAllLimitLines();
        YAxis rightAxis = sendPacketsChart.getAxisRight();
        rightAxis.removeAllLimitLines();
        Legend legend = sendPacketsChart.getLegend();
        legend.setEnabled(false);
        sendPacketsChart.setDescription("");
        YAxis yAxis = sendPacketsChart.getAxisRight();
        yAxis.setEnabled(false);

        // A failure while filling is printed and swallowed, so the visibility check below still
        // runs.
        try {
            setChartData(DlinkApp.getInstance().getEntries());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // INVISIBLE rather than GONE keeps the chart's layout space while it waits for a second
        // sample.
        if(DlinkApp.getInstance().getEntries().size()<2)
            sendPacketsChart.setVisibility(View.INVISIBLE);
        else
            sendPacketsChart.setVisibility(View.VISIBLE);

    }


    /**
     * Sets the rate text from the newest sample, then rebuilds the data set. For samples s0, s1,
     * s2 it plots s1 at x 0 and s2 at x 1, and shows s2's text.
     */
    public void setChartData(final List<TrafficStats> trafficStatsList){
        // An empty list leaves the previous rate text in place instead of indexing -1.
        if(trafficStatsList.size()!=0) {
            sendRateView.setText(trafficStatsList.get(trafficStatsList.size() - 1).getSendRateText());
        }
        sendPacketsChart.invalidate();
        List<Entry> lineEntry = new ArrayList<>();
        List<String> xLabels=new ArrayList<>();

        // the first sample is skipped
        int size=trafficStatsList.size();
        for(int i=1;i<size;i++) {
            lineEntry.add(new Entry(trafficStatsList.get(i).getSendRate(), i-1));
            // One blank label per entry keeps the label list the same length as the x indexes
            // while showing no x axis text.
            xLabels.add("");
        }

        LineDataSet linedataset=new LineDataSet(lineEntry,"");
        linedataset.setDrawCubic(true);
        // getResources needs the fragment to be attached to an activity, which is why onComplete
        // checks getActivity first.
        linedataset.setColor(getResources().getColor(R.color.orangeDark));
        linedataset.setDrawValues(false);
        linedataset.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return  "";
            }
        });

        linedataset.setDrawFilled(true);
        // With no point circles and a zero line width, the shaded fill set above is what shows the
        // series.
        linedataset.setCircleSize(0f);
        linedataset.setValueTextSize(12f);
        linedataset.setLineWidth(0f);
        linedataset.setValueTextColor(Color.BLACK);

        ChartData<ILineDataSet> data = new LineData(xLabels,linedataset);
        data.setDrawValues(false);
        // The chart is animated for 1400 ms on both axes and then given the new data, replacing
        // any earlier data set.
        sendPacketsChart.animateXY(1400, 1400);
        sendPacketsChart.setData(data);
    }
    @Override
    public void onComplete() {
        if(sendPacketsChart!=null) {
            try {
                // A detached fragment has no activity and getResources would fail, so the refill
                // is skipped; the visibility below is still updated.
                if(getActivity()!=null)
                    setChartData(DlinkApp.getInstance().getEntries());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(DlinkApp.getInstance().getEntries().size()<2)
                sendPacketsChart.setVisibility(View.INVISIBLE);
            else
                sendPacketsChart.setVisibility(View.VISIBLE);
        }
    }
}
