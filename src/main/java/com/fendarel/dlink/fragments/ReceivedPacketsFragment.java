/*
 * Plots the receive rate of the traffic samples held by DlinkApp as a filled line chart and shows
 * the newest rate as text. onViewCreated configures the chart, picks the header from the stored
 * router version and draws the current samples. onRefresh, from RefreshListener, redraws them
 * later. setPackets does the drawing, and the chart stays invisible until at least two samples
 * exist.
 */
package com.fendarel.dlink.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.R;
import com.fendarel.dlink.RefreshListener;
import com.fendarel.dlink.model.TrafficStats;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * onRefresh does nothing until onViewCreated has assigned chart.
 */
public class ReceivedPacketsFragment extends Fragment implements RefreshListener {

    private NeoTechTextView packetRateText;
    private NeoTechTextView headerText;
    private LineChart chart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_received_packects, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chart = view.findViewById(R.id.lineChartReceptionPackets);
        packetRateText = view.findViewById(R.id.txtReceptionPacketRate);
        headerText = view.findViewById(R.id.txtHeader);


        // Example: a stored version of 1.06 gives the packets header, and 1.07 or higher the bytes
        // header. The value must parse as a number, or Double.valueOf throws.
        double version = Double.valueOf(AppPrefs.getInstance()
                .getValue("routerVersion"));

        if(version < 1.07){

            headerText.setText("Real Time Reception Packets Statistics");
        }else{

            headerText.setText("Real Time Reception Bytes Statistics");
        }


        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.setVisibleXRange(1f, 10f);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.animateXY(1400, 1400);

        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.setVisibleXRange(1f, 10f);
        chart.getAxisLeft().setDrawGridLines(false);
        xl.setDrawGridLines(false);
        chart.animateXY(1400, 1400);


        chart.getAxisLeft().removeAllLimitLines();
        chart.getAxisRight().removeAllLimitLines();
        chart.getLegend().setEnabled(false);


        chart.setDescription("");
        chart.getAxisRight().setEnabled(false);

        try {

            // setPackets calls getResources, which needs an attached fragment, hence the activity
            // check. An exception while drawing is only logged, and setup continues to the
            // visibility check.
            if (getActivity() != null) {
                setPackets(DlinkApp.getInstance().getEntries());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // With fewer than two samples there is no plotted point, because setPackets starts at
        // index 1, so the chart is hidden.
        if(DlinkApp.getInstance().getEntries().size() < 2){

            chart.setVisibility(View.INVISIBLE);
        }else{

            chart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects chart to be assigned already. The text shows the newest sample's receive-rate text,
     * even when only one sample exists. Sample i is placed at x = i - 1: with three samples,
     * samples 1 and 2 land at x 0 and 1, and sample 0 is never plotted.
     */
    public void setPackets(List<TrafficStats> packets) {

        if (packets.size() != 0 && packetRateText != null) {
            packetRateText.setText(packets.get(packets.size() - 1).getReceiveRateText());
        }

        chart.invalidate();
        ArrayList<Entry> yVals = new ArrayList<>();
        // One empty x label per point keeps the axis free of label text.
        ArrayList<String> yValsX = new ArrayList<>();

        for (int i = 1; i < packets.size(); i++) {
            yVals.add(new Entry(packets.get(i).getReceiveRate(), i - 1));
            yValsX.add("");
        }

        LineDataSet linesDataSet = new LineDataSet(yVals, "");
        linesDataSet.setDrawCubic(true);
        linesDataSet.setColor(getResources().getColor(R.color.violetDark));
        linesDataSet.setDrawValues(false);
        // Returns an empty label for every value, on top of setDrawValues(false).
        linesDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "";
            }
        });
        linesDataSet.setDrawFilled(true);
        linesDataSet.setCircleSize(0f);
        linesDataSet.setValueTextSize(12f);
        linesDataSet.setLineWidth(0f);
        linesDataSet.setValueTextColor(Color.BLACK);




        LineData data = new LineData(yValsX, linesDataSet);
        data.setDrawValues(false);

        chart.animateXY(1400, 1400);
        chart.setData(data);
    }

    // RefreshListener
    @Override
    public void onRefresh() {

        // Before onViewCreated, chart is null and the refresh is skipped.
        if (chart != null) {

            try {

                if (getActivity() != null) {
                    setPackets(DlinkApp.getInstance().getEntries());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            if(DlinkApp.getInstance().getEntries().size() < 2){

                chart.setVisibility(View.INVISIBLE);
            }else{

                chart.setVisibility(View.VISIBLE);
            }
        }
    }
}
