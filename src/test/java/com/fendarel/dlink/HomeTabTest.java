/*
 * Checks Home right after sign-in: the status values read from the router, the connected client
 * count, and the pager's Wi-Fi page. The count test builds a second Home while holding the
 * router's lock, so that page can show only the count saved from the first read, 3, until the lock
 * is released and the new client makes it 4.
 */
package com.fendarel.dlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;


import org.junit.Test;
import org.robolectric.Robolectric;

import me.relex.circleindicator.CircleIndicator;

public class HomeTabTest extends AppTestBase {

    @Test
    public void homeShowsModelProtocolAddressAndFourPages() {
        HomeActivity home = signIn();
        assertEquals("Router Model: " + router.model, text(home, R.id.txtModelNumber));
        assertEquals(router.lanProtocol, text(home, R.id.txtAttainIpProtocol));
        assertEquals(router.lanIp, text(home, R.id.txtIpAddress));
        assertEquals(4, ((ViewPager) home.findViewById(R.id.viewPagerHome)).getAdapter().getCount());
        // Four pages, with one indicator dot for each.
        assertEquals(4, ((CircleIndicator) home.findViewById(R.id.indicator)).getChildCount());
    }

    @Test
    public void connectedClientsShowTheStoredCountThenTheRoutersCount() {
        HomeActivity home = signIn();
        waitFor(() -> "3".equals(text(home, R.id.txtConnectedDeviceCount)));
        router.clients.add(new String[]{"192.168.0.103", "00:1a:11:00:00:01"});
        HomeActivity again;
        // While the router is held, the page can only show the count stored by the last read.
        synchronized (router) {
            again = Robolectric.buildActivity(HomeActivity.class).setup().get();
            assertEquals("3", text(again, R.id.txtConnectedDeviceCount));
        }
        waitFor(() -> "4".equals(text(again, R.id.txtConnectedDeviceCount)));
    }

    @Test
    public void wifiPageShowsBothSsidsAndTheWifiMac() {
        HomeActivity home = signIn();
        ((ViewPager) home.findViewById(R.id.viewPagerHome)).setCurrentItem(3);
        // The last page is created only once the pager moves to it.
        waitFor(() -> home.findViewById(R.id.txtssid) != null);
        assertEquals(router.ssid[1] + "\n\n" + router.ssid[0], text(home, R.id.txtssid));
        assertEquals(router.bssid(0), text(home, R.id.txtMacAddress));
    }
}
