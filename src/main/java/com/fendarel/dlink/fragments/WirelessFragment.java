/*
 * Shows and edits a router's wireless settings for two bands: SSIDs, passwords, encryption labels
 * and an on/off toggle per band. onViewCreated fills the fields from cached JSON in AppPrefs and
 * uses the stored firmware version to choose between one combined apply button and applying each
 * SSID separately when editing is done. It then loads router pages into two WebViews, whose
 * JavaScript bridges report each band's disabled state and band code back to set the toggles and
 * their tags. Every change is posted through Retrofit, and after a successful post a timed wait
 * dialog clears cached state and restarts at LoginActivity.
 */
package com.fendarel.dlink.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.fendarel.dlink.ActionListener;
import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.LoginActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.api.RouterApi;
import com.fendarel.dlink.model.WifiDataModel;
import com.fendarel.dlink.services.GetPacketsService;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment registers itself as the listener for toggle changes, the apply click, text edits
 * and keyboard Done actions, so each of those callbacks below is reached through these interfaces.
 */
public class WirelessFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener {


    private EditText ssid2gEdit, password2gEdit, ssid5gEdit, password5gEdit;
    private Button applyButton;

    /**
     * webView2g holds the wlan_id=1 page and webView5g the wlan_id=0 page, and the bridges read
     * values from those pages.
     */
    WebView webView5g, webView2g;
    /**
     * Set by onTextChanged and never reset. The watchers are attached only after the fields are
     * filled, so loading the stored values does not count as a change.
     */
    private boolean hasChanges;
    /**
     * Parsed once from the "wifi_data" preference; onClick also reads the PPP user name and
     * password from it.
     */
    private WifiDataModel wifiData;
    private NeoTechTextView encryption2gText, encryption5gText;
    /**
     * A checked toggle means the band is on. Each tag holds a form flag name, "wlanDisabled0" or
     * "wlanDisabled1", set by BandBridge.getBand and read by onEditorAction.
     */
    ToggleButton band5Toggle, band2Toggle;
    Typeface typeface;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; all wiring happens in onViewCreated.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HomeActivity) getActivity()).setToolbarTitle("Wireless Settings");
        webView2g = view.findViewById(R.id.webView);
        webView5g = view.findViewById(R.id.webView1);
        band2Toggle = view.findViewById(R.id.tglBand2);
        band5Toggle = view.findViewById(R.id.tglBand5);
        applyButton = view.findViewById(R.id.btnApplyChanges);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NeoTech-Light.otf");


        applyButton.setTypeface(typeface);
        ssid5gEdit = view.findViewById(R.id.edt5gSsid);
        ssid5gEdit.setTypeface(typeface);
        password5gEdit = view.findViewById(R.id.edt5gPassword);
        password5gEdit.setTypeface(typeface);
        ssid2gEdit = view.findViewById(R.id.edt2gSsid);
        ssid2gEdit.setTypeface(typeface);
        password2gEdit = view.findViewById(R.id.edt2gPassword);
        password2gEdit.setTypeface(typeface);
        encryption2gText = view.findViewById(R.id.txt2gEncryptn);
        encryption2gText.setTypeface(typeface);
        encryption5gText = view.findViewById(R.id.txt5gEncryptn);
        encryption5gText.setTypeface(typeface);

        // Takes the text after the first '-' and parses its first four characters; for example
        // "X-1.06b" gives "1.06b", then "1.06", then 1.06. A value with no '-', a part shorter
        // than four characters, or non-numeric text throws.
        double fwVersion = Double.parseDouble(AppPrefs.getInstance().getValue("firmware_version").split("-")[1].substring(0,4));
        // From 1.06 onward all four fields are sent together by onClick through the apply button.
        if (fwVersion >=1.06){
            applyButton.setVisibility(View.VISIBLE);
        }else{
            // Older firmware: each SSID is applied on its own when editing is done
            ssid2gEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            ssid5gEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // The editor action listener is registered only in this branch, so onEditorAction only
            // runs for older firmware.
            ssid2gEdit.setOnEditorActionListener(this);
            ssid5gEdit.setOnEditorActionListener(this);

            // The separate apply path sends only SSIDs, so the password fields cannot be edited
            // here.
            password2gEdit.setEnabled(false);
            password5gEdit.setEnabled(false);
            applyButton.setVisibility(View.GONE);
        }

        String wifiSettings = AppPrefs.getInstance().getValue("wifi_data");
        wifiData = new Gson().fromJson(wifiSettings, WifiDataModel.class);
        ssid2gEdit.setText(wifiData.getSsid2g());
        ssid5gEdit.setText(wifiData.getSsid5g());

        password2gEdit.setText(wifiData.getSecurity2g());
        password5gEdit.setText(wifiData.getSecurity5g());
        encryption2gText.setText(wifiData.getEncryption2g());
        encryption5gText.setText(wifiData.getEncryption5g());
        // A disabled band shows "-" in all its fields and locks them.
        if(!wifiData.isSsid2gEnabled()) {
            password2gEdit.setText("-");
            password2gEdit.setEnabled(false);
            ssid2gEdit.setText("-");
            ssid2gEdit.setEnabled(false);
            encryption2gText.setText("-");
            encryption2gText.setEnabled(false);
        }
        if(!wifiData.isSsid5gEnabled()) {
            password5gEdit.setText("-");
            password5gEdit.setEnabled(false);
            ssid5gEdit.setText("-");
            ssid5gEdit.setEnabled(false);
            encryption5gText.setText("-");
            encryption5gText.setEnabled(false);
        }

        applyButton.setOnClickListener(this);
        ssid5gEdit.addTextChangedListener(this);
        String routerVersionValue = AppPrefs.getInstance().getValue("routerVersion");
        double routerVersion = Double.parseDouble(routerVersionValue);
        // The stored router version picks the password display: for example "1.07" leaves
        // passwords readable as plain text, while "1.08" masks them. The same 1.08 boundary
        // decides encryption in onClick.
        if(routerVersion <= 1.07)
        {
            password5gEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            password2gEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else{
            password5gEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password2gEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // setInputType can switch the typeface for password variations, so the font is applied
        // again after the input type is set.
        password2gEdit.setTypeface(typeface);
        password5gEdit.setTypeface(typeface);
        password5gEdit.addTextChangedListener(this);
        ssid2gEdit.addTextChangedListener(this);
        password2gEdit.addTextChangedListener(this);
        // The toggle listeners are live from here, which is why the bridges detach them while they
        // sync the toggles from the router.
        band5Toggle.setOnCheckedChangeListener(this);
        band2Toggle.setOnCheckedChangeListener(this);

        // This dialog is closed by AppUtils.dismissProgress in the bridges once the pages report
        // back.
        AppUtils.showWaitDialog(getActivity());

        webView2g.loadUrl(RouterConfig.baseUrl + "boafrm/formWlanRedirect?redirect-url=wlbasic.htm&wlan_id=1");

        webView2g.getSettings().setJavaScriptEnabled(true);
        // Page JavaScript reaches BandBridge as window.HtmlViewer.
        webView2g.addJavascriptInterface(new BandBridge(getActivity()), "HtmlViewer");

        webView2g.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in the same WebView instead of being handed to another app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Starts the read-back chain: the first "band1" element's disabled flag goes to
                // BandBridge.getEnabled, which then loads the wlan_id=0 page whose finish calls
                // WlanBridge.getEnabled1 and BandBridge.getBand.
                webView2g.loadUrl("javascript:window.HtmlViewer.getEnabled(document.getElementsByName('band1')[0].disabled);");
            }
        });


    }

    /**
     * Posts one named setting, together with the save and wlan-url fields, through
     * setWlanSecurity. Only onEditorAction calls it, passing "ssid0" or "ssid1". A response leads
     * to the app restart, while a failure only closes the progress dialog.
     */
    public void applySetting(String settingName, String value) {
        final RouterApi routerApi = ApiClient.getInstance().getService();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("save", "Apply+Changes");
        fields.put("wlan-url", "/wlbasic.htm");
        fields.put(settingName, value);
        Intent intent = new Intent(getActivity(), GetPacketsService.class);
        // GetPacketsService is stopped before any router change is posted.
        getActivity().stopService(intent);

        AppUtils.showWaitDialog(getActivity());
        routerApi.setWlanSecurity(fields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // getActivity is null once the fragment is detached, so the callback returns
                // without touching any views.
                if (getActivity() == null) {
                    return;
                }
                AppUtils.dismissProgress();
                //restart application
                final Context context = getActivity();
                AppUtils.showWaitDialogWithTimeout(getActivity(), new ActionListener() {
                    @Override
                    public void onAction() {
                        DlinkApp.getInstance().clearEntries();
                        // Cached app entries and preferences are cleared, except the login, before
                        // going back to the login screen.
                        AppPrefs.getInstance().clearKeepingLogin();
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK leaves LoginActivity as the only activity in a
                        // new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                });

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * The value is the inverse of the toggle: checked, meaning on, sends "OFF" for the
     * wlanDisabled flag. For example, switching the 5 GHz toggle on posts wlanDisabled0=OFF
     * through setWlanConfig.
     */
    void applyToggleState(String flag, boolean isChecked) {
        final RouterApi routerApi = ApiClient.getInstance().getService();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("Action", "");
        fields.put("save", "Apply+Changes");
        fields.put("wlan-url", "/wlbasic.htm");
        fields.put(flag, isChecked ? "OFF" : "ON");
        Intent intent = new Intent(getActivity(), GetPacketsService.class);
        getActivity().stopService(intent);

        AppUtils.showWaitDialog(getActivity());
        routerApi.setWlanConfig(fields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (getActivity() == null) {
                    return;
                }
                AppUtils.dismissProgress();
                //restart application
                final Context context = getActivity();
                AppUtils.showWaitDialogWithTimeout(getActivity(), new ActionListener() {
                    @Override
                    public void onAction() {
                        DlinkApp.getInstance().clearEntries();
                        AppPrefs.getInstance().clearKeepingLogin();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                });

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                AppUtils.dismissProgress();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Maps a band code from the router page to a display label, and returns any unlisted code
     * unchanged. For example "76" gives "5 GHz (A+N+AC)" and "99" gives "99". A null code throws
     * on equals.
     */
    public String getBandLabel(String code) {
        String label="";
        if (code.equals("1")) {
            label = "2.4 GHz (B)";
        } else if (code.equals("2")) {
            label = "2.4 GHz (G)";
        } else if (code.equals("3")) {
            label = "2.4 GHz (B+G)";
        } else if (code.equals("4")) {
            label = "5 GHz (A)";
        } else if (code.equals("10")) {
            label = "2.4 GHz (G+N)";
        } else if (code.equals("11")) {
            label = "2.4 GHz (B+G+N)";
        }else if (code.equals("12")) {
            label = "5 GHz (A+N)";
        }
        else if (code.equals("15")) {
            label = "2.4GHz+5 GHz (A+B+G+N)";
        } else if (code.equals("76")) {
            label = "5 GHz (A+N+AC)";
        } else if (code.equals("64")) {
            label = "5 GHz (AC)";
        } else if (code.equals("72") ||code.equals("71")) {
            label = "5 GHz (N+AC)";
        }
        else if (code.equals("68")) {
            label = "5 GHz (A+AC)";
        }else {
            label = code;
        }
        return label;
    }
    /**
     * Loads the page whose wlan_id matches the digit in the flag into webView5g and sends
     * applyToggleState only after that page has finished loading. The new WebViewClient replaces
     * the one set in getEnabled, so the read-back no longer runs. Any flag other than the two
     * listed does nothing.
     */
    public void retryWlanToggle(final String flag, final boolean toggleState)
    {


        if (flag.equalsIgnoreCase("wlanDisabled0")) {


            webView5g.loadUrl(RouterConfig.baseUrl + "boafrm/formWlanRedirect?redirect-url=wlbasic.htm&wlan_id=0");
            webView5g.getSettings().setJavaScriptEnabled(true);
            webView5g.addJavascriptInterface(new WlanBridge(getActivity()), "HtmlViewer1");
            webView5g.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    applyToggleState(flag, toggleState);
                }
            });


        } else if (flag.equalsIgnoreCase("wlanDisabled1")) {

            webView5g.loadUrl(RouterConfig.baseUrl + "boafrm/formWlanRedirect?redirect-url=wlbasic.htm&wlan_id=1");
            webView5g.getSettings().setJavaScriptEnabled(true);
            webView5g.addJavascriptInterface(new WlanBridge(getActivity()), "HtmlViewer1");
            webView5g.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    applyToggleState(flag, toggleState);
                }
            });
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flags are fixed per toggle here: the 5 GHz toggle always uses wlanDisabled0 and the
        // 2.4 GHz toggle uses wlanDisabled1, whatever their tags hold.
        switch (buttonView.getId()) {


            case R.id.tglBand5:
                retryWlanToggle("wlanDisabled0",isChecked);
                // Setting the same state again does not call this listener a second time, because
                // CompoundButton only notifies listeners on an actual change.
                band5Toggle.setChecked(isChecked);
                break;

            case R.id.tglBand2:
                retryWlanToggle("wlanDisabled1",isChecked);
                band2Toggle.setChecked(isChecked);
                break;
        }


    }

    @Override
    public void onClick(View v) {
        // Without a text change since the view was created, the user gets an alert and nothing is
        // sent.
        if(!hasChanges)
        {
            AppUtils.showAlertDialog(getActivity(), "Wireless Settings", "Please Update first", "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null, null, false);
            return;
        }
        // Both passwords need at least eight characters; otherwise an error alert is shown and no
        // request is sent.
        if(password2gEdit.getText().toString().length() < 8 ||password5gEdit.getText().toString().length() < 8 ){
            AppUtils.showAlertDialog(getActivity(), "Error!", "Password can not be less than 8 characters !!", "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            },null,null,false);
            return;
        }
        Intent intent = new Intent(getActivity(), GetPacketsService.class);
        getActivity().stopService(intent);

        final RouterApi routerApi = ApiClient.getInstance().getService();
        String pass2g;
        String pass5g;
        String password = null;
        // Router version 1.08 or later gets both passwords and the PPP password encrypted with
        // AppUtils.encryptAes; older versions get them as entered, trimmed.
        double routerVersion =  Double.valueOf(AppPrefs.getInstance().getValue("routerVersion"));
        if(routerVersion  >= 1.08) {
            pass2g = AppUtils.encryptAes(getActivity(), password2gEdit.getText().toString().trim());
            pass5g = AppUtils.encryptAes(getActivity(), password5gEdit.getText().toString().trim());
            password = AppUtils.encryptAes(getActivity(), wifiData.getPppPassword());
        }
        else
        {
            pass2g = password2gEdit.getText().toString().trim();
            pass5g = password5gEdit.getText().toString().trim();
            password = wifiData.getPppPassword();
        }
        AppUtils.showWaitDialog(getActivity());

        // One wizard submit carries both SSIDs and passwords, trimmed, along with the PPP
        // credentials from wifiData. A null PPP user name is sent as an empty string.
        HashMap<String, String> fields = new HashMap<>();
        fields.put("done", "");
        fields.put("pppUserName", wifiData.getPppUsername() != null ?wifiData.getPppUsername() : "");
        fields.put("pppPassword", password);
        fields.put("h_security", pass2g);
        fields.put("h_security_5g", pass5g);
        fields.put("h_ssid", ssid2gEdit.getText().toString().trim());
        fields.put("h_ssid_5g", ssid5gEdit.getText().toString().trim());

        routerApi.submitWizard(fields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Reading the body consumes the response. For an unsuccessful response
                    // Retrofit's body() is null, and the resulting exception is caught here, so
                    // both outcomes go on to the restart.
                    response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unlike the other callbacks, this one does not return when the fragment is
                // detached; only the dismiss is skipped.
                if (getActivity() != null) {
                    AppUtils.dismissProgress();
                }
                //restart application
                final Context context = getActivity();
                AppUtils.showWaitDialogWithTimeout(getActivity(), new ActionListener() {
                    @Override
                    public void onAction() {
                        DlinkApp.getInstance().clearEntries();
                        AppPrefs.getInstance().clearKeepingLogin();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                });
            }

            // A failed submit still goes through the same restart, whereas applySetting and
            // applyToggleState only close the progress dialog on failure.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() != null) {
                    AppUtils.dismissProgress();
                }
                //restart application
                final Context context = getActivity();
                AppUtils.showWaitDialogWithTimeout(getActivity(), new ActionListener() {

                    @Override
                    public void onAction() {

                        DlinkApp.getInstance().clearEntries();
                        AppPrefs.getInstance().clearKeepingLogin();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                });

            }
        });

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in the four watched fields allows onClick to submit.
        hasChanges = true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // On Done, the paired toggle's tag picks the form field. For example, when getBand saw a
        // 2.4 GHz label, band2Toggle holds "wlanDisabled1", so the 2.4 GHz SSID is sent as
        // "ssid1". The tags stay null until getBand has run, and calling toString on a null tag
        // throws.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            switch (v.getId()) {
                case R.id.edt2gSsid:
                    if(band2Toggle.getTag().toString().contains("0"))
                        applySetting("ssid0", ssid2gEdit.getText().toString().trim());
                    else
                        applySetting("ssid1", ssid2gEdit.getText().toString().trim());
                    break;

                case R.id.edt5gSsid:
                    if(band5Toggle.getTag().toString().contains("0"))
                        applySetting("ssid0", ssid5gEdit.getText().toString().trim());
                    else
                        applySetting("ssid1", ssid5gEdit.getText().toString().trim());
                    break;


                default:
                    break;
            }

        }
        // Returning false leaves the Done action unconsumed, so the keyboard's default handling
        // still runs.
        return false;
    }

    // JavaScript bridge for the router page loaded with wlan_id=1
    class BandBridge {
        BandBridge(Context mContext) {

        }

        /**
         * The label for the wlan_id=1 page's band code decides which form index belongs to each
         * toggle. For example "10" gives "2.4 GHz (G+N)", which contains "2", so band2Toggle gets
         * index 1 and band5Toggle index 0. A code such as "76" gives the opposite mapping.
         */
        @JavascriptInterface
        public void getBand(String band) {

            if (getActivity() == null) {
                return;
            }
            AppUtils.dismissProgress();
              if(getBandLabel(band).contains("2"))
              {
                  band2Toggle.setTag("wlanDisabled1");
                  band5Toggle.setTag("wlanDisabled0");
              }
              else
              {
                  band2Toggle.setTag("wlanDisabled0");
                  band5Toggle.setTag("wlanDisabled1");
              }
        }

        /**
         * Receives the disabled flag as a string. Boolean.parseBoolean returns true only for
         * "true" in any case, so any other value leaves the band shown as on.
         */
        @JavascriptInterface
        public void getEnabled(final String enabled) {

            if (getActivity() == null) {
                return;
            }
            // JavascriptInterface methods are called off the UI thread, so view changes are posted
            // to it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is detached while the state is set, so syncing from the router
                    // does not post a change back to it.
                    band2Toggle.setOnCheckedChangeListener(null);
                    band2Toggle.setChecked(!Boolean.parseBoolean(enabled));
                    band2Toggle.setOnCheckedChangeListener(WirelessFragment.this);
                    // The 5 GHz page is loaded only after the 2.4 GHz result arrives, so the two
                    // reads happen one after the other.
                    webView5g.loadUrl(RouterConfig.baseUrl + "boafrm/formWlanRedirect?redirect-url=wlbasic.htm&wlan_id=0");
                    webView5g.getSettings().setJavaScriptEnabled(true);
                    webView5g.addJavascriptInterface(new WlanBridge(getActivity()), "HtmlViewer1");
                    webView5g.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return false;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Reports the first "band0" element's disabled flag to
                            // WlanBridge.getEnabled1 under the HtmlViewer1 name.
                            webView5g.loadUrl("javascript:window.HtmlViewer1.getEnabled1(document.getElementsByName('band0')[0].disabled);");
                            // The band1 page, still in webView2g, gives BandBridge.getBand the
                            // band that sets the toggles' tags.
                            webView2g.loadUrl("javascript:window.HtmlViewer.getBand(document.getElementsByName('band1')[0].value);");
                        }
                    });

                }

            });
        }
    }


    // JavaScript bridge for the router page loaded with wlan_id=0
    class WlanBridge {

        public WlanBridge(Context context) {

        }


        /**
         * Ends the load sequence: it closes the wait dialog and sets the 5 GHz toggle to the
         * inverse of the reported disabled flag. For example "true" leaves it unchecked.
         */
        @JavascriptInterface
        public void getEnabled1(final String enabled) {

            if (getActivity() == null) {
                return;
            }
            AppUtils.dismissProgress();
               getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is detached for the same reason as in getEnabled, so this
                    // update does not post a change back to the router.
                    band5Toggle.setOnCheckedChangeListener(null);
                    band5Toggle.setChecked(!Boolean.parseBoolean(enabled));

                    band5Toggle.setOnCheckedChangeListener(WirelessFragment.this);

                }

            });
        }
    }

}
