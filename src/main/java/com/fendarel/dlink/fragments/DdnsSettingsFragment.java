/*
 * Loads the router's DDNS settings page into three text fields and sends edited values back
 * through ApiClient. onViewCreated wires the listeners, disables the update button and starts
 * DdnsFetchTask, whose onPostExecute fills the fields. Every text change, including that fill,
 * enables the button. saveSettings validates the fields, chooses a plain or AES-encrypted password
 * from the stored router version, stops GetPacketsService and posts a parameter map, leaving the
 * screen once any response arrives.
 */
package com.fendarel.dlink.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.services.GetPacketsService;
import com.fendarel.dlink.ui.NeoTechEditText;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DdnsSettingsFragment extends Fragment implements View.OnClickListener, TextWatcher {
    NeoTechTextView updateButton;
    NeoTechEditText domainNameInput, userNameInput, passwordInput;
    private Document document;
    /**
     * domainName, userName and password are written by DdnsFetchTask on a background thread and
     * stay null for any value not read when the fetch fails; fillFields then sets that null text.
     */
    String domainName;
    String userName;
    String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ddns_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateButton = view.findViewById(R.id.txtDDNSUpdate);
        domainNameInput = view.findViewById(R.id.edtDDNSDomainName);
        userNameInput = view.findViewById(R.id.edtDDNSUserName);
        passwordInput = view.findViewById(R.id.edtDDNSPassword);
        updateButton.setOnClickListener(this);
        updateButton.setEnabled(false);
        // One watcher serves all three fields, so setText in fillFields also fires onTextChanged
        // and enables the button.
        domainNameInput.addTextChangedListener(this);
        userNameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        ((HomeActivity) getActivity()).setToolbarTitle("DDNS Settings");
        fetchSettings();
    }

    @Override
    public void onClick(View view) {
        // Only the update button registers this listener.
        switch (view.getId()) {
            case R.id.txtDDNSUpdate:
                saveSettings();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any change in any field enables the button; nothing here disables it again.
        updateButton.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void saveSettings() {
        // validateInputs marks the first empty field with an error, and nothing is sent.
        if (!validateInputs()) return;
        AppUtils.showWaitDialog(getActivity());
        String pwd = "";
        // Firmware 1.08 and later expects the password encrypted
        if(Double.valueOf(AppPrefs.getInstance().getValue("routerVersion")) >= 1.08) {
            pwd = AppUtils.encryptAes(getActivity(), passwordInput.getText().toString().trim());
        } else {
            pwd = passwordInput.getText().toString();
        }
        HashMap<String, String> params = new HashMap<>();
        String submit_url = "/ddns.htm";
        // DDNS is always sent as enabled with type "0"; only the user, password and domain come
        // from the form.
        String ddnsEnabled = "ON";
        String ddnsType = "0";
        String ddnsPassword = pwd;
        String ddnsUser = userNameInput.getText().toString().trim();
        String ddnsDomainName = domainNameInput.getText().toString().trim();
        String apply = "Apply+Changes";

        // submit-url and apply carry fixed values sent with every save.
        params.put("submit-url", submit_url);
        params.put("ddnsEnabled", ddnsEnabled);
        params.put("ddnsType", ddnsType);
        params.put("ddnsPassword", ddnsPassword);
        params.put("ddnsUser", ddnsUser);
        params.put("ddnsDomainName", ddnsDomainName);
        params.put("apply", apply);
        Intent intent = new Intent(getActivity(), GetPacketsService.class);
        // GetPacketsService is stopped before the request goes out and is not restarted in this
        // class.
        getActivity().stopService(intent);
        ApiClient.getInstance().getService().setDdnsConfig(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any response, whatever its HTTP status, closes the dialog and goes back; the
                // getActivity check skips both once the fragment is detached.
                if(getActivity() != null) {
                    AppUtils.dismissProgress();
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the dialog is closed and the error shown, so the user stays on the
                // form with the entered values.
                if(getActivity() != null) {
                    AppUtils.dismissProgress();
                    Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks user name, then password, then domain name, stopping at the first one that is empty
     * after trimming; fields that passed have their error cleared, later ones are left as they
     * were. Example: a filled user name and a blank password clear the user name error, set
     * "Password Can't be Empty" and return false without looking at the domain.
     */
    private boolean validateInputs() {
        EditText errorEditText = null;
        String errorMessage = "";
        if (TextUtils.isEmpty(userNameInput.getText().toString().trim())) {
            errorEditText = userNameInput;
            errorMessage = "User Name Can't be Empty";
        } else {
            userNameInput.setError(null);
            if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                errorEditText = passwordInput;
                errorMessage = "Password Can't be Empty";
            } else {
                passwordInput.setError(null);
                if (TextUtils.isEmpty(domainNameInput.getText().toString().trim())) {
                    errorEditText = domainNameInput;
                    errorMessage = "Domain Name Can't be Empty";
                } else {
                    domainNameInput.setError(null);
                    return true;
                }
            }
        }
        // Every path that reaches here has assigned errorEditText, so it is never null at this
        // point.
        errorEditText.setError(errorMessage);
        return false;
    }

    /**
     * An inner class so that it can write the fragment's document and the three string fields.
     */
    class DdnsFetchTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showWaitDialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL url = new URL(RouterConfig.baseUrl + "ddns.htm");
                document = Jsoup.parse(url, 5000);
                // Values come from rows 3, 4 and 5 of the second table: the value attribute of the
                // first input in each row's second cell, for domain, user and password in that
                // order. A missing row, cell or input throws, and fields after it stay null.
                ArrayList<Element> dataRows = document.select("table").get(1).select("tr");
                domainName = dataRows.get(3).select("td").get(1).select("input").get(0).attr("value");
                userName = dataRows.get(4).select("td").get(1).select("input").get(0).attr("value");
                password = dataRows.get(5).select("td").get(1).select("input").get(0).attr("value");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(getActivity() != null) {
                AppUtils.dismissProgress();
                // onPostExecute already runs on the main thread, where runOnUiThread runs the
                // Runnable at once.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillFields();
                    }
                });
            }
        }
    }

    private void fetchSettings() {
        // A new task each call, since an AsyncTask instance runs only once.
        new DdnsFetchTask().execute();
    }

    private void fillFields() {
        domainNameInput.setText(domainName);
        userNameInput.setText(userName);
        passwordInput.setText(password);
    }
}
