/*
 * Polls the router's stats page every ten seconds as a foreground IntentService and hands the
 * counters to GetPacketsBroadCastReceiver through a local broadcast. onCreate enters the
 * foreground and registers the receiver. onHandleIntent then loops fetchStats on the worker thread
 * until onDestroy sets stopped and unregisters the receiver. The counter fields persist between
 * polls, so a counter whose pattern stops matching is resent with its last value.
 */
package com.fendarel.dlink.services;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;

import java.io.IOException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GetPacketsService extends IntentService {
    /**
     * Counter values are kept as digit strings taken from the page. Each stays null until its
     * first match, and a null is put into the intent as is.
     */
    private String receivedBytes;
    private String senderPackets;
    private String receivedPackets;
    private String senderBytes;
    private String senderPacketsWlan1;
    private String receivedPacketsWlan1;
    private String senderBytesWlan1;
    private String receivedBytesWlan1;
    private Document document;
    /**
     * Set only by onDestroy and read by the worker loop, this ends polling at the loop's next
     * check.
     */
    private boolean stopped;
    private GetPacketsBroadCastReceiver mReceiver;

    public GetPacketsService() {
        super("GetPacketsService");
    }

    /**
     * Android O requires a channel before a notification can be posted, and IMPORTANCE_NONE keeps
     * the foreground notification silent. Returns the same id it was given.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private String createChannel(String CHANNEL_ID, String CHANNEL_NAME) {


        NotificationChannel mChannel =
                new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);

        mChannel.setLightColor(Color.BLUE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(mChannel);
        return CHANNEL_ID;
    }

    // Reads the router's traffic counters, broadcasts them and waits 10 seconds; onHandleIntent
    // repeats it until stopped
    private void fetchStats() throws InterruptedException {
        if (stopped)
            return;

        try {
            // The 8000 ms timeout bounds the fetch. A failure throws IOException, which is caught
            // below, and the loop still waits out the sleep before trying again.
            document = Jsoup.parse(new URL(RouterConfig.baseUrl + "stats.htm"), 8000);
            // Only the first script element on the page is searched, so counters in any later
            // script are not seen.
            Element element = document.select("script").first();
            if (element != null) {
                // The lookbehind keeps the match to the digits alone, so "tx_pkt_num[0] = 4521;"
                // yields "4521". Index [0] fills the plain fields and index [1] fills the Wlan1
                // fields.
                Pattern pattern = Pattern.compile("(?<=tx_pkt_num\\[0\\] = )\\d+");
                Matcher m = pattern.matcher(element.html());
                if (m.find()) {
                    System.out.println(m.group());
                    senderPackets = m.group();
                }
            }
            if (element != null) {
                Pattern pattern = Pattern.compile("(?<=tx_byt_num\\[0\\] = )\\d+");
                Matcher m = pattern.matcher(element.html());
                if (m.find()) {
                    System.out.println(m.group());
                    senderBytes = m.group();
                }
            }

            if (element != null) {
                Pattern pattern = Pattern.compile("(?<=rx_pkt_num\\[0\\] = )\\d+");
                Matcher m = pattern.matcher(element.html());
                if (m.find()) {
                    System.out.println(m.group());
                    receivedPackets = m.group();
                }
                pattern = Pattern.compile("(?<=rx_byt_num\\[0\\] = )\\d+");
                m = pattern.matcher(element.html());
                if (m.find()) {
                    System.out.println(m.group());
                    receivedBytes = m.group();
                }
                pattern = Pattern.compile("(?<=tx_pkt_num\\[1\\] = )\\d+");
                m = pattern.matcher(element.html());
                if (m.find()) {
                    System.out.println(m.group());
                    senderPacketsWlan1 = m.group();
                }
                pattern = Pattern.compile("(?<=tx_byt_num\\[1\\] = )\\d+");
                m = pattern.matcher(element.html());
                if (m.find()) {
                    System.out.println(m.group());
                    senderBytesWlan1 = m.group();
                }
                pattern = Pattern.compile("(?<=rx_pkt_num\\[1\\] = )\\d+");
                m = pattern.matcher(element.html());
                if (m.find()) {
                    System.out.println(m.group());
                    receivedPacketsWlan1 = m.group();
                }
                pattern = Pattern.compile("(?<=rx_byt_num\\[1\\] = )\\d+");
                m = pattern.matcher(element.html());
                if (m.find()) {
                    System.out.println(m.group());
                    receivedBytesWlan1 = m.group();
                }

                // This action must match the filter registered in onCreate. LocalBroadcastManager
                // keeps the broadcast inside this process.
                Intent intent = new Intent("ACTION_DLINK_GET_PACKETS");
                intent.putExtra("SenderPackets", senderPackets);
                intent.putExtra("ReceivedPackets", receivedPackets);
                intent.putExtra("SenderPacketsWlan1", senderPacketsWlan1);
                intent.putExtra("ReceivedPacketsWlan1", receivedPacketsWlan1);

                intent.putExtra("SenderBytes", senderBytes);
                intent.putExtra("ReceivedBytes", receivedBytes);
                intent.putExtra("SenderBytesWlan1", senderBytesWlan1);
                intent.putExtra("ReceivedBytesWlan1", receivedBytesWlan1);

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The sleep runs on success and failure alike, so a router that is down is retried
            // every 10 seconds. The receiver's rate formula assumes this interval.
            Thread.sleep(10000);
        }
    }

    /**
     * The channel exists only on O and later, and 101 is the id this foreground notification is
     * posted under.
     */
    private void startForegroundNotification() {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "my_service";
            createChannel("my_service", "My Background Service");
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_app_icon)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(101, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        } else {
            // Before O, an empty Notification is enough to enter the foreground.
            startForeground(1, new Notification());
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DLINK_GET_PACKETS");
        mReceiver = new GetPacketsBroadCastReceiver();
        // The receiver is registered in onCreate, before onHandleIntent runs, so the first poll's
        // broadcast has a listener.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop sees this flag only after the current fetch and sleep finish, so polling can
        // continue for up to about 18 seconds after this.
        stopped = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // An IntentService handles one intent at a time, so this loop occupies the worker for
            // the service's whole life and later start intents wait behind it.
            while (!stopped)
                fetchStats();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }
}
