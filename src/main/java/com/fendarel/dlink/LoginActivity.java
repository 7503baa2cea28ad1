/*
 * Signs the user in to the router's web interface, then scrapes its status and wizard pages and
 * opens HomeActivity. The sign-in button validates the fields, saves or clears remembered
 * credentials, and calls login with the raw password text. If the reply contains "ERROR",
 * fetchChallenge gets a challenge, a salt and a hashing script, computes the hash in a JavaScript
 * context, and calls login once more without retry. A successful login starts StatusTask, whose
 * Wi-Fi objects are passed on to WizardSettingTask. The steps share data through AppPrefs, and
 * every failure path dismisses the progress dialog.
 */
package com.fendarel.dlink;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.model.WifiDataModel;
import com.fendarel.dlink.model.status.LanInfo;
import com.fendarel.dlink.model.status.RouterInfo;
import com.fendarel.dlink.model.wireless.Wireless1Config;
import com.fendarel.dlink.model.wireless.Wireless2Config;
import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.liquidplayer.webkit.javascriptcore.JSContext;
import org.liquidplayer.webkit.javascriptcore.JSValue;

public class LoginActivity extends AppCompatActivity {

    EditText usernameField, passwordField;
    Button signInButton;
    WebView webView;
    Typeface typeface;
    CheckBox rememberMeBox;
    /**
     * Set by fetchChallenge's first callback and read by its nested second callback, so they carry
     * the challenge state between the two asynchronous requests.
     */
    private String hashScript;
    private String signingInput;
    private String challenge;
    private String loginHash;


