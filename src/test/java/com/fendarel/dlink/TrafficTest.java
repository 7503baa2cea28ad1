/*
 * Checks the traffic path from counters to screen. GetPacketsBroadCastReceiver turns each new
 * counter reading into a TrafficStats sample kept by DlinkApp, and the home and traffic-statistics
 * charts show those samples. GetPacketsService is built and started by hand from the intent the
 * app queued at sign-in, and the test destroys every service it builds.
 */
package com.fendarel.dlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fendarel.dlink.model.TrafficStats;
import com.fendarel.dlink.services.GetPacketsBroadCastReceiver;
import com.fendarel.dlink.services.GetPacketsService;
import com.fendarel.dlink.util.AppPrefs;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

public class TrafficTest extends AppTestBase {

    @Test
    public void pollingChartsSendAndReceiveRatesFromTheSecondSample() {
        // An earlier sign-in in the same process, whose polling Logout ends.
        HomeActivity first = signIn();
        // Reading the queued start intent removes it, so the read after the second sign-in sees
        // only the service that sign-in started.
        ServiceController<GetPacketsService> ended = Robolectric.buildService(GetPacketsService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        first.findViewById(R.id.slidingMenuLogout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), waitForOutcome(first).getComponent().getClassName());
        ended.destroy();
        HomeActivity home = signIn();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetPacketsService.class.getName(), started.getComponent().getClassName());
        ((ViewPager) home.findViewById(R.id.viewPagerHome)).setCurrentItem(2);
        // create comes before startCommand, the order the system uses, with flags 0 and start ID
        // 1.
        ServiceController<GetPacketsService> service = Robolectric.buildService(GetPacketsService.class, started).create().startCommand(0, 1);
        try {
            assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
            // With a single sample the send chart stays hidden. The second sample gives the first
            // rate, and then both charts show.
            waitFor(() -> DlinkApp.getInstance().getEntries().size() == 1);
            assertEquals(View.INVISIBLE, home.findViewById(R.id.lineChartSenderPackets).getVisibility());
            waitFor(() -> DlinkApp.getInstance().getEntries().size() == 2);
            assertEquals(View.VISIBLE, home.findViewById(R.id.lineChartSenderPackets).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.lineChartReceptionPackets).getVisibility());
            assertTrue(text(home, R.id.txtSendPacketRate).matches("[0-9.]+ Kbps"));
            assertTrue(text(home, R.id.txtReceptionPacketRate).matches("[0-9.]+ Kbps"));
            assertTrue(DlinkApp.getInstance().getEntries().get(1).getSendRate() > 0);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void trafficStatisticsShowBandLabelsAndRedrawOnEachSample() {
        HomeActivity home = signIn();
        home.bottomNavigation.setSelectedItemId(R.id.menu_more);
        // The menu entry and then the statistics charts appear only after their fragments load, so
        // the test waits before each click or lookup.
        waitFor(() -> home.findViewById(R.id.llTrafficStatistics) != null);
        home.findViewById(R.id.llTrafficStatistics).performClick();
        waitFor(() -> home.findViewById(R.id.lineChartTxPacket0) != null);
        assertEquals("Wireless 5 GHz (A+N+AC)", text(home, R.id.txtBandwidth0));
        assertEquals("Wireless 2.4 GHz (B+G+N)", text(home, R.id.txtBandwidth1));
        assertEquals("Sent Bytes", text(home, R.id.txtSentPackets));
        assertEquals("Received Bytes", text(home, R.id.txtReceivedPacketsWlan1));
        assertEquals("Traffic Statistics", text(home, R.id.txtToolbar));
        LineChart chart = home.findViewById(R.id.lineChartRxPacket1);
        // Before any sample the chart already holds one data set with no entries, which points
        // needs.
        assertEquals(0, points(chart));
        TrafficStats sample = new TrafficStats();
        sample.setAverageDownload(1024 * 1024);
        // No wait follows, so addEntry must update the open statistics chart before it returns.
        DlinkApp.getInstance().addEntry(sample);
        assertEquals(1, points(chart));
    }

    @Test
    public void receiverRatesAreKbpsOrMbpsOverTenSecondsFromBytesOrOlderFirmwaresPackets() {
        GetPacketsBroadCastReceiver receiver = new GetPacketsBroadCastReceiver();
        Locale locale = Locale.getDefault();
        // A phone whose language writes decimals with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            AppPrefs.getInstance().putValue("routerVersion", "1.08");
            // The first reading only sets the baseline entry. Rates come from the differences to
            // it.
            receiver.onReceive(RuntimeEnvironment.getApplication(), counters("SenderBytes", 1000, "ReceivedBytes", 2000));
            // Over ten seconds with 1024-based units, sent is 1920 bytes × 8 / 10 = 1536 bit/s =
            // 1.5 Kbps. Received is 2560 × 1024 bytes × 8 / 10 = 2097152 bit/s = 2048 Kbps, shown
            // as 2.0 Mbps, with a point despite the German locale.
            receiver.onReceive(RuntimeEnvironment.getApplication(), counters("SenderBytes", 1000 + 1920, "ReceivedBytes", 2000 + 2560 * 1024));
            TrafficStats second = DlinkApp.getInstance().getEntries().get(1);
            assertEquals("1.5 Kbps", second.getSendRateText());
            assertEquals("2.0 Mbps", second.getReceiveRateText());
            AppPrefs.getInstance().putValue("routerVersion", "1.06");
            // Version 1.06 reads the Packets keys, yet the difference is taken from the previous
            // sample's sent count of 2920. That gives 3560 − 2920 = 640, and 640 × 8 / 10 = 512
            // bit/s = 0.5 Kbps.
            receiver.onReceive(RuntimeEnvironment.getApplication(), counters("SenderPackets", 1000 + 1920 + 640, "ReceivedPackets", 0));
            assertEquals("0.5 Kbps", DlinkApp.getInstance().getEntries().get(2).getSendRateText());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * All eight extras (Sender and Received, Packets and Bytes, plain and Wlan1) are first set to
     * the string "0". The two given keys are then overwritten, so the receiver finds every counter
     * present.
     */
    private static Intent counters(String sent, long sentValue, String received, long receivedValue) {
        Intent intent = new Intent("ACTION_DLINK_GET_PACKETS");
        for (String prefix : new String[]{"Sender", "Received"})
            for (String unit : new String[]{"Packets", "Bytes"})
                for (String band : new String[]{"", "Wlan1"})
                    intent.putExtra(prefix + unit + band, "0");
        intent.putExtra(sent, String.valueOf(sentValue));
        intent.putExtra(received, String.valueOf(receivedValue));
        return intent;
    }

    private static int points(LineChart chart) {
        // The chart keeps its data in a private field, which reflection reads to count the entries
        // of the first data set.
        ChartData<?> data = ReflectionHelpers.getField(chart, "data");
        return data.dataSets.get(0).entries.size();
    }
}
