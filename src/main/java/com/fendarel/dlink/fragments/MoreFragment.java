/*
 * Shows a menu of router actions and routes each tap, through one onClick, to a child screen, a
 * reboot confirmation or a share sheet. onViewCreated turns the stored wifi_data JSON into a
 * WifiDataModel, builds the share text from its enabled bands, and shows or hides the share row by
 * the stored router version. Rebooting stops GetPacketsService, loads the reboot page in a WebView
 * and, once it finishes loading, posts the reboot form through RouterApi. On a response it clears
 * app and stored state except the login and restarts at LoginActivity in a new task.
 */
package com.fendarel.dlink.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.LoginActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.api.RouterApi;
import com.fendarel.dlink.filtering.ParentalControlFragment;
import com.fendarel.dlink.model.WifiDataModel;
import com.fendarel.dlink.services.GetPacketsService;
import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class MoreFragment extends Fragment implements View.OnClickListener{
    /**
     * Tappable menu rows; emptyLayout takes the share row's place when sharing is hidden.
     */
    LinearLayout ddnsLayout,parentalControlLayout,quickSetupLayout,trafficStatsLayout,shareWifiLayout,rebootLayout,emptyLayout;
    private WifiDataModel wifiData;
    /**
     * Built once in onViewCreated; it stays null when neither band is enabled, and that value is
     * what the share intent carries.
     */
    private String wifiShareText;
    private WebView rebootWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rebootWebView = view.findViewById(R.id.webViewReboot);

        ddnsLayout = view.findViewById(R.id.llDdnsSettings);
        parentalControlLayout = view.findViewById(R.id.llParentalControl);
        quickSetupLayout = view.findViewById(R.id.llQuickInternetSetup);
        shareWifiLayout = view.findViewById(R.id.llShareYourWifi);
        trafficStatsLayout = view.findViewById(R.id.llTrafficStatistics);
        rebootLayout = view.findViewById(R.id.llReboot);
        emptyLayout = view.findViewById(R.id.llEmpty);

        // wifi_data is stored as JSON and mapped by Gson; the model is read right below, so the
        // preference must already hold an object.
        wifiData = new Gson().fromJson(AppPrefs.getInstance().getValue("wifi_data"),WifiDataModel.class);

        ddnsLayout.setOnClickListener(this);
        parentalControlLayout.setOnClickListener(this);
        quickSetupLayout.setOnClickListener(this);
        shareWifiLayout.setOnClickListener(this);
        trafficStatsLayout.setOnClickListener(this);
        rebootLayout.setOnClickListener(this);

        // The 5g entry goes first and ends with a blank line; with both bands on, the text reads "
        // Wi-Fi Name :- A\nPassword :- a\n\n Wi-Fi Name :- B\nPassword :- b".
        if(wifiData.isSsid5gEnabled()){
            wifiShareText = " Wi-Fi Name :- "+ wifiData.getSsid5g()+"\nPassword :- "+wifiData.getSecurity5g()+"\n\n";
        }
        if(wifiData.isSsid2gEnabled()){
            // The null check keeps the text from starting with "null" when only the 2g band is
            // enabled, and keeps any 5g part in front.
            wifiShareText = (wifiShareText == null ? "" : wifiShareText) + " Wi-Fi Name :- "+ wifiData.getSsid2g()+"\nPassword :- "+wifiData.getSecurity2g();
        }

        ((HomeActivity)getActivity()).setToolbarTitle("More");

        // routerVersion is stored as a string and parsed as a double: "1.08" or "1.10" (1.1) hides
        // the share row, "1.07" shows it; Double.valueOf throws on null or non-numeric text.
        double version = Double.valueOf(AppPrefs.getInstance().getValue("routerVersion"));
        if(version >= 1.08){
            shareWifiLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            shareWifiLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

    }

    public void rebootRouter() {
        // GetPacketsService is stopped before the reboot starts, and the wait dialog shown next
        // stays until the reboot call answers.
        Intent intent = new Intent(getActivity(), GetPacketsService.class);
        getActivity().stopService(intent);
        AppUtils.showWaitDialog(getActivity());

        // loadUrl returns before the page loads, so the WebViewClient set just after on the same
        // thread is in place to receive onPageFinished.
        rebootWebView.loadUrl(RouterConfig.baseUrl +
                "reboot.htm");

        rebootWebView.getSettings().setJavaScriptEnabled(true);
        rebootWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The reboot request is sent only after the page has loaded; the form carries the
                // single field reboot=Reboot.
                HashMap<String, String> formData = new HashMap<String, String>();
                formData.put("reboot","Reboot");
                RouterApi apiService = ApiClient.getInstance().getService();
                apiService.reboot(formData).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The callback can arrive after the fragment is detached; getActivity() is
                        // then null and nothing is touched.
                        if (getActivity()!=null){
                            AppUtils.dismissProgress();
                            DlinkApp.getInstance().clearEntries();
                            // Entries and preferences are cleared except the login, then
                            // LoginActivity starts with flags that drop the whole current task.
                            AppPrefs.getInstance().clearKeepingLogin();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getActivity().startActivity(intent);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On failure only the dialog is closed; the service stopped earlier is not
                        // started again here.
                        if (getActivity()!=null){
                            AppUtils.dismissProgress();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llDdnsSettings:
                ((HomeActivity)getActivity()).showFragment(R.id.frmContainer,new DdnsSettingsFragment(),DdnsSettingsFragment.class.getName());
                break;
            case R.id.llQuickInternetSetup:
                ((HomeActivity)getActivity()).showFragment(R.id.frmContainer,new QuickInternetSetupFragment(),QuickInternetSetupFragment.class.getName());
                break;
            case R.id.llTrafficStatistics:
                // statsListener is set to the same instance passed to showFragment, so DlinkApp's
                // updates reach the screen that is shown.
                TrafficStatisticsFragment statsFragment = new TrafficStatisticsFragment();
                DlinkApp.getInstance().statsListener = statsFragment;

                ((HomeActivity)getActivity()).showFragment(R.id.frmContainer,statsFragment,TrafficStatisticsFragment.class.getName());
                break;
            case R.id.llReboot:
                // rebootRouter runs only from the Yes button, which also closes the dialog; Cancel
                // only closes it.
                AppUtils.showAlertDialog(getActivity(), "D-Link 850 Router", "Are you sure you want to Reboot the Router?", "Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                rebootRouter();
                                dialogInterface.dismiss();
                            }
                        }, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, false);
                break;
            case R.id.llShareYourWifi:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The text built in onViewCreated is sent as plain text through the system
                // chooser.
                intent.putExtra(Intent.EXTRA_TEXT, wifiShareText);

                startActivity(Intent.createChooser(intent, "Share via"));

                break;

            case R.id.llParentalControl:
                ((HomeActivity) getActivity()).showFragment(R.id.frmContainer, new ParentalControlFragment(), ParentalControlFragment.class.getName());

                break;
        }
    }


}
