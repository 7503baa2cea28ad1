/*
 * Fills two labels with the network name and the access point address. The Android version decides
 * whether they come from live WifiManager info or from the router data saved as JSON.
 */
package com.fendarel.dlink.fragments;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendarel.dlink.R;
import com.fendarel.dlink.model.WifiDataModel;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;

import com.google.gson.Gson;

public class WifiInfoFragment extends Fragment {
    NeoTechTextView ssidView, macAddressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ssidView = view.findViewById(R.id.txtssid);
        macAddressView = view.findViewById(R.id.txtMacAddress);

        // The wifi service is fetched through the application context rather than the activity.
        WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String ssid = info.getSSID();
        String macAddress = info.getBSSID();

        Gson jsonParser = new Gson();
        WifiDataModel wifiData = jsonParser.fromJson(AppPrefs.getInstance().getValue("wifi_data"), WifiDataModel.class);

        // From Android O on, the stored router data is shown instead of the live connection info
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // getSSID wraps a readable name in double quotes, so every quote is stripped:
            // "\"abc\"" is shown as abc.
            ssidView.setText(ssid.replaceAll("\"", ""));
            macAddressView.setText(macAddress);
        }else{
            // Both band names are shown separated by a blank line, and the address comes from the
            // first wireless config's BSSID.
            ssidView.setText(wifiData.getSsid2g()+"\n\n"+ wifiData.getSsid5g());
            macAddressView.setText(wifiData.getWireless1Config().getBssid());
        }
    }
}
