package com.fendarel.dlink.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.model.TrafficStats;
import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

public class GetPacketsBroadCastReceiver extends BroadcastReceiver {

    public String formatRate(float f) {
        if (f > 1024) {
            return AppUtils.formatTwoDecimals(f / 1024) + " Mbps";
        }
        return AppUtils.formatTwoDecimals(f) + " Kbps";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String senderPackets = intent.getStringExtra("SenderPackets");
        String receivedPackets = intent.getStringExtra("ReceivedPackets");
        String SenderPacketsWlan1 = intent.getStringExtra("SenderPacketsWlan1");
        String ReceivedPacketsWlan1 = intent.getStringExtra("ReceivedPacketsWlan1");

        String senderBytes = intent.getStringExtra("SenderBytes");
        String receivedBytes = intent.getStringExtra("ReceivedBytes");
        String SenderBytesWlan1 = intent.getStringExtra("SenderBytesWlan1");
        String ReceivedBytesWlan1 = intent.getStringExtra("ReceivedBytesWlan1");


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

            if (DlinkApp.getInstance().getEntries().size() != 0) {
                float currentX = (sender - DlinkApp.getInstance().lastX) * 8 / (10.0f * 1024.0f);
                DlinkApp.getInstance().lastX = sender;
                stats.setTotalBytes(currentX);
                stats.setUptimeText(formatRate(currentX));

                float currentY = (receiver - DlinkApp.getInstance().lastY) * 8 / (10.0f * 1024.0f);
                DlinkApp.getInstance().lastY = receiver;
                stats.setLastBytes(currentY);
                stats.setLabelText(formatRate(currentY));
            } else {
                DlinkApp.getInstance().lastX = sender;
                DlinkApp.getInstance().lastY = receiver;
                stats.setTotalBytes(sender);
                stats.setLastBytes(receiver);
            }
            DlinkApp.getInstance().addEntry(stats);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
