/*
 * Shows how many DHCP clients the router lists. The count cached in AppPrefs under
 * "ConnectedDevicesCount" appears first. A background task then fetches the DHCP table page,
 * counts its rows and stores the result both in the count field and back in AppPrefs.
 * onPostExecute replaces the shown text only when that count was computed.
 */
package com.fendarel.dlink.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ConnectedClientCountFragment extends Fragment {

    private NeoTechTextView countView;
    /**
     * Null until the DHCP page has been parsed; onPostExecute uses that to tell success from
     * failure.
     */
    private String count;
    private Document document;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connected_client_count, container, false);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countView = view.findViewById(R.id.txtConnectedDeviceCount);
        // The cached value shows at once, before the network result arrives.
        countView.setText(AppPrefs.getInstance().getValue("ConnectedDevicesCount"));
        // This task opens no wait dialog; the cached count fills the view meanwhile.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(RouterConfig.baseUrl + "dhcptbl.htm");
                    document = Jsoup.parse(url, 5000);
                    // Rows of the second table (index 1) are counted, header included.
                    ArrayList<Element> dataRows = document.select("table").get(1).select("tr");
                    // Every row except the header is one client
                    // For example, one header row and four client rows give a size of 5 and a
                    // count of "4".
                    count = (dataRows.size()-1)+"";
                    // Saving the new count lets the next onViewCreated start from it.
                    AppPrefs.getInstance().putValue("ConnectedDevicesCount", count);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // count is assigned only after the page is parsed, so it is still null here when
                // the fetch threw, and the cached count stays.
                if (count != null)
                    countView.setText(count);
            }
        }.execute();
    }
}
