/*
 * Turns each counter broadcast from the polling service into a TrafficStats entry on the app
 * object. Raw totals for the two interfaces fill the peak and average fields. The change since the
 * previous sample, held in the app object's lastSent and lastReceived, becomes a send and receive
 * rate. The first sample only sets that baseline.
 */
package com.fendarel.dlink.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.model.TrafficStats;
import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

public class GetPacketsBroadCastReceiver extends BroadcastReceiver {

    /**
     * Input is in Kbps and is divided down above 1024, so 2048 gives "2.0 Mbps" and 512 gives
     * "512.0 Kbps".
     */
    public String formatRate(float f) {
        if (f > 1024) {
            return AppUtils.formatTwoDecimals(f / 1024) + " Mbps";
        }
        return AppUtils.formatTwoDecimals(f) + " Kbps";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TrafficStats stats = new TrafficStats();
        try {
            float sender = 0, receiver = 0, sWlan1 = 0, rWlan1 = 0;
            // Older router firmware only reports packet counters
            if (Double.valueOf(AppPrefs.getInstance().getValue("routerVersion")) < 1.07) {
                sender = Float.parseFloat(intent.getStringExtra("SenderPackets"));
                receiver = Float.parseFloat(intent.getStringExtra("ReceivedPackets"));
                sWlan1 = Float.parseFloat(intent.getStringExtra("SenderPacketsWlan1"));
                rWlan1 = Float.parseFloat(intent.getStringExtra("ReceivedPacketsWlan1"));
            } else {
                sender = Float.parseFloat(intent.getStringExtra("SenderBytes"));
                receiver = Float.parseFloat(intent.getStringExtra("ReceivedBytes"));
                sWlan1 = Float.parseFloat(intent.getStringExtra("SenderBytesWlan1"));
                rWlan1 = Float.parseFloat(intent.getStringExtra("ReceivedBytesWlan1"));
            }

            stats.setPeakUpload(sender);
            stats.setPeakDownload(receiver);


            stats.setAverageUpload(sWlan1);
            stats.setAverageDownload(rWlan1);

            // With no earlier entry there is no baseline to subtract, so the else branch only
            // stores the counters and puts the raw totals in the rate fields, with no rate text.
            if (DlinkApp.getInstance().getEntries().size() != 0) {
                // The counter delta times 8 bits, over the service's 10-second poll interval times
                // 1024, gives Kbps. For example, a delta of 128000 yields 128000*8/10240 = 100
                // Kbps.
                float sendRate = (sender - DlinkApp.getInstance().lastSent) * 8 / (10.0f * 1024.0f);
                // This must follow the subtraction so the next sample measures from this one.
                DlinkApp.getInstance().lastSent = sender;
                stats.setSendRate(sendRate);
                stats.setSendRateText(formatRate(sendRate));

                float receiveRate = (receiver - DlinkApp.getInstance().lastReceived) * 8 / (10.0f * 1024.0f);
                DlinkApp.getInstance().lastReceived = receiver;
                stats.setReceiveRate(receiveRate);
                stats.setReceiveRateText(formatRate(receiveRate));
            } else {
                DlinkApp.getInstance().lastSent = sender;
                DlinkApp.getInstance().lastReceived = receiver;
                stats.setSendRate(sender);
                stats.setReceiveRate(receiver);
            }
            DlinkApp.getInstance().addEntry(stats);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
