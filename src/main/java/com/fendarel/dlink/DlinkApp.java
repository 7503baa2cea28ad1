/*
 * Holds process-wide state: a static reference to the running Application, an in-memory list of
 * traffic samples, and three listener slots notified whenever a sample is added. The list and the
 * instance exist only after onCreate has run.
 */
package com.fendarel.dlink;

import android.app.Application;

import com.facebook.stetho.Stetho;
import com.fendarel.dlink.model.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class DlinkApp extends Application {

    public static DlinkApp instance;

    public List<TrafficStats> entries;

    public float lastSent;
    public float lastReceived;


    public CompletionListener sendPacketsListener;
    public RefreshListener receivedPacketsListener;
    public DismissListener statsListener;


    public static DlinkApp getInstance() {
        return instance;
    }

    public void clearEntries() {
        entries.clear();
    }

    /**
     * Each add notifies the send, received and stats listeners in that order, skipping any that
     * are null, synchronously on the caller's thread.
     */
    public void addEntry(TrafficStats stats) {
        entries.add(stats);
        if (sendPacketsListener != null)
            sendPacketsListener.onComplete();

        if (receivedPacketsListener != null)
            receivedPacketsListener.onRefresh();

        if (statsListener != null)
            statsListener.onDismiss();
    }
    public List<TrafficStats> getEntries(){
        return entries;
    
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Stetho.initializeWithDefaults(this);

        entries = new ArrayList<>();
    }
}
