/*
 * Drives the wireless settings tab against the router object, whose index 0 is the 5 GHz band and
 * index 1 the 2.4 GHz band. Each test changes router state, opens the tab through the bottom
 * navigation, then compares the fields with router values and with the last form the app posted.
 * Band toggles and Apply end in a dialog that counts seconds and then the login screen, so tests
 * sign in again afterwards.
 */
package com.fendarel.dlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.fendarel.dlink.fragments.WirelessFragment;
import com.fendarel.dlink.model.WifiDataModel;
import com.fendarel.dlink.util.AppPrefs;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class WirelessTabTest extends AppTestBase {

    /**
     * Replaced after every sign-in, since the timed wait leaves this activity for the login
     * screen. The helpers read their views from it.
     */
    private HomeActivity home;

    @Test
    public void showsSsidsMaskedPasswordsEncryptionsAndTheRoutersBandState() {
        home = signIn();
        // Changed after sign-in but before the tab opens, so the unchecked 5 GHz toggle shows the
        // tab reads the router's current state. The last assertion shows that opening the tab
        // posts nothing.
        router.disabled[0] = true;
        openWireless();
        assertEquals(router.ssid[1], text(R.id.edt2gSsid));
        assertEquals(router.ssid[0], text(R.id.edt5gSsid));
        assertEquals(router.wifiPassword[1], text(R.id.edt2gPassword));
        EditText password5g = home.findViewById(R.id.edt5gPassword);
        assertEquals(router.wifiPassword[0], password5g.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password5g.getInputType());
        assertEquals("WPA2", text(R.id.txt2gEncryptn));
        assertTrue(toggle(R.id.tglBand2).isChecked());
        assertFalse(toggle(R.id.tglBand5).isChecked());
        assertFalse(router.lastForm.containsKey("wlanDisabled0"));
    }

    @Test
    public void aBandOffAtSignInShowsDashesAndLocksItsFields() {
        // Set before sign-in, so the band is already off when the app first loads its data.
        router.disabled[1] = true;
        home = signIn();
        // Left before its first page loads, the tab's bridge then has no activity.
        home.bottomNavigation.setSelectedItemId(R.id.menu_settings);
        home.bottomNavigation.setSelectedItemId(R.id.menu_devices);
        // Gives the abandoned load time to run before the tab is opened again.
        waitMillis(1500);
        openWireless();
        // An off band shows a dash for its SSID and a disabled password field, while the other
        // band keeps its values.
        assertEquals("-", text(R.id.edt2gSsid));
        assertFalse(home.findViewById(R.id.edt2gPassword).isEnabled());
        assertFalse(toggle(R.id.tglBand2).isChecked());
        assertEquals(router.ssid[0], text(R.id.edt5gSsid));
    }

    @Test
    public void bandToggleTurnsTheBandOffThenOnAgainEachTimeBackToLogin() {
        home = signIn();
        openWireless();
        toggle(R.id.tglBand5).setChecked(false);
        waitFor(() -> router.disabled[0]);
        // The form turns band 0 off by sending "ON" for wlanDisabled0.
        assertEquals("ON", router.lastForm.get("wlanDisabled0"));
        // The user leaves the tab during the timed wait.
        waitFor(() -> dialogText() != null && dialogText().contains("sec"));
        home.bottomNavigation.setSelectedItemId(R.id.menu_home);
        assertLoginAfterTimedWait();
        home = signIn();
        openWireless();
        // After the new sign-in the toggle stays off, matching the state kept at the router.
        assertFalse(toggle(R.id.tglBand5).isChecked());
        toggle(R.id.tglBand5).setChecked(true);
        waitFor(() -> !router.disabled[0]);
        assertLoginAfterTimedWait();
    }

    @Test
    public void applyRefusesUnchangedOrShortPasswordsThenSendsBothBands() {
        home = signIn();
        openWireless();
        home.findViewById(R.id.btnApplyChanges).performClick();
        assertTrue(dialogText().contains("Please Update first"));
        ShadowDialog.getLatestDialog().dismiss();
        edit(R.id.edt2gPassword, "short");
        home.findViewById(R.id.btnApplyChanges).performClick();
        assertTrue(dialogText().contains("Password can not be less than 8 characters"));
        // The five-character password is refused before any request, so no h_ssid reached the
        // router.
        assertFalse(router.lastForm.containsKey("h_ssid"));
        ShadowDialog.getLatestDialog().dismiss();
        edit(R.id.edt2gSsid, "Garden");
        edit(R.id.edt2gPassword, "garden-key-1");
        edit(R.id.edt5gPassword, "five-key-22");
        // The router stores the settings but answers with an error status.
        router.formStatus = 500;
        home.findViewById(R.id.btnApplyChanges).performClick();
        waitFor(() -> "Garden".equals(router.ssid[1]));
        assertTrue(router.lastForm.get("h_security").matches("[0-9a-f]{32}"));
        assertEquals("garden-key-1", router.wifiPassword[1]);
        assertEquals("five-key-22", router.wifiPassword[0]);
        // Apply leaves the PPP password as the router holds it.
        assertEquals("ppp-secret", router.pppPassword);
        assertLoginAfterTimedWait();
        router.formStatus = 200;
        signIn();
        // The saved wifi_data JSON holds the new SSID and both new passwords, the passwords under
        // the security fields.
        WifiDataModel wifi = new Gson().fromJson(AppPrefs.getInstance().getValue("wifi_data"), WifiDataModel.class);
        assertEquals("Garden", wifi.getSsid2g());
        assertEquals("garden-key-1", wifi.getSecurity2g());
        assertEquals("five-key-22", wifi.getSecurity5g());
    }

    private void openWireless() {
        home.bottomNavigation.setSelectedItemId(R.id.menu_settings);
        // A WirelessFragment in the container with no dialog open is taken to mean the tab has
        // finished loading.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frmContainer) instanceof WirelessFragment
                && dialogText() == null);
    }

    private void assertLoginAfterTimedWait() {
        waitFor(() -> dialogText() != null && dialogText().contains("sec"));
        // First waits for the countdown dialog that mentions seconds. After 21 seconds of
        // main-looper time, LoginActivity must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private ToggleButton toggle(int id) {
        return home.findViewById(id);
    }

    private void edit(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return text(home, id);
    }
}
