/*
 * Lists the DHCP clients the router reports. reloadPage loads the DHCP table page in a WebView,
 * and each time that page finishes loading, loadDevices fetches the same page with Jsoup on a
 * background thread. It builds a RouterStatus per row with a vendor name looked up in the bundled
 * manufacturer.json and binds a new DeviceListAdapter. The toolbar refresh icon repeats the cycle,
 * opening the wait dialog that the task's onPostExecute closes.
 */
package com.fendarel.dlink.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.adapter.DeviceListAdapter;
import com.fendarel.dlink.model.RouterStatus;
import com.fendarel.dlink.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DevicesFragment extends Fragment {
    private RecyclerView devicesList;
    private List<RouterStatus> devices;
    /**
     * Loads the DHCP page so that its finished-loading callback can start loadDevices.
     */
    private WebView webView;
    private Document document;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devices, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webViewDevices);
        webView.getSettings().setJavaScriptEnabled(true);
        // The dialog closes in the onPostExecute of loadDevices.
        AppUtils.showWaitDialog(getActivity());
        devicesList = view.findViewById(R.id.recyclerDevices);
        devicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        devices = new ArrayList<>();
        ((HomeActivity) getActivity()).setToolbarTitle("Devices");
        ((HomeActivity) getActivity()).showRefreshIcon();
        reloadPage();
        // The refresh icon lives in the activity's layout, so it is found through getActivity
        // rather than this fragment's view.
        getActivity().findViewById(R.id.imgRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showWaitDialog(getActivity());
                // Each load fills its own list, and the bound adapter keeps the one it shows
                // until the reload sets a new adapter.
                devices = new ArrayList<>();
                reloadPage();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void loadDevices() {
        new AsyncTask<Void, Void, Void>() {
            // Each task owns its own list and swaps it into devices on the main thread, so the
            // background thread only adds to a list no adapter holds yet.
            List<RouterStatus> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    URL url = new URL(RouterConfig.baseUrl + "dhcptbl.htm");
                    document = Jsoup.parse(url, 5000);
                    ArrayList<Element> dataRows = document.select("table").get(1).select("tr");
                    // Row 0 is the header; each later row becomes one device, with cell 0 the IP
                    // and cell 1 the MAC.
                    for (int i = 1; i < dataRows.size(); i++) {
                        RouterStatus device = new RouterStatus();
                        device.setIpAddress(dataRows.get(i).children().get(0).text());
                        device.setMacAddress(dataRows.get(i).children().get(1).text());
                        // Cell 1 is the value passed to getManufacturer as the MAC. Cell 3 is the
                        // status, which DeviceDetailsFragment shows.
                        device.setManufacturer(getManufacturer(dataRows.get(i).children().get(1).text()));
                        device.setStatus(dataRows.get(i).children().get(3).text());
                        loaded.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                devices = loaded;
                if(getActivity() != null) {
                    AppUtils.dismissProgress();
                    devicesList.setAdapter(new DeviceListAdapter(getActivity(), devices));
                }
            }
        }.execute();
    }

    // Looks up the vendor by the first three octets of the MAC address
    public String getManufacturer(String macAddress) {
        String manufacturer = "";
        try {
            macAddress = macAddress.toUpperCase();
            macAddress = macAddress.replaceAll(":", "-");
            String prefix = macAddress.substring(0, 8);

            // The asset is read and parsed again on every call, once per table row.
            String json = readManufacturerJson();
            JSONObject manufacturerDetails = new JSONObject(json);
            manufacturer = manufacturerDetails.getString(prefix);

        } catch (Exception e) {
            e.printStackTrace();
            manufacturer = macAddress;
        }
        return manufacturer;
    }

    /**
     * loadUrl is called before the client is set, and each reload installs a new client; every
     * onPageFinished it receives starts a new loadDevices.
     */
    public void reloadPage() {
        webView.loadUrl(RouterConfig.baseUrl + "dhcptbl.htm");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadDevices();
            }
        });
    }

    /**
     * Returns the whole asset as UTF-8 text in a buffer sized by available() and filled by a
     * single read, or null on IOException, which makes the JSONObject constructor in
     * getManufacturer fail and fall back to the MAC.
     */
    public String readManufacturerJson() {
        String result = null;
        try {
            InputStream in = getActivity().getAssets().open("manufacturer.json");
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            result = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }
}
