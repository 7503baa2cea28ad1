/*
 * Reads the router's WAN settings form into memory and posts an edited copy back to the router.
 * loadWanPage loads tcpipwan.htm in a WebView. When the page finishes, one JavaScript snippet per
 * form field hands that field's value to the WanJsInterface bridge, which stores it in wanConfig,
 * dhcpConfig or pppConfig and prefills the PPP username and password inputs. Tapping the update
 * text builds a form body from those stored values and the two inputs, encrypting the password for
 * router version 1.08 and up, stops GetPacketsService and sends the body through
 * RouterApi.setWanConfig. After any HTTP response the cached entries and preferences are cleared
 * and the app restarts at LoginActivity.
 */
package com.fendarel.dlink.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import okhttp3.ResponseBody;

import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.LoginActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.api.RouterApi;
import com.fendarel.dlink.model.settings.DeviceSettings;
import com.fendarel.dlink.model.settings.NameValuePair;
import com.fendarel.dlink.model.settings.NetworkSettings;
import com.fendarel.dlink.services.GetPacketsService;
import com.fendarel.dlink.ui.NeoTechEditText;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;

/**
 * Must be hosted by HomeActivity, because onViewCreated casts getActivity() to it to set the
 * toolbar title.
 */
public class QuickInternetSetupFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled from the page's pppUserName and pppPassword fields by the bridge, then read again
     * when the ppp body is built, so whatever the user types here is what gets sent.
     */
    NeoTechEditText usernameInput, passwordInput;
    WebView webView;

    /**
     * These three holders are shared state: bridge callbacks write them one field at a time on a
     * WebView thread, and onClick reads them on the UI thread. A tap before the first page has
     * finished sends the holders' initial contents.
     */
    NetworkSettings wanConfig = new NetworkSettings();
    NameValuePair dhcpConfig = new NameValuePair();
    DeviceSettings pppConfig = new DeviceSettings();

    /**
     * Enables JavaScript, registers the bridge as window.HtmlViewer, shows the wait dialog and
     * starts loading the form. It returns at once, and the holders fill in later from
     * onPageFinished. Both onViewCreated and onClick call it, and each call installs a new bridge
     * and a new client on the same WebView.
     */
    private void loadWanPage() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The name HtmlViewer must match the window.HtmlViewer prefix used by every snippet in
        // onPageFinished. An added interface only shows up in pages loaded after it is added,
        // which is why this comes before the loadUrl at the end.
        webView.addJavascriptInterface(new WanJsInterface(getActivity()), "HtmlViewer");
        AppUtils.showWaitDialog(getActivity());

        webView.setWebViewClient(new WebViewClient() {


            // Runs for every page that finishes in this WebView, including router pages reached by
            // links, and each run overwrites the holders wherever the fields exist. Each
            // javascript: URL runs as its own snippet. If a field is missing from the page, only
            // that snippet throws on [0].value, its bridge method is not called, and the holder
            // keeps its earlier value.
            @Override
            public void onPageFinished(WebView view, String url) {

                // Read every WAN form field of the loaded page back through the JS bridge
                webView.loadUrl("javascript:window.HtmlViewer.getWanType" +
                        "(document.getElementsByName('wanType')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getDnsMode" +
                        "(document.getElementsByName('dnsMode')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getDns1" +
                        "(document.getElementsByName('dns1')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getDns2" +
                        "(document.getElementsByName('dns2')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getDns3" +
                        "(document.getElementsByName('dns3')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getWan_macAddr" +
                        "(document.getElementsByName('wan_macAddr')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getUpnpEnabled" +
                        "(document.getElementsByName('upnpEnabled')[0].value);");

                // natdisabled is read into the bridge, but onClick puts no natdisabled key in the
                // body.
                webView.loadUrl("javascript:window.HtmlViewer.getNatdisabled" +
                        "(document.getElementsByName('natdisabled')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getIgmpproxyEnabled" +
                        "(document.getElementsByName('igmpproxyEnabled')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPingWanAccess" +
                        "(document.getElementsByName('pingWanAccess')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getWebWanAccess" +
                        "(document.getElementsByName('webWanAccess')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getWANPassThru1" +
                        "(document.getElementsByName('WANPassThru1')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getWANPassThru2" +
                        "(document.getElementsByName('WANPassThru2')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getWANPassThru3" +
                        "(document.getElementsByName('WANPassThru3')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getHostName" +
                        "(document.getElementsByName('hostName')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getDhcpMtuSize" +
                        "(document.getElementsByName('dhcpMtuSize')[0].value);");

                // The username and password snippets also fill the on-screen inputs, through
                // runOnUiThread in the bridge.
                webView.loadUrl("javascript:window.HtmlViewer.getPppUserName" +
                        "(document.getElementsByName('pppUserName')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPppPassword" +
                        "(document.getElementsByName('pppPassword')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPppServiceName" +
                        "(document.getElementsByName('pppServiceName')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPppConnectType" +
                        "(document.getElementsByName('pppConnectType')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPppIdleTime" +
                        "(document.getElementsByName('pppIdleTime')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPppMtuSize" +
                        "(document.getElementsByName('pppMtuSize')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPppVlanId" +
                        "(document.getElementsByName('pppVlanId')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPppoeWithDhcpEnabled" +
                        "(document.getElementsByName('pppoeWithDhcpEnabled')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getWan_pptp_use_dynamic_carrier_radio" +
                        "(document.getElementsByName('wan_pptp_use_dynamic_carrier_radio')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpIpAddr" +
                        "(document.getElementsByName('pptpIpAddr')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpSubnetMask" +
                        "(document.getElementsByName('pptpSubnetMask')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpDefGw" +
                        "(document.getElementsByName('pptpDefGw')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpGetServMode" +
                        "(document.getElementsByName('pptpGetServMode')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpServerDomainName" +
                        "(document.getElementsByName('pptpServerDomainName')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpServerIpAddr" +
                        "(document.getElementsByName('pptpServerIpAddr')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpUserName" +
                        "(document.getElementsByName('pptpUserName')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpUserPassword" +
                        "(document.getElementsByName('pptpUserPassword')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpConnectType" +
                        "(document.getElementsByName('pptpConnectType')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpIdleTime" +
                        "(document.getElementsByName('pptpIdleTime')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpMtuSize" +
                        "(document.getElementsByName('pptpMtuSize')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpSecurity" +
                        "(document.getElementsByName('pptpSecurity')[0].value);");

                webView.loadUrl("javascript:window.HtmlViewer.getPptpCompress" +
                        "(document.getElementsByName('pptpCompress')[0].value);");

                // The page field is ipv6_passthru_enabled while the bridge method is
                // getIpv6Passthru. This snippet is issued last, and its callback is the one that
                // closes the wait dialog.
                webView.loadUrl("javascript:window.HtmlViewer.getIpv6Passthru" +
                        "(document.getElementsByName('ipv6_passthru_enabled')[0].value);");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isRouterPage(url)) {
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });

        webView.loadUrl(RouterConfig.baseUrl + "tcpipwan.htm");
    }

    /**
     * Compares only scheme, host and port, so path and query never matter. Uri.getPort gives -1
     * when no port is written, so a URL with an explicit :80 does not match a base without one. A
     * null URL counts as outside the router.
     */
    private static boolean isRouterPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(String.valueOf(RouterConfig.baseUrl));
        return TextUtils.equals(target.getScheme(), base.getScheme())
                && TextUtils.equals(target.getHost(), base.getHost())
                && target.getPort() == base.getPort();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_quick_internet_setup, container, false);
    }

    /**
     * The views are looked up before loadWanPage runs, because the bridge writes into
     * usernameInput and passwordInput and loadWanPage uses webView.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webView);

        NeoTechTextView txtUpdate = view.findViewById(R.id.txtUpdateQuickInternetSetup);
        txtUpdate.setOnClickListener(this);

        usernameInput = view.findViewById(R.id.edtUserNameQuickInternetSetup);
        passwordInput = view.findViewById(R.id.edtPasswordQuickInternetSetup);

        ((HomeActivity) getActivity()).setToolbarTitle("Quick Internet Set up");

        loadWanPage();

    }

    /**
     * Only the update text is handled; onViewCreated sets this fragment as its listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txtUpdateQuickInternetSetup:

                // This only starts a reload. The body below is filled from values the bridge
                // stored during earlier page loads, not from this reload.
                loadWanPage();


                String password;

                // routerVersion must be stored as a numeric string, or Double.valueOf throws
                // before anything is sent. Example: 1.07 is below 1.08, so the raw, untrimmed
                // input is sent. 1.08 or higher sends the encryptAes result of the trimmed input.
                double version = Double.valueOf(AppPrefs.getInstance()
                        .getValue("routerVersion"));

                if(version < 1.08){

                    password = passwordInput.getText().toString();
                }else{

                    password = AppUtils.encryptAes(getActivity(), passwordInput.getText().toString().trim());
                }


                RouterApi routerApi = ApiClient.getInstance().getService();
                // Keys are the tcpipwan.htm field names that onPageFinished reads.
                HashMap<String, String> body = new HashMap<>();

                body.put("wanType", wanConfig.getDnsServerAlias());
                body.put("dnsMode", wanConfig.getIpAddress());
                body.put("dns1", wanConfig.getNetworkMask());
                body.put("dns2", wanConfig.getMacAddress());
                body.put("dns3", wanConfig.getGateway());
                body.put("wan_macAddr", wanConfig.getDnsSecondary());
                body.put("upnpEnabled", wanConfig.getNtpServer());
                body.put("igmpproxyEnabled", wanConfig.getWanStatus());
                // pingWanAccess and webWanAccess are sent as OFF whatever the page held.
                // igmpproxyEnabled and the three WANPassThru keys all take the same getWanStatus
                // value.
                body.put("pingWanAccess", "OFF");
                body.put("webWanAccess", "OFF");
                body.put("WANPassThru1", wanConfig.getWanStatus());
                body.put("WANPassThru2", wanConfig.getWanStatus());
                body.put("WANPassThru3", wanConfig.getWanStatus());


                // Example: autoIp adds hostName and dhcpMtuSize from dhcpConfig, and ppp adds the
                // PPP and PPTP keys from pppConfig. Any other wanType adds neither group.
                // getDnsServerAlias must not return null here, since equals is called on it.
                if(wanConfig.getDnsServerAlias().equals("autoIp")){

                    body.put("hostName", dhcpConfig.getValue());
                    body.put("dhcpMtuSize", dhcpConfig.getName());

                }else if(wanConfig.getDnsServerAlias().equals("ppp")){

                    // The username and password come from the inputs, not from pppConfig, so edits
                    // made on screen reach the router.
                    body.put("pppUserName", usernameInput.getText().toString());

                    body.put("pppPassword", password);
                    body.put("pppServiceName", pppConfig.getServerAddress());
                    body.put("pppConnectType", pppConfig.getDeviceName());
                    body.put("pppIdleTime", pppConfig.getDeviceModel());
                    body.put("pppMtuSize", pppConfig.getFirmwareVersion());
                    body.put("pppVlanId", pppConfig.getHardwareVersion());
                    body.put("pppoeWithDhcpEnabled", pppConfig.getMacAddress());

                    body.put("wan_pptp_use_dynamic_carrier_radio", pppConfig.getWanIpAddress());

                    body.put("pptpIpAddr", pppConfig.getLanIpAddress());
                    body.put("pptpSubnetMask", pppConfig.getSubnetMask());
                    body.put("pptpDefGw", pppConfig.getGatewayAddress());
                    body.put("pptpGetServMode", pppConfig.getDnsPrimary());
                    body.put("pptpServerDomainName", pppConfig.getDnsSecondary());
                    body.put("pptpServerIpAddr", pppConfig.getUptime());

                    body.put("pptpUserName", pppConfig.getTimezone());
                    // A null from getLanguage is sent as an empty string.
                    body.put("pptpUserPassword", (pppConfig.getLanguage() == null) ? ""
                            : pppConfig.getLanguage());

                    body.put("pptpConnectType", pppConfig.getCountryCode());
                    body.put("pptpIdleTime", pppConfig.getAdminPassword());
                    body.put("pptpMtuSize", pppConfig.getAdminUsername());
                    body.put("pptpSecurity", pppConfig.getSystemTime());
                    body.put("pptpCompress", pppConfig.getHostName());
                    body.put("ipv6_passthru_enabled", pppConfig.getProductId());
                }

                // These two keys are added for every wanType, after the field values, as the
                // form's save value and its submit-url.
                body.put("save", "Apply+Changes");
                body.put("submit-url","/tcpipwan.htm");

                // GetPacketsService is stopped before the request and nothing in this fragment
                // restarts it, whether the call succeeds or fails.
                Intent intent = new Intent(getActivity(), GetPacketsService.class);
                getActivity().stopService(intent);

                AppUtils.showWaitDialog(getActivity());
                // Retrofit runs the request off the main thread and, on Android, delivers
                // onResponse or onFailure on the main thread.
                routerApi.setWanConfig(body).enqueue(new Callback<ResponseBody>() {
                    // Any HTTP status arrives here, error codes included, so an error reply still
                    // leads to the re-login below.
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                        AppUtils.dismissProgress();

                        // The activity is captured now because the lambda may run later, and it is
                        // the context that starts LoginActivity.
                        final Context context = getActivity();
                        // The body read, the cache clearing and the login restart all happen
                        // inside the lambda passed to showWaitDialogWithTimeout.
                        AppUtils.showWaitDialogWithTimeout(getActivity(), () -> {

                            try {
                                // A read failure, or an error reply with no body, is only logged;
                                // the re-login still happens.
                                response.body().string();

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            // Clears DlinkApp's entries, which the traffic chart fragments read,
                            // and the preferences through clearKeepingLogin, before the new task
                            // starts.
                            DlinkApp.getInstance().clearEntries();
                            AppPrefs.getInstance().clearKeepingLogin();

                            Intent intent = new Intent(context, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK replaces the current task.
                            // LoginActivity becomes its only activity, so back does not return to
                            // this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        });
                    }

                    // On failure only the progress dialog is closed, and only while getActivity() returns
                    // non-null. GetPacketsService stays stopped and the user stays on this screen.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t)
                    {
                        t.printStackTrace();
                        if(getActivity() != null){
                            AppUtils.dismissProgress();
                        }
                    }
                });

                break;
        }
    }

    class WanJsInterface {

        WanJsInterface(Context c) { }

        @JavascriptInterface
        public void getWanType(String value) {

            wanConfig.setDnsServer(value);

        }

        @JavascriptInterface
        public void getDnsMode(String value) {

            wanConfig.setIpAddress(value);
        }

        @JavascriptInterface
        public void getDns1(String value) {

            wanConfig.setNetworkMask(value);
        }

        @JavascriptInterface
        public void getDns2(String value) {

            wanConfig.setMacAddress(value);
        }

        @JavascriptInterface
        public void getDns3(String value) {

            wanConfig.setGateway(value);
        }

        @JavascriptInterface
        public void getWan_macAddr(String value) {

            wanConfig.setDnsSecondary(value);
        }

        @JavascriptInterface
        public void getUpnpEnabled(String value) {

            wanConfig.setNtpServer(value);
        }

        @JavascriptInterface
        public void getNatdisabled(String value) {

            wanConfig.ignoreNtpServer(value);
        }

        @JavascriptInterface
        public void getIgmpproxyEnabled(String value) {

           wanConfig.setWanStatus(value);
        }

        @JavascriptInterface
        public void getPingWanAccess(String value) {

            wanConfig.ignoreDnsServer(value);
        }

        @JavascriptInterface
        public void getWebWanAccess(String value) {

            wanConfig.setConnectionType(value);
        }

        @JavascriptInterface
        public void getWANPassThru1(String value) {

            wanConfig.ignoreConnectionType(value);
        }

        @JavascriptInterface
        public void getWANPassThru2(String value) {

            wanConfig.ignorePassThru2(value);
        }

        @JavascriptInterface
        public void getWANPassThru3(String value) {

            wanConfig.ignorePassThru3(value);
        }


        /**
         * hostName goes into the value slot and dhcpMtuSize into the name slot; onClick reads them
         * back with getValue and getName in the same pairing.
         */
        @JavascriptInterface
        public void getHostName(String value) {

            dhcpConfig.setValue(value);
        }

        @JavascriptInterface
        public void getDhcpMtuSize(String value) {

            dhcpConfig.setName(value);
        }

        @JavascriptInterface
        public void getPppUserName(String value) {

            // setText must run on the UI thread, so it is posted; the Runnable captures value,
            // which works because the parameter is never reassigned.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    usernameInput.setText(value);
                }
            });

            pppConfig.ignoreMacAddress(value);
        }

        @JavascriptInterface
        public void getPppPassword(String value) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    passwordInput.setText(value);
                }
            });

            // The field value goes into ignoreServerAddress, while pppServiceName goes into
            // setServerAddress, so the two never share a slot.
            pppConfig.ignoreServerAddress(value);
        }

        @JavascriptInterface
        public void getPppServiceName(String value) {

            pppConfig.setServerAddress(value);
        }

        @JavascriptInterface
        public void getPppConnectType(String value) {
            pppConfig.setDeviceName(value);
        }

        @JavascriptInterface
        public void getPppIdleTime(String value) {
            pppConfig.setDeviceModel(value);
        }

        @JavascriptInterface
        public void getPppMtuSize(String value) {
            pppConfig.setFirmwareVersion(value);
        }

        @JavascriptInterface
        public void getPppVlanId(String value) {
            pppConfig.setHardwareVersion(value);
        }

        @JavascriptInterface
        public void getPppoeWithDhcpEnabled(String value) {

            pppConfig.setMacAddress(value);
        }

        /**
         * The radio's value attribute is read, not whether it is checked.
         */
        @JavascriptInterface
        public void getWan_pptp_use_dynamic_carrier_radio(String value) {

            pppConfig.setWanIpAddress(value);
        }

        @JavascriptInterface
        public void getPptpIpAddr(String value) {
            pppConfig.setLanIpAddress(value);
        }

        @JavascriptInterface
        public void getPptpSubnetMask(String value) {
            pppConfig.setSubnetMask(value);
        }

        @JavascriptInterface
        public void getPptpDefGw(String value) {
            pppConfig.setGatewayAddress(value);
        }

        @JavascriptInterface
        public void getPptpGetServMode(String value) {
            pppConfig.setDnsPrimary(value);
        }

        @JavascriptInterface
        public void getPptpServerDomainName(String value) {
            pppConfig.setDnsSecondary(value);
        }

        @JavascriptInterface
        public void getPptpServerIpAddr(String value) {
            pppConfig.setUptime(value);
        }

        @JavascriptInterface
        public void getPptpUserName(String value) {

            if(value.equals("") || value == null){
                value = "";
            }

            pppConfig.setTimezone(value);
        }

        @JavascriptInterface
        public void getPptpUserPassword(String value) {

            if(value.equals("") || value == null){
                value = "";
            }
            pppConfig.setLanguage(value);
        }

        @JavascriptInterface
        public void getPptpConnectType(String value) {
            pppConfig.setCountryCode(value);
        }

        @JavascriptInterface
        public void getPptpIdleTime(String value) {
            pppConfig.setAdminPassword(value);
        }

        @JavascriptInterface
        public void getPptpMtuSize(String value) {
            pppConfig.setAdminUsername(value);
        }

        @JavascriptInterface
        public void getPptpSecurity(String value) {
            pppConfig.setSystemTime(value);
        }

        @JavascriptInterface
        public void getPptpCompress(String value) {
            pppConfig.setHostName(value);
        }

        /**
         * Called for the last field read in onPageFinished, so it also closes the wait dialog
         * shown by loadWanPage. Once getActivity() returns null, both steps are skipped.
         */
        @JavascriptInterface
        public void getIpv6Passthru(String value) {

            if (getActivity() != null) {

                pppConfig.setProductId(value);

                getActivity().runOnUiThread(AppUtils::dismissProgress);
            }
        }
    }
}
