/*
 * Fetches the router's MAC filter page on a background thread, turns each entry row into a
 * RouterStatus and shows the list through BlockedDeviceAdapter. onViewCreated reads the optional
 * "device" argument, prepares the RecyclerView and the empty blockedDevices list, then starts the
 * task. doInBackground fills that list, and onPostExecute binds the adapter with it only while the
 * fragment still has an activity. The wait dialog opened in onPreExecute is closed in
 * onPostExecute.
 */
package com.fendarel.dlink.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.adapter.BlockedDeviceAdapter;
import com.fendarel.dlink.model.RouterStatus;
import com.fendarel.dlink.util.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Lists the entries of the router's MAC filter page. The MAC of the "device" argument is passed
 * to the adapter as macAddress.
 */
public class BlockedDevicesFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Created in onViewCreated before the task starts, filled on the background thread and read by
     * onPostExecute after it.
     */
    private List<RouterStatus> blockedDevices;
    /**
     * Stays null when the fragment has no arguments, and the adapter then receives null.
     */
    private String macAddress;
    private Document document;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_black_listed_devices, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The argument is cast to RouterStatus, so the "device" entry must hold one.
            RouterStatus routerStatus = (RouterStatus) getArguments().get("device");
            macAddress = routerStatus.getMacAddress();
        }

        recyclerView = view.findViewById(R.id.recyclerBlockedDevices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        blockedDevices = new ArrayList<>();
        ((HomeActivity)getActivity()).setToolbarTitle("Blocked Devices");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtils.showWaitDialog(getActivity());
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Jsoup downloads and parses the page itself, giving up after 5000 ms.
                    URL url = new URL(RouterConfig.baseUrl + "macfilter.htm");
                    document = Jsoup.parse(url, 5000);
                    // Only the second table on the page, index 1, is read.
                    ArrayList<Element> dataRows = document.select("table").get(1).select("tr");
                    // The first two rows of the filter table are headers
                    for (int i = 2; i < dataRows.size(); i++) {
                        RouterStatus routerStatus = new RouterStatus();
                        // Cell 0 is the MAC and cell 1 the comment.
                        routerStatus.setMacAddress(dataRows.get(i).children().get(0).text());
                        routerStatus.setComment(dataRows.get(i).children().get(1).text());
                        blockedDevices.add(routerStatus);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (getActivity() != null) {
                    AppUtils.dismissProgress();
                    recyclerView.setAdapter(new BlockedDeviceAdapter(getActivity(), blockedDevices, macAddress));
                }
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
