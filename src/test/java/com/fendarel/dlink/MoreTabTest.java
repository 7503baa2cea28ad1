/*
 * Exercises the More tab's screens against the RouterStandIn: DDNS, the URL, IP and port filters
 * of parental control, quick internet setup, reboot and logout, the About screen, and the back
 * key. Most tests sign in and open a screen through openFromMore, fill fields with edit and tap
 * the apply control. They then wait on the router's stored fields and on the app's toasts, field
 * errors or dialogs. Some tests stop the router or hold its lock to catch the app between steps,
 * and assertLoginAfter checks that an action ends on a newly started LoginActivity.
 */
package com.fendarel.dlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendarel.dlink.filtering.ParentalControlFragment;
import com.fendarel.dlink.fragments.DdnsSettingsFragment;
import com.fendarel.dlink.fragments.MoreFragment;
import com.fendarel.dlink.fragments.QuickInternetSetupFragment;
import com.fendarel.dlink.services.GetPacketsService;
import com.fendarel.dlink.util.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

public class MoreTabTest extends AppTestBase {

    /**
     * Set through signIn at the start of each test that uses it.
     */
    private HomeActivity home;

    @Test
    public void ddnsFillsFromTheRouterRefusesABlankFieldAndSaves() {
        openFromMore(R.id.llDdnsSettings, DdnsSettingsFragment.class);
        // Waits for the router's values and for the load's dialog to close.
        waitFor(() -> router.ddnsDomain.equals(text(R.id.edtDDNSDomainName)) && dialogText() == null);
        assertEquals(router.ddnsUser, text(R.id.edtDDNSUserName));
        assertEquals(router.ddnsPassword, text(R.id.edtDDNSPassword));
        // A single space counts as blank.
        edit(R.id.edtDDNSUserName, " ");
        home.findViewById(R.id.txtDDNSUpdate).performClick();
        assertEquals("User Name Can't be Empty", ((TextView) home.findViewById(R.id.edtDDNSUserName)).getError().toString());
        edit(R.id.edtDDNSUserName, "new-user");
        edit(R.id.edtDDNSPassword, "new-secret");
        home.findViewById(R.id.txtDDNSUpdate).performClick();
        // Saved, and the app returned to More.
        waitFor(() -> "new-user".equals(router.ddnsUser) && current() instanceof MoreFragment);
        // The posted ddnsPassword is 32 hex characters rather than the typed text, yet the router
        // ends up holding new-secret, so RouterStandIn turns that form value back into the typed
        // text.
        assertTrue(router.lastForm.get("ddnsPassword").matches("[0-9a-f]{32}"));
        assertEquals("new-secret", router.ddnsPassword);
    }

