/*
 * Plots four series from the DlinkApp sample list on four line charts: peak upload, peak download,
 * average upload and average download, each from index 0 in its own color. onViewCreated parses
 * the stored wifi JSON for two band labels, binds the views and styles every chart through
 * styleChart. It then titles the HomeActivity toolbar, fills the charts and sets the caption texts
 * from the stored router version. onDismiss refills all four charts from the current list and
 * leaves the labels as they are.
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
import com.fendarel.dlink.DismissListener;
import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.model.TrafficStats;
import com.fendarel.dlink.model.WifiDataModel;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes onDismiss as a DismissListener and uses it to redraw the charts from the current sample
 * list.
 */
public class TrafficStatisticsFragment extends Fragment implements DismissListener {

     /**
      * Bound in onViewCreated and null before that; an earlier onDismiss call would fail inside
      * its try block and only print the error.
      */
     NeoTechTextView bandwidthView0, bandwidthView1, receivedPacketsWlan1View;
     NeoTechTextView sentPacketsWlan1View,  receivedPacketsView, sentPacketsView;
     /**
      * setChartData is called with flags 0 to 3 on these four charts in declaration order. The
      * first shows peak upload, the second peak download, the third average upload and the fourth
      * average download.
      */
     LineChart txPacketChart0, rxPacketChart0, txPacketChart1, rxPacketChart1;

    /**
     * Prefixed to each band string, so a band value "X" is shown as "Wireless X".
     */
    private String wirelessPrefix="Wireless ";
    private WifiDataModel wifiData;

