/*
 * Shows one device from the RouterStatus passed as "device", then reads its QoS rule and MAC
 * filter state from two router pages in a single background task. The task's results fill the
 * bandwidth views and are copied into the same device object that the QoS and blocked-list screens
 * receive. They also set the block toggle before its listener is attached. Checking the toggle
 * posts a MAC filter entry through blockDevice; unchecking opens BlockedDevicesFragment, and the
 * limiter button opens QosFragment.
 */
package com.fendarel.dlink.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.model.RouterStatus;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceDetailsFragment extends Fragment {
    NeoTechTextView logoView;
    NeoTechTextView nameView;
    NeoTechTextView modelNameView;
    NeoTechTextView macAddressView;
    NeoTechTextView ipAddressView;
    NeoTechTextView macAddressDetailsView;
    NeoTechTextView ipAddressDetailsView;
    NeoTechTextView statusView, downloadBandwidthView, uploadBandwidthView;
    ToggleButton blockToggle;
    /**
     * Read from the arguments; every view setup below dereferences it, so the argument must be
     * present.
     */
    RouterStatus device;
    private Document document;
    /**
     * Defaults shown and copied into device when no QoS row matches the MAC: "0" for the
     * bandwidths and empty strings otherwise.
     */
    private String uploadBandwidth = "0", downloadBandwidth = "0", qosPriority = "", qosName = "", ruleInputName = "";
    ImageView bandwidthLimiterButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            device = (RouterStatus) getArguments().getSerializable("device");
        }
        ((HomeActivity) getActivity()).setToolbarTitle("Device Details");
        blockToggle = view.findViewById(R.id.tglBlockedInternetAccess);
        macAddressView = view.findViewById(R.id.txtDeviceMacAddress);
        logoView = view.findViewById(R.id.txtDeviceLogo);
        modelNameView = view.findViewById(R.id.txtDeviceModelName);
        ipAddressView = view.findViewById(R.id.txtDeviceIpAddress);
        nameView = view.findViewById(R.id.txtDeviceName);
        macAddressDetailsView = view.findViewById(R.id.txtMacAddressDetails);
        ipAddressDetailsView = view.findViewById(R.id.txtIpAddressDetails);
        statusView = view.findViewById(R.id.txtStatus);
        downloadBandwidthView = view.findViewById(R.id.txtDownloadBandwidth);
        uploadBandwidthView = view.findViewById(R.id.txtUploadBandwidth);
        bandwidthLimiterButton = view.findViewById(R.id.btnBandwidthLimiter);
        // The manufacturer fills both the model name and the name view, and the MAC and IP each
        // appear in two views.
        modelNameView.setText(device.getManufacturer());
        nameView.setText(device.getManufacturer());
        ipAddressView.setText(device.getIpAddress());
        ipAddressDetailsView.setText(device.getIpAddress());
        macAddressView.setText(device.getMacAddress());
        macAddressDetailsView.setText(device.getMacAddress());
        // The first character of the manufacturer is the logo letter, so it must not be empty.
        logoView.setText(device.getManufacturer().substring(0, 1));
        // device gets its QoS values only in the task's onPostExecute, so the bundle built here
        // carries whatever device holds at the moment of the tap.
        bandwidthLimiterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new QosFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                fragment.setArguments(bundle);
                ((HomeActivity) getActivity()).showFragment(R.id.frmContainer, fragment, QosFragment.class.getName());
            }
        });

        // Loads the device's QoS rule, then reports whether its MAC is in the MAC filter list
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    String macAddress = params[0];
                    URL url = new URL(RouterConfig.baseUrl + "ip6_qos.htm");
                    document = Jsoup.parse(url, 5000);
                    // QoS rules are in the fifth table (index 4); data rows start at index 2.
                    ArrayList<Element> dataRows = document.select("table").get(4).select("tr");
                    String row0Data = dataRows.get(0).html();
                    // QoS rows list the MAC without colons, so "00:1A:2B:3C:4D:5E" is compared as
                    // "001A2B3C4D5E"; the comparison is exact, case included.
                    String formattedMac = macAddress.replaceAll(":", "");
                    // The loop does not stop on a match, so when several rows carry the MAC the
                    // last one supplies the values.
                    for (int i = 2; i < dataRows.size(); i++) {
                        String row = dataRows.get(i).children().get(1).text();
                        if (row.equals(formattedMac)) {
                            // Cells 3 to 6 hold the rule name, upload bandwidth, download
                            // bandwidth and priority.
                            qosName = dataRows.get(i).children().get(3).text();
                            uploadBandwidth = dataRows.get(i).children().get(4).text();
                            downloadBandwidth = dataRows.get(i).children().get(5).text();
                            qosPriority = dataRows.get(i).children().get(6).text();
                            String rowData = dataRows.get(i).children().get(7).html();
                            // Cell 7's HTML is parsed as a separate document to reach its input
                            // elements.
                            Document input = Jsoup.parse(rowData);
                            Elements inputElements = input.getElementsByTag("input");
                            // The name of the first input in cell 7 identifies the rule and goes
                            // to QosFragment as qosRuleName.
                            ruleInputName = inputElements.first().attr("name");
                        }
                    }
                    // The filter page is fetched only after the QoS scan and replaces document;
                    // its cell 0 is compared with the MAC as passed, colons kept.
                    URL macURL = new URL(RouterConfig.baseUrl + "macfilter.htm");
                    document = Jsoup.parse(macURL, 5000);
                    ArrayList<Element> macDataRows = document.select("table").get(1).select("tr");
                    for (int i = 2; i < macDataRows.size(); i++) {
                        String row = macDataRows.get(i).children().get(0).text();
                        if (row.equals(macAddress)) {
                            return true;
                        }
                    }
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                blockToggle.setChecked(aBoolean);
                // The listener is set only now, so showing the router's state sends nothing.
                blockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Checking blocks the device under the host name "android"; the toggle
                        // stays checked even when that request fails.
                        if (b) {
                            blockDevice(device.getMacAddress(), "android");
                        } else {
                            // Unchecking sends no request; it opens the blocked-devices list for
                            // this device instead.
                            Fragment fragment = new BlockedDevicesFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("device", device);
                            fragment.setArguments(bundle);
                            ((HomeActivity) getActivity()).showFragment(R.id.frmContainer, fragment, BlockedDevicesFragment.class.getName());
                        }
                    }
                });
                // The bandwidth texts are shown as read from the cells, or "0" when no rule
                // matched.
                downloadBandwidthView.setText(downloadBandwidth);
                uploadBandwidthView.setText(uploadBandwidth);
                // The QoS values travel to QosFragment in the shared RouterStatus.
                device.setQosMode(qosPriority);
                device.setComment(qosName);
                device.setDownloadBandwidth(downloadBandwidth);
                device.setUploadBandwidth(uploadBandwidth);
                device.setQosRuleName(ruleInputName);
                // The dialog is dismissed only while an activity is attached; the views above are
                // updated either way.
                if (getActivity() != null) {
                    AppUtils.dismissProgress();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog opens only while attached; onPostExecute closes it under the same
                // check.
                if (getActivity() != null) {
                    AppUtils.showWaitDialog(getActivity());
                }
            }
        }.execute(device.getMacAddress());


        // Runs right after the task starts, so the status appears before the router pages are
        // read.
        statusView.setText(device.getStatus());

    }

    /**
     * Adds macAddress to the router's MAC filter with filtering "ON" and hostName. A response of
     * any status only closes the dialog; a failure also shows "fail " followed by the error
     * message.
     */
    public void blockDevice(String macAddress, String hostName) {
        AppUtils.showWaitDialog(getActivity());

        // Format the MAC address by removing colons
        String formattedMacAddress = macAddress.replaceAll(":", "");

        ApiClient.getInstance().getService().addMacFilter(
                        formattedMacAddress,
                        "ON",
                        hostName,
                        "/macfilter.htm",
                        "Apply+Changes"
                )
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (getActivity() != null) {
                            AppUtils.dismissProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (getActivity() != null) {
                            AppUtils.dismissProgress();
                            String errorMessage = "fail " + t.getLocalizedMessage();
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