    /**
     * Posts the user name, the given hash and a fixed "Apply+Changes" value. Success is judged
     * only by the reply body not containing "ERROR". Retrofit delivers these callbacks on the
     * Android main thread, so they can touch views and dialogs directly.
     */
    public void login(final String loginHash, final boolean retry) {
        ApiClient.getInstance().getService().login(usernameField.getText()
                .toString(), loginHash, "Apply+Changes").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                String respString="";
                // If the body is null, string() throws here and the catch leaves respString empty.
                // The null branch below then handles that case.
                try {
                    respString =responseBody.string();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (responseBody != null){
                    try {
                        // Any reply text without "ERROR" counts as a login, including an empty
                        // body.
                        if (!respString.contains("ERROR")) {
                            AppPrefs.getInstance().putValue("userName", usernameField.getText
                                    ().toString().trim());
                            // Stores whatever was sent as the hash. That is the computed hash
                            // after a challenge round, or the raw password text if the first
                            // attempt was accepted.
                            AppPrefs.getInstance().putValue("password", loginHash);
                            // The progress dialog stays open, because the two scraping tasks that
                            // follow are the ones that close it.
                            new StatusTask().execute();
                        } else {
                            // Only the sign-in button passes true, and fetchChallenge always
                            // passes false. A second "ERROR" therefore shows the alert instead of
                            // starting another challenge round.
                            if (retry) {
                                fetchChallenge();
                            } else {
                                AppUtils.dismissProgress();
                                AppUtils.showAlertDialog(LoginActivity.this, "D-Link 850 Router", "The " +
                                        "username or password is incorrect ", "Ok", new DialogInterface
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null, null, false);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.dismissProgress();
                        e.printStackTrace();
                    }
                }else {
                    AppUtils.dismissProgress();
                    webView.loadUrl(RouterConfig.baseUrl + "wizard_new.htm");
                    Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.dismissProgress();
                webView.loadUrl(RouterConfig.baseUrl + "wizard_new.htm");
                AppUtils.showAlertDialog(LoginActivity.this, "Check Connection", "Please check " +
                        "whether you are connected to the D-Link 850 ET Router",
                        "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null, false);

            }
        });
    }


    /**
     * Runs two requests in order: first the challenge and salt, then the hashing script. Only
     * after both succeed does it call login with the computed hash. Every failure closes the
     * progress dialog and shows a toast or an alert.
     */
    public void fetchChallenge() {
        ApiClient.getInstance().getService().getWizardTick().enqueue(new Callback<ResponseBody>() {
            @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                try {
                    if (responseBody != null) {
                        // The reply is read as "challenge,salt" and split at the first comma. For
                        // example, "abc,xyz" gives the challenge "abc" and the salt "xyz". A reply
                        // with no comma makes indexOf return -1, substring throws, and the outer
                        // catch shows "Please Try Again".
                        final String responseChallenge = responseBody.string().trim();
                        challenge = responseChallenge.substring(0, responseChallenge.indexOf(","));
                        String passwordSalt = responseChallenge.substring(responseChallenge.indexOf(",") + 1);
                        String inputPassword = passwordField.getText().toString();
                        // The salt is prefixed to the password exactly as typed, without trimming.
                        signingInput = passwordSalt + inputPassword;
                        ApiClient.getInstance().getService().getHmacScript().enqueue(new Callback<ResponseBody>() {      ///////getting hashscript
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    // The script is fetched and evaluated in a new JSContext on
                                    // every attempt. An empty body makes string() throw, and the
                                    // catch below handles it.
                                    hashScript = response.body().string();
                                    JSContext context = new JSContext();
                                    context.evaluateScript(hashScript);
                                    // hex_hmac_md5 must be a global defined by the loaded script.
                                    // If it is missing, toFunction fails and the catch reports
                                    // "Please Try Again".
                                    JSValue result = context.property("hex_hmac_md5");
                                    // The first call takes (salt+password, challenge). Its result
                                    // is also saved as "privateKey" for use outside this class.
                                    JSValue privateKey = result.toFunction().call(null, signingInput, challenge);
                                    AppPrefs.getInstance().putValue("privateKey", privateKey.toString());
                                    // The second call takes (privateKey, challenge), with the same
                                    // challenge, and gives the value sent as the login hash.
                                    JSValue loginHashValue = result.toFunction().call(null, privateKey.toString(), challenge);
                                    loginHash = loginHashValue.toString();
                                    // retry is false, so a rejected hash ends in the
                                    // incorrect-credentials alert.
                                    login(loginHash, false);
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                    AppUtils.dismissProgress();
                                    Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                t.printStackTrace();
                                AppUtils.dismissProgress();
                                Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        AppUtils.dismissProgress();
                        AppUtils.showAlertDialog(LoginActivity.this, "Check Connection", "Please check " +
                                        "whether you are connected to the D-Link 850 ET Router",
                                "Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, null, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.dismissProgress();
                    Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppUtils.dismissProgress();
                Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Clears old errors, then checks the user name before the password. Only the first empty field
     * gets the error and focus. The check trims whitespace, but login later sends the untrimmed
     * password.
     */
    public boolean validateInputs() {
        usernameField.setError(null);
        passwordField.setError(null);

        if (TextUtils.isEmpty(usernameField.getText().toString().trim())) {
            usernameField.setError("this field is mandatory");
            usernameField.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            passwordField.setError("this field is mandatory");
            passwordField.requestFocus();
            return false;
        }

        return true;
    }


    // set default layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        signInButton = findViewById(R.id.btnSignIn);
        usernameField = findViewById(R.id.edtUsername);
        passwordField = findViewById(R.id.edtPassword);
        rememberMeBox = findViewById(R.id.checkBoxRememberMe);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/NeoTech-Light.otf");
        usernameField.setTypeface(typeface);
        passwordField.setTypeface(typeface);
        rememberMeBox.setTypeface(typeface);

        webView = findViewById(R.id.webView);
        // The wizard page loads into the embedded WebView at startup, and the error paths load it
        // again.
        webView.loadUrl(RouterConfig.baseUrl + "wizard_new.htm");

        // Prefilling depends only on a non-empty remembered user name. The password is copied from
        // "login_password" whatever it holds.
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getValue("login_username"))) {
            usernameField.setText(AppPrefs.getInstance().getValue("login_username"));
            passwordField.setText(AppPrefs.getInstance().getValue("login_password"));
            rememberMeBox.setChecked(true);
        }

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInputs())
                    return;

                // These "login_*" keys hold the typed text for prefilling. They are separate from
                // "userName" and "password", which login writes after success.
                if (rememberMeBox.isChecked()) {
                    AppPrefs.getInstance().putValue("login_username", usernameField.getText().toString());
                    AppPrefs.getInstance().putValue("login_password", passwordField.getText().toString());
                } else {
                    AppPrefs.getInstance().putValue("login_username", "");
                    AppPrefs.getInstance().putValue("login_password", "");
                }

                AppUtils.showWaitDialog(LoginActivity.this);
                // The first attempt sends the raw password text in the hash field with retry
                // enabled. fetchChallenge runs only if the router rejects it.
                login(passwordField.getText().toString(), true);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Second scraping step, started by StatusTask. It reads SSIDs, security settings and PPP
     * credentials from the wizard settings page into a WifiDataModel, then saves that model and
     * opens HomeActivity.
     */
    class WizardSettingTask extends AsyncTask<List<Object>, Void, Void> {
        WifiDataModel settings = new WifiDataModel();
        Wireless1Config wifi24;
        Wireless2Config wifi5;
        private Document document;

        @Override
        protected Void doInBackground(List<Object>... params) {
            // The list order is fixed by StatusTask: index 0 is the Wireless1Config and index 1
            // the Wireless2Config. These casts run outside the try, so a different order throws
            // out of doInBackground.
            wifi24 = (Wireless1Config) params[0].get(0);
            wifi5 = (Wireless2Config) params[0].get(1);
            try {
                // The page is fetched and parsed with a 5000 ms timeout.
                document = Jsoup.parse(new URL(RouterConfig.baseUrl + "wizard_setting.htm"), 5000);
                // routerVersion is written by StatusTask. A value such as "1.07" is below 1.08, so
                // the task cancels itself. AsyncTask then calls onCancelled instead of
                // onPostExecute, so HomeActivity never opens and only the finishing alert appears.
                // A missing or non-numeric value throws into the catch below.
                if(Double.parseDouble(AppPrefs.getInstance().getValue("routerVersion"))<1.08){
                    cancel(false);
                    runOnUiThread(() -> {
                        AppUtils.dismissProgress();
                        AppUtils.showFinishingAlert("Please upgrade your firmware version. Application services are not supported for this version","D-Link", LoginActivity.this);
                    });
                }else {
                    // The values are taken from the third script element's source. A page with
                    // fewer scripts throws and is handled by the catch.
                    Element table = document.select("script").get(2);
                    // The lookbehind keeps only the text between ssid_2g=" and the next quote or
                    // newline. For example, ssid_2g="Home" yields Home. When nothing matches, the
                    // field is left unset on settings.
                    Pattern patternSsid24 = Pattern.compile("(?<=ssid_2g=\")[^\\n\"]+");
                    Matcher matcherSsid24 = patternSsid24.matcher(table.html());
                    if (matcherSsid24.find()) {
                        settings.setSsid2g(matcherSsid24.group());
                    }

                    Pattern patternSsid5 = Pattern.compile("(?<=ssid_5g=\")[^\\n\"]+");
                    Matcher matcherSsid5 = patternSsid5.matcher(table.html());
                    if (matcherSsid5.find()) {
                        settings.setSsid5g(matcherSsid5.group());
                    }

                    Pattern patternSecurity24 = Pattern.compile("(?<=security_2g=\")[^\\n\"]+");
                    Matcher matcherSecurity24 = patternSecurity24.matcher(table.html());
                    if (matcherSecurity24.find()) {
                        settings.setSecurity2g(matcherSecurity24.group());
                    }

                    Pattern patternSecurity5 = Pattern.compile("(?<=security_5g=\")[^\\n\"]+");
                    Matcher matcherSecurity5 = patternSecurity5.matcher(table.html());
                    if (matcherSecurity5.find()) {
                        settings.setSecurity5g(matcherSecurity5.group());
                    }

                    // The PPP patterns expect a space after "=" and single quotes. For example,
                    // pppusername= 'abc' yields abc.
                    Pattern patternPPPusername = Pattern.compile("(?<=pppusername= ')[^\\n']+");
                    Matcher matcherPPPusername = patternPPPusername.matcher(table.html());
                    if (matcherPPPusername.find()) {
                        settings.setPppUsername(matcherPPPusername.group());
                    }

                    Pattern patternPPPpassword = Pattern.compile("(?<=ppppassword= ')[^\\n']+");
                    Matcher matcherPPPpassword = patternPPPpassword.matcher(table.html());
                    if (matcherPPPpassword.find()) {
                        settings.setPppPassword(matcherPPPpassword.group());
                    }
                }
            } catch (Exception e) {
                // Cancelling here also means onPostExecute is skipped, so no data is saved and
                // HomeActivity does not open. The toast is posted to the UI thread because this
                // runs in the background.
                AppUtils.dismissProgress();
                cancel(false);
                runOnUiThread(() -> Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            AppUtils.dismissProgress();
            // Attaches the per-radio objects scraped by StatusTask, and sets both encryption
            // fields to empty strings before the status update calls.
            settings.setWireless1Config(wifi24);
            settings.setWireless2Config(wifi5);
            settings.setEncryption2g("");
            settings.setEncryption5g("");

            settings.updateSsid2gStatus();
            settings.updateSsid5gStatus();

            // The whole model is saved as JSON under "wifi_data" for later screens to read.
            AppPrefs.getInstance().putValue("wifi_data", new Gson().toJson(settings));
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            // These flags clear the task stack, so Back from HomeActivity does not return to this
            // login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * First scraping step after login. It fills router info, per-radio Wi-Fi objects and LAN info
     * from the status page, and stores selected values in AppPrefs. Any exception cancels the
     * task, so WizardSettingTask never starts.
     */
    class StatusTask extends AsyncTask<Void, Void, Void> {
        RouterInfo routerInfo = new RouterInfo();
        Wireless1Config wifi24 = new Wireless1Config();
        Wireless2Config wifi5 = new Wireless2Config();
        LanInfo lanInfo = new LanInfo();
        private String ssid;
        private Document document;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The status page is fetched and parsed with a 5000 ms timeout.
                document = Jsoup.parse(new URL(RouterConfig.baseUrl + "status.htm"), 5000);
                Element table = document.select("table").get(1); //select the second table.
                Elements rows = table.select("tr");
                for (int i = 1; i < rows.size(); i++) { //the first row is skipped.
                    // Each row's first cell is compared with every known label, and the second
                    // cell supplies the value. Rows whose label matches none are ignored, but a
                    // row with no cells throws and cancels the task.
                    if ((rows.get(i).children().get(0).text().equals("Model Number"))) {
                        routerInfo.setModelNumber(rows.get(i).children().get(1).text());
                        AppPrefs.getInstance().putValue("modelnumber", rows.get(i).children().get(1).text());
                    }
                    if ((rows.get(i).children().get(0).text().equals("MAC Address"))) {
                        AppPrefs.getInstance().putValue("macaddress", rows.get(i).children().get(1).text());
                    }
                    if ((rows.get(i).children().get(0).text().equals("Uptime"))) {
                        routerInfo.setUptime(rows.get(i).children().get(1).text());
                    }
                    if ((rows.get(i).children().get(0).text().equals("Firmware Version"))) {
                        routerInfo.setFirmwareVersion(rows.get(i).children().get(1).text());
                        AppPrefs.getInstance().putValue("firmware_version", rows.get(i).children().get(1).text());
                        // The version is the text after the first "-", cut to four characters. For
                        // example, "AB-1.08.02" gives "1.08", which is parsed to 1.08 and stored
                        // as "1.08" for WizardSettingTask's check. A value with no "-" or too
                        // short a tail throws and cancels the task.
                        String firmware = AppPrefs.getInstance().getValue("firmware_version").split("-")[1].substring(0,4);
                        double firmVal = Double.parseDouble(firmware);
                        AppPrefs.getInstance().putValue("routerVersion", String.valueOf(firmVal));
                    }
                    if ((rows.get(i).children().get(0).text().equals("Hardware Version"))) {
                        routerInfo.setHardwareVersion(rows.get(i).children().get(1).text());
                    }
                    if ((rows.get(i).children().get(0).text().equals("Manufacturer"))) {
                        routerInfo.setManufacturer(rows.get(i).children().get(1).text());
                        AppPrefs.getInstance().putValue("manufacturer", rows.get(i).children().get(1).text());
                    }
                    if ((rows.get(i).children().get(0).text().equals("Device Serial Number"))) {
                        routerInfo.setSerialNumber(rows.get(i).children().get(1).text());
                    }
                    if ((rows.get(i).children().get(0).text().equals("Build Time"))) {
                        routerInfo.setBuildTime(rows.get(i).children().get(1).text());
                    }
                }

                Elements scripts2 = document.select("script");
                // Per-radio values come from the second script element. Array index [0] fills
                // wifi24 and index [1] fills wifi5.
                Element table2 = scripts2.get(1);

                // The format expected is a space before "=" and none after it, with single quotes.
                // For example, ssid_drv[0] ='Home' yields Home.
                Pattern patternSsid24 = Pattern.compile("(?<=ssid_drv\\[0\\] =')[^\\n']+");
                Matcher matcherSsid24 = patternSsid24.matcher(table2.html());
                if (matcherSsid24.find()) {
                    ssid = matcherSsid24.group();
                    // Only the first radio's SSID is also saved to AppPrefs.
                    AppPrefs.getInstance().putValue("ssid", ssid);
                    wifi24.setSsid(ssid);
                }

                Pattern patternSsid5 = Pattern.compile("(?<=ssid_drv\\[1\\] =')[^\\n']+");
                Matcher matcherSsid5 = patternSsid5.matcher(table2.html());
                if (matcherSsid5.find()) {
                    wifi5.setSsid(matcherSsid5.group());
                }

                // Accepts either a colon-separated address of 17 characters, such as
                // aa:bb:cc:dd:ee:ff, or 12 bare hex digits. Other formats leave the BSSID unset.
                Pattern patternBssid24 = Pattern.compile("(?<=bssid_drv\\[0\\] =')([a-fA-F0-9:]{17}|[a-fA-F0-9]{12})");
                Matcher matcherBssid24 = patternBssid24.matcher(table2.html());
                if (matcherBssid24.find()) {
                    wifi24.setBssid(matcherBssid24.group());
                }

                Pattern patternBssid5 = Pattern.compile("(?<=bssid_drv\\[1\\] =')([a-fA-F0-9:]{17}|[a-fA-F0-9]{12})");
                Matcher matcherBssid5 = patternBssid5.matcher(table2.html());
                if (matcherBssid5.find()) {
                    wifi5.setBssid(matcherBssid5.group());
                }

                // Channel and client counts must be quoted digits. For example, channel_drv[0]
                // ='6' yields 6.
                Pattern patternChannel24 = Pattern.compile("(?<=channel_drv\\[0\\] =')\\d+");
                Matcher matcherChannel24 = patternChannel24.matcher(table2.html());
                if (matcherChannel24.find()) {
                    wifi24.setChannelNumber(matcherChannel24.group());
                }

                Pattern patternChannel5 = Pattern.compile("(?<=channel_drv\\[1\\] =')\\d+");
                Matcher matcherChannel5 = patternChannel5.matcher(table2.html());
                if (matcherChannel5.find()) {
                    wifi5.setChannelNumber(matcherChannel5.group());
                }

                Pattern patternClient24 = Pattern.compile("(?<=clientnum\\[0\\] =')\\d+");
                Matcher matcherClient24 = patternClient24.matcher(table2.html());
                if (matcherClient24.find()) {
                    wifi24.setAssociatedClients(matcherClient24.group());
                }

                Pattern patternClient5 = Pattern.compile("(?<=clientnum\\[1\\] =')\\d+");
                Matcher matcherClient5 = patternClient5.matcher(table2.html());
                if (matcherClient5.find()) {
                    wifi5.setAssociatedClients(matcherClient5.group());
                }

                Pattern patternEncryption24 = Pattern.compile("(?<=wep\\[0\\] =')\\w+");
                Matcher matcherEncryption24 = patternEncryption24.matcher(table2.html());
                if (matcherEncryption24.find()) {
                    wifi24.setEncryption(matcherEncryption24.group());
                }

                Pattern patternEncryption5 = Pattern.compile("(?<=wep\\[1\\] =')\\w+");
                Matcher matcherEncryption5 = patternEncryption5.matcher(table2.html());
                if (matcherEncryption5.find()) {
                    wifi5.setEncryption(matcherEncryption5.group());
                }

                // Mode and band values are unquoted digits placed directly after "=".
                Pattern patternWlanMode24 = Pattern.compile("(?<=wlanMode\\[0\\] =)\\d+");
                Matcher matcherWlanMode24 = patternWlanMode24.matcher(table2.html());
                if (matcherWlanMode24.find()) {
                    wifi24.setMode(matcherWlanMode24.group());
                }

                Pattern patternWlanMode5 = Pattern.compile("(?<=wlanMode\\[1\\] =)\\d+");
                Matcher matcherWlanMode5 = patternWlanMode5.matcher(table2.html());
                if (matcherWlanMode5.find()) {
                    wifi5.setMode(matcherWlanMode5.group());
                }

                Pattern patternBand24 = Pattern.compile("(?<=band\\[0\\] =)\\d+");
                Matcher matcherBand24 = patternBand24.matcher(table2.html());
                if (matcherBand24.find()) {
                    wifi24.setBand(matcherBand24.group());
                }

                Pattern patternBand5 = Pattern.compile("(?<=band\\[1\\] =)\\d+");
                Matcher matcherBand5 = patternBand5.matcher(table2.html());
                if (matcherBand5.find()) {
                    wifi5.setBand(matcherBand5.group());
                }

                // LAN details are written into the page by document.write calls in the first
                // script element, so they are not in the parsed tables.
                Element element = document.select("script").first();
                String script = element.html();
                // group() returns the parenthesised argument including the parentheses. Because of
                // [^)]+, it stops at the argument's first ")".
                Pattern patternLan = Pattern.compile("(?<=document\\.write)\\(([^)]+)\\)");
                Matcher matcherLan = patternLan.matcher(script);
                String match = "";
                // The loop keeps the latest match and stops at the first one containing "DHCP". If
                // none contains it, the last call is used, and if there are none, match stays
                // empty and no LAN rows are found.
                while (matcherLan.find()) {
                    match = matcherLan.group();
                    if (matcherLan.group().contains("DHCP"))
                        break;
                }
                // Removes every "('" and "')" and all backslashes. For example, ('<tr><td>IP
                // Address<\/td>...') becomes <tr><td>IP Address</td>....
                String cleanHtml = match.replaceAll("\\('", "");
                cleanHtml = cleanHtml.replaceAll("'\\)", "");
                cleanHtml = cleanHtml.replaceAll("\\\\", "");
                // The rows are wrapped in a table because an HTML parser does not keep tr elements
                // found outside a table.
                Document doc = Jsoup.parse("<table>" + cleanHtml + "</table>");

                Elements tr = doc.select("tr");
                // Starts at index 0 because this fragment has no header row.
                for (int i = 0; i < tr.size(); i++) {
                    if ((tr.get(i).children().get(0).text().equals("Attain IP Protocol"))) {
                        lanInfo.setAttainIpProtocol(tr.get(i).children().get(1).text());
                        AppPrefs.getInstance().putValue("Attain_IP_Protocol", tr.get(i).children().get(1).text());
                    }
                    if ((tr.get(i).children().get(0).text().equals("IP Address"))) {
                        lanInfo.setIpAddress(tr.get(i).children().get(1).text());
                        AppPrefs.getInstance().putValue("ipAddress", tr.get(i).children().get(1).text());
                    }
                    if ((tr.get(i).children().get(0).text().equals("Subnet Mask"))) {
                        lanInfo.setSubnetMask(tr.get(i).children().get(1).text());
                    }
                    if ((tr.get(i).children().get(0).text().equals("Default Gateway"))) {
                        lanInfo.setDefaultGateway(tr.get(i).children().get(1).text());
                    }
                    if ((tr.get(i).children().get(0).text().equals("MAC Address"))) {
                        lanInfo.setMacAddress(tr.get(i).children().get(1).text());
                    }
                }
            } catch (Exception e) {
                // Cancelling skips onPostExecute, so the chain stops and WizardSettingTask never
                // runs.
                AppUtils.dismissProgress();
                cancel(false);
                runOnUiThread(() -> Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The order must match the casts in WizardSettingTask.doInBackground: wifi24 first,
            // then wifi5.
            List<Object> objects = new ArrayList<>();
            objects.add(wifi24);
            objects.add(wifi5);
            new WizardSettingTask().execute(objects);
        }
    }
}