    @Test
    public void urlFilterListsTheRoutersModeAndUrlsThenAddsAndDeletes() {
        router.urlFilter.add("ads.example.com");
        router.urlFilter.add("news.example.com");
        // The router starts in white-list mode with two URLs.
        router.urlWhiteList = true;
        openFromMore(R.id.llParentalControl, ParentalControlFragment.class);
        RecyclerView list = home.findViewById(R.id.recyclerUlrFiltering);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && ((RadioButton) home.findViewById(R.id.radBtnWhiteList)).isChecked());
        assertEquals("ads.example.com", ((TextView) row(list, 0).findViewById(R.id.txtBlockedDeviceMac)).getText().toString());
        ((RadioButton) home.findViewById(R.id.radBtnBlackList)).setChecked(true);
        edit(R.id.edtUrlFiltering, "games.example.com");
        // Kept to detect the reload: after apply the list gets a new adapter, and only then is row
        // 0 laid out.
        RecyclerView.Adapter<?> loaded = list.getAdapter();
        home.findViewById(R.id.txtApplyChanges).performClick();
        waitFor(() -> list.getAdapter() != loaded && list.findViewHolderForAdapterPosition(0) != null);
        // The new URL joins the two existing ones, and black-list mode is saved.
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(router.urlWhiteList);
        // Two deletes in a row, each of the row shown first.
        for (int left = 2; left >= 1; left--) {
            int count = left;
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
            waitFor(() -> router.urlFilter.size() == count && list.getAdapter().getItemCount() == count);
        }
        assertEquals("[games.example.com]", router.urlFilter.toString());
        assertEquals("games.example.com", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtBlockedDeviceMac)).getText().toString());
    }

    @Test
    public void ipFilterRefusesBlankOrInvalidShowsTheSubnetErrorAndAdds() {
        openFromMore(R.id.llParentalControl, ParentalControlFragment.class);
        ((ViewPager) home.findViewById(R.id.viewPagerParentalControl)).setCurrentItem(1);
        waitFor(() -> home.findViewById(R.id.edtIPv4Address) != null && dialogText() == null);
        edit(R.id.edtCommnet, "tablet");
        home.findViewById(R.id.txtIpFilteringApplyChanges).performClick();
        assertEquals("This field is Mandatory", error(R.id.edtIPv4Address));
        // 300.1.2 has only three parts, one of them over 255.
        edit(R.id.edtIPv4Address, "300.1.2");
        home.findViewById(R.id.txtIpFilteringApplyChanges).performClick();
        assertEquals("Please Provide valid IP address", error(R.id.edtIPv4Address));
        edit(R.id.edtIPv4Address, "10.0.0.5");
        home.findViewById(R.id.txtIpFilteringApplyChanges).performClick();
        waitFor(() -> dialogText() != null && dialogText().contains("It should be set within the current subnet"));
        ShadowDialog.getLatestDialog().dismiss();
        edit(R.id.edtIPv4Address, "192.168.0.50");
        home.findViewById(R.id.txtIpFilteringApplyChanges).performClick();
        waitFor(() -> "Successfully Updated".equals(ShadowToast.getTextOfLatestToast()));
        // The IP is the first field of an entry.
        assertEquals("192.168.0.50", router.ipFilter.get(0)[0]);
    }

    @Test
    public void portFilterRefusesBlankAndShowsTheRoutersInvalidReply() {
        openFromMore(R.id.llParentalControl, ParentalControlFragment.class);
        ((ViewPager) home.findViewById(R.id.viewPagerParentalControl)).setCurrentItem(2);
        waitFor(() -> home.findViewById(R.id.edtPortRangeTo) != null && dialogText() == null);
        edit(R.id.edtPortRangeFrom, "200");
        edit(R.id.edtPortCommnet, "game");
        home.findViewById(R.id.txtPortApplyChanges).performClick();
        assertEquals("This Field is Mandatory", error(R.id.edtPortRangeTo));
        // 200 to 100 is a reversed range; the app posts it and shows the router's Invalid reply.
        edit(R.id.edtPortRangeTo, "100");
        home.findViewById(R.id.txtPortApplyChanges).performClick();
        waitFor(() -> dialogText() != null && dialogText().contains("Invalid"));
        ShadowDialog.getLatestDialog().dismiss();
        edit(R.id.edtPortRangeTo, "300");
        home.findViewById(R.id.txtPortApplyChanges).performClick();
        waitFor(() -> "Successfully Updated".equals(ShadowToast.getTextOfLatestToast()));
        // Field 1 of an entry is the upper port.
        assertEquals("300", router.portFilter.get(0)[1]);
    }

    @Test
    public void quickInternetSetupPostsEveryWanFieldWithTheNewPppCredentials() {
        openFromMore(R.id.llQuickInternetSetup, QuickInternetSetupFragment.class);
        waitFor(() -> router.pppUser.equals(text(R.id.edtUserNameQuickInternetSetup)) && dialogText() == null);
        assertEquals(router.pppPassword, text(R.id.edtPasswordQuickInternetSetup));
        // Every WAN field the router holds, with only the two PPP values changed; Map equality
        // ignores order.
        Map<String, String> expected = new LinkedHashMap<>(router.wan);
        expected.put("pppUserName", "new-ppp");
        expected.put("pppPassword", "new-secret");
        edit(R.id.edtUserNameQuickInternetSetup, "new-ppp");
        edit(R.id.edtPasswordQuickInternetSetup, "new-secret");
        // The router stores the fields but answers with an error status.
        router.formStatus = 500;
        home.findViewById(R.id.txtUpdateQuickInternetSetup).performClick();
        // The wait dialog shown on the tap; the router's error answer then appears as a newer
        // dialog that replaces it.
        Dialog reloadWait = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != reloadWait);
        // All fields were stored despite the error status.
        assertEquals(expected, router.wan);
        // The router's answer opened the timed dialog; the reload that Update starts ends now, late.
        ((WebView) home.findViewById(R.id.webView)).loadUrl("javascript:window.HtmlViewer.getIpv6Passthru"
                + "(document.getElementsByName('ipv6_passthru_enabled')[0].value);");
        waitFor(() -> dialogText() == null);
        // Moves the looper's clock, not wall time, forward 21 seconds, long enough for the timed
        // dialog to lead to the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rebootAndLogoutStopPollingPostTheirFormAndKeepOnlyTheLogin() {
        home = signIn();
        // Stored so the test can check that reboot keeps the login name.
        AppPrefs.getInstance().putValue("login_username", "admin");
        openMore();
        home.findViewById(R.id.llReboot).performClick();
        // Cancelling posts no reboot.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, router.reboots);
        home.findViewById(R.id.llReboot).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> router.reboots == 1);
        assertLoginAfter(Duration.ZERO);
        // Reboot clears stored router values such as the model number but keeps the login name.
        assertEquals("", AppPrefs.getInstance().getValue("modelnumber"));
        assertEquals("admin", AppPrefs.getInstance().getValue("login_username"));
        // GetPacketsService was stopped as part of the reboot.
        assertEquals(GetPacketsService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        home = signIn();
        // The sliding menu's reboot leads the same way.
        home.findViewById(R.id.slidingMenuReboot).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> router.reboots == 2);
        assertLoginAfter(Duration.ZERO);

        home = signIn();
        AppPrefs.getInstance().putValue("login_username", "admin");
        home.findViewById(R.id.slidingMenuLogout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> router.logouts == 1);
        // Logout posts a form whose return-url is status.htm.
        assertEquals("status.htm", router.lastForm.get("return-url"));
        assertLoginAfter(Duration.ZERO);
        assertEquals("", AppPrefs.getInstance().getValue("modelnumber"));
        assertEquals("admin", AppPrefs.getInstance().getValue("login_username"));
    }

    @Test
    public void advancedSettingsOpensAboutWithItsTextsAndBundledPages() throws Exception {
        home = signIn();
        home.findViewById(R.id.slidingMenuAdvancedSettings).performClick();
        // Advanced settings opens AboutActivity, which is built here from that intent.
        Intent about = shadowOf(home).getNextStartedActivity();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(router.firmware, ((TextView) activity.findViewById(R.id.txtFirmwareVersion)).getText().toString());
        assertEquals(router.manufacturer, ((TextView) activity.findViewById(R.id.txtProvider)).getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.txtAppVersion)).getText().toString());
        for (int id : new int[]{R.id.txtTerms, R.id.txtPrivacyPolicy}) {
            activity.findViewById(id).performClick();
            WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
    }

    @Test
    public void backOnAMainTabClosesTheAppElsewhereGoesBackOneScreen() {
        home = signIn();
        openMore();
        // Left while the router is still slow to send the URL page, whose bridge then has no activity.
        synchronized (router) {
            // Opened and then left before the URL page has been sent.
            home.findViewById(R.id.llParentalControl).performClick();
            waitFor(() -> home.findViewById(R.id.recyclerUlrFiltering) != null);
            home.onBackPressed();
        }
        waitFor(() -> current() instanceof MoreFragment);
        // Gives the late page and its bridge call time to reach the app after it has left the
        // screen; the activity must not finish meanwhile.
        waitMillis(1500);
        assertFalse(home.isFinishing());
        home.bottomNavigation.setSelectedItemId(R.id.menu_home);
        waitFor(() -> current() instanceof com.fendarel.dlink.fragments.HomeFragment);
        AppPrefs.getInstance().putValue("login_username", "admin");
        // On a main tab, back closes the app, clears the router values, keeps the login name and
        // stops the service.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals("", AppPrefs.getInstance().getValue("modelnumber"));
        assertEquals("admin", AppPrefs.getInstance().getValue("login_username"));
        assertEquals(GetPacketsService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private void openMore() {
        home.bottomNavigation.setSelectedItemId(R.id.menu_more);
        waitFor(() -> current() instanceof MoreFragment);
    }

    private void openFromMore(int row, Class<?> screen) {
        home = signIn();
        openMore();
        home.findViewById(row).performClick();
        waitFor(() -> screen.isInstance(current()));
    }

    private void assertLoginAfter(Duration wait) {
        // The wait ends on either a queued login start or a countdown dialog whose text contains
        // sec; the looper's clock then moves on by wait, after which LoginActivity must have been
        // started.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null || (dialogText() != null && dialogText().contains("sec")));
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private Object current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frmContainer);
    }

    /**
     * Sets the text directly, without key events.
     */
    private void edit(int id, String text) {
        ((TextView) home.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return text(home, id);
    }

    private String error(int id) {
        return ((TextView) home.findViewById(id)).getError().toString();
    }
}