    /**
     * Gives every chart the same settings the send chart uses: bottom x axis, no grid lines, no
     * limit lines or legend, an empty description, the right axis disabled, and a 1400 ms
     * animation.
     */
    private void styleChart(LineChart chart){
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.setVisibleXRange(1f, 10);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        XAxis topxAxis = chart.getXAxis();
        topxAxis.setDrawGridLines(false);
        chart.animateXY(1400, 1400);
        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.setVisibleXRange(1f, 10);
        leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        topxAxis = chart.getXAxis();
        topxAxis.setDrawGridLines(false);
        chart.animateXY(1400, 1400);
        leftAxis.removeAllLimitLines();
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.removeAllLimitLines();
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        chart.setDescription("");
        YAxis yAxis = chart.getAxisRight();
        yAxis.setEnabled(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_traffic_statistics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Gson jsonParser = new Gson();
        // Gson maps the saved JSON string onto WifiDataModel; the band labels below read both
        // wireless configs from it.
        wifiData = jsonParser.fromJson(AppPrefs.getInstance().getValue("wifi_data"), WifiDataModel.class);

        bandwidthView0=view.findViewById(R.id.txtBandwidth0);
        bandwidthView1=view.findViewById(R.id.txtBandwidth1);
        receivedPacketsWlan1View =view.findViewById(R.id.txtReceivedPacketsWlan1);
        sentPacketsWlan1View =view.findViewById(R.id.txtSentPacketsWlan1);
        receivedPacketsView =view.findViewById(R.id.txtReceivedPackets);
        sentPacketsView =view.findViewById(R.id.txtSentPackets);
        bandwidthView0.setText(wirelessPrefix+ wifiData.getWireless1Config().getBand());
        bandwidthView1.setText(wirelessPrefix+ wifiData.getWireless2Config().getBand());

        txPacketChart0 =view.findViewById(R.id.lineChartTxPacket0);
        rxPacketChart0 =view.findViewById(R.id.lineChartRxPacket0);
        txPacketChart1 =view.findViewById(R.id.lineChartTxPacket1);
        rxPacketChart1 =view.findViewById(R.id.lineChartRxPacket1);

        styleChart(txPacketChart0);
        styleChart(rxPacketChart0);
        styleChart(txPacketChart1);
        styleChart(rxPacketChart1);
        ((HomeActivity)getActivity()).setToolbarTitle("Traffic Statistics");
        // An exception on one chart skips the charts after it, but it is caught, so the caption
        // labels below are still set.
        try {
            setChartData(DlinkApp.getInstance().getEntries(), txPacketChart0, 0);
            setChartData(DlinkApp.getInstance().getEntries(), rxPacketChart0, 1);
            setChartData(DlinkApp.getInstance().getEntries(), txPacketChart1, 2);
            setChartData(DlinkApp.getInstance().getEntries(), rxPacketChart1, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Router versions below 1.07 report packet counts, later ones report bytes
        double routerVersion = Double.valueOf(AppPrefs.getInstance().getValue("routerVersion"));
        // A stored "1.06" yields "Received Packets" and "Sent Packets", while "1.07" yields the
        // Bytes captions; the wlan1 pair and the other pair get the same text.
        String rp = routerVersion<1.07?"Received Packets":"Received Bytes";
        String sp = routerVersion<1.07?"Sent Packets":"Sent Bytes";
        receivedPacketsWlan1View.setText(rp);
        sentPacketsWlan1View.setText(sp);
        receivedPacketsView.setText(rp);
        sentPacketsView.setText(sp);
    }


    // flag selects the plotted series and its color (0..3)
    public void setChartData(List<TrafficStats> trafficStatsList, LineChart lineChart, int flag){
        // Rebuilds the data set for one chart: each sample i becomes an entry at x index i,
        // reading the field picked by flag. A flag outside 0 to 3 adds no entries and leaves the
        // data set's default color.
        lineChart.invalidate();
        List<Entry> lineEntry = new ArrayList<>();
        List<String> xLabels=new ArrayList<>();
        int size=trafficStatsList.size();
        for(int i=0;i<size;i++) {
            if(flag==0)
            lineEntry.add(new Entry(trafficStatsList.get(i).getPeakUpload(), i));
            if(flag==1)
                lineEntry.add(new Entry(trafficStatsList.get(i).getPeakDownload(), i));
            if(flag==2)
                lineEntry.add(new Entry(trafficStatsList.get(i).getAverageUpload(), i));
            if(flag==3)
                lineEntry.add(new Entry(trafficStatsList.get(i).getAverageDownload(), i));
            // A blank label is added for every sample whatever the flag, so the labels match the x
            // indexes without drawing text.
            xLabels.add("");
        }

        LineDataSet linedataset=new LineDataSet(lineEntry,"");
        linedataset.setDrawCubic(true);
        // Colors pair with the series: orangeDark and orangeLight for peak upload and download,
        // violetDark and violetLight for the averages.
        if(flag==0)
            linedataset.setColor(getResources().getColor(R.color.orangeDark));
        if(flag==1)
            linedataset.setColor(getResources().getColor(R.color.orangeLight));
        if(flag==2)
            linedataset.setColor(getResources().getColor(R.color.violetDark));
        if(flag==3)
            linedataset.setColor(getResources().getColor(R.color.violetLight));
        linedataset.setDrawValues(false);
        // Returns an empty string, so no numbers are drawn over the line even if value drawing is
        // enabled.
        linedataset.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "";
            }
        });
        linedataset.setDrawFilled(true);
        linedataset.setCircleSize(0f);
        linedataset.setValueTextSize(12f);
        linedataset.setLineWidth(0f);
        linedataset.setValueTextColor(Color.BLACK);


        ChartData<ILineDataSet> data = new LineData(xLabels,linedataset);
        data.setDrawValues(false);
        lineChart.animateXY(1400, 1400);
        lineChart.setData(data);
    }

    /**
     * Refills all four charts from the current list; unlike the send fragment it does not change
     * chart visibility, and failures are only printed.
     */
    @Override
    public void onDismiss() {
        try {
            setChartData(DlinkApp.getInstance().getEntries(), txPacketChart0, 0);
            setChartData(DlinkApp.getInstance().getEntries(), rxPacketChart0, 1);
            setChartData(DlinkApp.getInstance().getEntries(), txPacketChart1, 2);
            setChartData(DlinkApp.getInstance().getEntries(), rxPacketChart1, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
