/*
 * Shows the router's URL filter list, lets the user add a URL, and keeps the black list and white
 * list radio buttons in step with the router's current mode. onViewCreated loads the router's
 * urlfilter.htm twice. The WebView copy runs a script that reports the mode through
 * RadioStatusBridge. UrlListLoader scrapes the list rows with Jsoup into urlList and binds them to
 * the RecyclerView. onClick posts the new entry using blackListMode and then reloads the list.
 */
package com.fendarel.dlink.filtering;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import okhttp3.ResponseBody;

import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.adapter.UrlFilterAdapter;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.api.RouterApi;
import com.fendarel.dlink.model.LoginInfo;
import com.fendarel.dlink.ui.NeoTechEditText;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Handle url base internet filter
 */
public class UrlFilteringFragment extends Fragment implements View.OnClickListener {
    WebView webView;
    private RadioGroup radioGroup;
    private RadioButton blackListButton;
    private RadioButton whiteListButton;
    private RecyclerView recyclerView;
    private NeoTechTextView applyButton;
    private NeoTechEditText urlField;
    /**
     * Rows scraped from the router page; each LoginInfo holds a row's text as username and its
     * input name as password. The loader appends to whichever list this field refers to when it
     * runs.
     */
    private List<LoginInfo> urlList;
    private boolean blackListMode = false;                      //false when user white listed

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_urlfiltering, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        urlList = new ArrayList<>();
        applyButton = view.findViewById(R.id.txtApplyChanges);
        applyButton.setOnClickListener(this);
        urlField = view.findViewById(R.id.edtUrlFiltering);
        recyclerView = view.findViewById(R.id.recyclerUlrFiltering);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        radioGroup = view.findViewById(R.id.radioGrp);
        blackListButton = view.findViewById(R.id.radBtnBlackList);
        whiteListButton = view.findViewById(R.id.radBtnWhiteList);
        // The only place blackListMode changes; both user taps and the bridge's setChecked calls
        // land here.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radBtnBlackList:
                        blackListMode = true;
                        break;
                    case R.id.radBtnWhiteList:
                        blackListMode  = false;
                        break;
                }
            }
        });
        webView = view.findViewById(R.id.webViewUrlFiltering);
        // JavaScript must be enabled so the injected javascript: URL below runs and can call the
        // bridge registered as window.RadioStatus.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new RadioStatusBridge(), "RadioStatus");
        webView.setWebViewClient(new WebViewClient() {
            // Runs after every finished page load, so each load re-syncs the radio buttons with
            // the router page's white list checkbox state.
            public void onPageFinished(WebView view, String url) {
                //Need to know which mode currently selected
                webView.loadUrl("javascript:window.RadioStatus.getdata(document.getElementsByName('urlFilterWhite')[0].checked);");
            }
        });
        // The WebView and UrlListLoader fetch the same page separately: the WebView supplies only
        // the mode and the loader supplies only the list.
        webView.loadUrl(RouterConfig.baseUrl + "urlfilter.htm");
        new UrlListLoader().execute();
    }


    public boolean validateInput() {
        // Only emptiness is checked; the URL is sent as typed after trimming.
        if (TextUtils.isEmpty(urlField.getText().toString().trim())) {
            urlField.setError("This Field is mandatoy");
            urlField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (validateInput()) {
            if (getActivity() != null) {
                AppUtils.showWaitDialog(getActivity());
            }
            RouterApi routerApi = ApiClient.getInstance().getService();
            HashMap<String, String> inputMap = new HashMap<>();
            inputMap.put("addFilterUrl", "Apply+Changes");
            inputMap.put("enabled", "ON");
            inputMap.put("submit-url", "/urlfilter.htm");
            inputMap.put("url", urlField.getText().toString().trim());
            // Black list sends urlFilterBlack with urlFilterMode "0", and white list sends
            // urlFilterWhite with "1", so the default false posts a white list entry.
            if (blackListMode) {
                inputMap.put("urlFilterBlack", "blackList");
                inputMap.put("urlFilterMode", "0");
            } else {
                inputMap.put("urlFilterWhite", "whiteList");
                inputMap.put("urlFilterMode", "1");
            }
            Call<ResponseBody> call = routerApi.saveFilterEntry(inputMap);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The reload fills a fresh list, so entries are not duplicated and the bound
                    // adapter keeps its own list until the reload sets a new one.
                    urlList = new ArrayList<>();
                    if (getActivity() != null) {
                        // The list is reloaded after any response, including an error status,
                        // while the fragment is attached; a network failure skips the reload.
                        new UrlListLoader().execute();
                        AppUtils.dismissProgress();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getActivity() != null) {
                        AppUtils.dismissProgress();
                    }
                }
            });

        }
    }

    /**
     * Loads the list off the UI thread: onPreExecute and onPostExecute run on the UI thread around
     * doInBackground, which fills urlList.
     */
    class UrlListLoader extends AsyncTask<Void, Void, Void> {
        Document document;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showWaitDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity() != null) {
                AppUtils.dismissProgress();
                // A new adapter is set on each load, bound to the list that doInBackground filled.
                recyclerView.setAdapter(new UrlFilterAdapter(getActivity(), urlList));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Fetches and parses the page with a 5000 ms timeout.
                document = Jsoup.parse(new URL(RouterConfig.baseUrl + "urlfilter.htm"), 5000);
                // Takes the rows of the second table on the page. get(1) throws if there are fewer
                // than two tables; the catch below absorbs it and leaves the list empty.
                Elements tables = document.select("table").get(1).select("tr");
                // Starts at index 2 to skip the first two rows, so a table with five rows yields
                // three entries, from rows 2, 3 and 4.
                for (int i = 2; i < tables.size(); i++) {
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setUsername(tables.get(i).text());
                    // The name attribute comes from the first input in the second cell. A row with
                    // fewer than two cells or no input throws and ends the loop, keeping the rows
                    // already added.
                    loginInfo.setPassword(Jsoup.parse(tables.get(i).children().get(1).html()).getElementsByTag("input").first().attr("name"));
                    urlList.add(loginInfo);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    class RadioStatusBridge {
        @JavascriptInterface
        public void getdata(String value) {
            // Boolean.parseBoolean gives true only for "true", ignoring case; any other value,
            // including null, selects the black list.
            final boolean checked = Boolean.parseBoolean(value);
            if (getActivity() == null) {
                return;
            }
            // JavaScript interface calls arrive on a WebView background thread, so the radio
            // buttons are changed on the UI thread. setChecked then fires the group listener,
            // which updates blackListMode.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (checked) {
                        whiteListButton.setChecked(true);
                    } else {
                        blackListButton.setChecked(true);
                    }
                }
            });
        }
    }
}
