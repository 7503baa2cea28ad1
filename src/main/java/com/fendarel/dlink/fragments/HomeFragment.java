/*
 * Builds the home screen: after inflation, onViewCreated fills a ViewPager with four child pages,
 * binds a CircleIndicator to it, and shows the model, IP protocol and IP address strings stored in
 * AppPrefs. Two of the pages are also registered as DlinkApp listeners, so the pager and the
 * app-wide listeners share the same instances. An AsyncTask is also declared that fetches the
 * stats page with Jsoup, pulls the index-0 tx and rx packet counters out of its first script
 * element by regex, and stores them in fields.
 */
package com.fendarel.dlink.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendarel.dlink.DlinkApp;
import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.RouterConfig;
import com.fendarel.dlink.adapter.TabPagerAdapter;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.relex.circleindicator.CircleIndicator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HomeFragment extends Fragment {

    /**
     * Parsed stats page; it is written on the worker thread inside doInBackground.
     */
    private Document statsDocument;
    private NeoTechTextView ipAddressText, modelNumberText, attainIpText;
    private CircleIndicator pageIndicator;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Digit strings captured by the regexes; each stays null if its pattern finds no match or the
     * fetch throws IOException.
     */
    private String txPacketCount,rxPacketCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPagerHome);
        pageIndicator = view.findViewById(R.id.indicator);

        /**
         * Showing home icon on Toolbar.
         */
        ((HomeActivity)getActivity()).showToolbarIcon();
        // These lookups work only on the view returned by onCreateView, which onViewCreated
        // receives as view.
        modelNumberText = view.findViewById(R.id.txtModelNumber);
        attainIpText = view.findViewById(R.id.txtAttainIpProtocol);
        ipAddressText = view.findViewById(R.id.txtIpAddress);

        // Page order in this list is the pager's page order: client count, sent packets, received
        // packets, then Wi-Fi info.
        fragments = new ArrayList<Fragment>();
        fragments.add(new ConnectedClientCountFragment());
        SendPacketsFragment sendPacketsFragment = new SendPacketsFragment();
        // DlinkApp's sendPacketsListener is set to the same instance the pager shows, so packet
        // updates reach the visible page. A new instance created elsewhere would not get them.
        DlinkApp.getInstance().sendPacketsListener = sendPacketsFragment;
        fragments.add(sendPacketsFragment);
        ReceivedPacketsFragment receivedPacketsFragment = new ReceivedPacketsFragment();
        // Same as above: receivedPacketsListener must be the ReceivedPacketsFragment that is added
        // to the pager.
        DlinkApp.getInstance().receivedPacketsListener = receivedPacketsFragment;
        fragments.add(receivedPacketsFragment);
        fragments.add(new WifiInfoFragment());
        // The child fragment manager is used because the pages are nested in this fragment, so
        // their lifecycle follows it.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),fragments));

        // The indicator is bound after the adapter is set, so it can read the page count from the
        // pager.
        pageIndicator.setViewPager(viewPager);

        modelNumberText.setText("Router Model: "+AppPrefs.getInstance().getValue("modelnumber"));

        attainIpText.setText(AppPrefs.getInstance().getValue("Attain_IP_Protocol"));
        ipAddressText.setText(AppPrefs.getInstance().getValue("ipAddress"));

        // The stats task is created here but never started.
        AsyncTask<Void, Void, Void> statsTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL dlinkUrl = new URL(RouterConfig.baseUrl + "stats.htm");

                    // Jsoup.parse(URL, timeoutMillis) fetches and parses in one call with a 5000
                    // ms timeout; a timeout or connection error ends up in the IOException catch.
                    statsDocument = Jsoup.parse(dlinkUrl, 5000);
                    Elements jsElements = statsDocument.select("script");
                    // Only the first script element is searched, and both the tx and rx patterns
                    // run against its html.
                    Element txPktElement = jsElements.first();

                    // The lookbehind needs the exact text "tx_pkt_num[0] = " before the digits, so
                    // "tx_pkt_num[0] = 1234;" yields "1234" while index 1 or other spacing does
                    // not match.
                    Pattern pattern = Pattern.compile("(?<=tx_pkt_num\\[0\\] = )\\d+");
                    Matcher matcher = pattern.matcher(txPktElement.html());
                    if(matcher.find()) {
                        System.out.println(matcher.group());
                        txPacketCount = matcher.group();
                    }

                    // Same shape as the tx pattern, for rx_pkt_num[0]; "rx_pkt_num[1] = 5" does
                    // not match.
                    Pattern rxPacketPattern = Pattern.compile("(?<=rx_pkt_num\\[0\\] = )\\d+");
                    Matcher rxPacketMatcher = rxPacketPattern.matcher(txPktElement.html());
                    if(rxPacketMatcher.find()) {
                        System.out.println(rxPacketMatcher.group());
                        rxPacketCount = rxPacketMatcher.group();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The progress dialog is dismissed only while getActivity() is non-null.
                if (getActivity()!=null){
                    AppUtils.dismissProgress();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread before doInBackground, so the wait dialog is
                // up before the fetch starts; onPostExecute closes it.
                AppUtils.showWaitDialog(getActivity());
            }

        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
