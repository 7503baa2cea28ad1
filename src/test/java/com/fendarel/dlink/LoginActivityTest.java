/*
 * Covers the login screen from the typed fields to either Home or an alert: field checks, a
 * sign-in that stores the router's status and settings in AppPrefs, wrong credentials, an
 * unreachable router, the firmware gate, unreadable pages and remember-me. waitForOutcome returns
 * the started intent, or null when an alert ended the wait instead.
 */
package com.fendarel.dlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.fendarel.dlink.model.WifiDataModel;
import com.fendarel.dlink.util.AppPrefs;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void emptyFieldIsMandatoryAndNothingIsSent() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // A password of only a space counts as empty.
        typeAndSignIn(login, "admin", " ", false);
        assertEquals("this field is mandatory", login.passwordField.getError().toString());
        typeAndSignIn(login, "", "admin", false);
        assertEquals("this field is mandatory", login.usernameField.getError().toString());
        // Neither refusal posted a form to the router.
        assertTrue(router.lastForm.isEmpty());
    }

    @Test
    public void signInWithHashReadsStatusAndSettingsAndOpensHome() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        typeAndSignIn(login, "admin", "admin", false);
        Intent next = waitForOutcome(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        AppPrefs prefs = AppPrefs.getInstance();
        assertEquals(router.model, prefs.getValue("modelnumber"));
        assertEquals(router.mac, prefs.getValue("macaddress"));
        assertEquals(router.firmware, prefs.getValue("firmware_version"));
        // The version number taken from the router's firmware text.
        assertEquals("1.08", prefs.getValue("routerVersion"));
        assertEquals(router.manufacturer, prefs.getValue("manufacturer"));
        assertEquals(router.lanProtocol, prefs.getValue("Attain_IP_Protocol"));
        assertEquals(router.lanIp, prefs.getValue("ipAddress"));
        // 32 lowercase hex characters.
        assertTrue(prefs.getValue("privateKey").matches("[0-9a-f]{32}"));
        WifiDataModel wifi = new Gson().fromJson(prefs.getValue("wifi_data"), WifiDataModel.class);
        // Router ssid index 1 is stored as the 2g name, and index 0 as the 5g name.
        assertEquals(router.ssid[1], wifi.getSsid2g());
        assertEquals(router.ssid[0], wifi.getSsid5g());
        assertEquals(router.wifiPassword[1], wifi.getSecurity2g());
        assertEquals(router.pppUser, wifi.getPppUsername());
        assertEquals(router.pppPassword, wifi.getPppPassword());
    }

    @Test
    public void wrongPasswordShowsIncorrectAlert() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        typeAndSignIn(login, "admin", "wrong", false);
        // No activity started; the alert with the error ended the wait.
        assertNull(waitForOutcome(login));
        assertTrue(dialogText().contains("The username or password is incorrect"));
    }

    @Test
    public void unreachableRouterShowsCheckConnection() throws Exception {
        router.stop();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        typeAndSignIn(login, "admin", "admin", false);
        assertNull(waitForOutcome(login));
        assertTrue(dialogText().contains("Check Connection"));
        // Started again so stopRouter finds it running, as it does after the other tests.
        router.start();
    }

    @Test
    public void firmwareBelow108ShowsUpgradeAlertAndOkClosesTheApp() {
        // 1.07 is below 1.08, so the app refuses to go on.
        router.firmware = "FW-1.07b02";
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        typeAndSignIn(login, "admin", "admin", false);
        assertNull(waitForOutcome(login));
        assertTrue(dialogText(), dialogText().contains("Please upgrade your firmware version"));
        // The wait dialog is closed once the alert shows.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK finishes the login activity.
        waitFor(login::isFinishing);
    }

    @Test
    public void aStatusOrHashScriptThatCannotBeReadEndsTheWaitOnLoginWithTryAgain() {
        // First case: firmware text without the FW- prefix leaves the status unreadable.
        router.firmware = "1.08b05";
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        typeAndSignIn(login, "admin", "admin", false);
        waitFor(() -> ShadowToast.shownToastCount() == 1 && dialogText() == null);
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
        router.firmware = "FW-1.08b05";
        // Second case: the status reads correctly, but the hash script is missing.
        router.hmacScript = null;
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        typeAndSignIn(again, "admin", "admin", false);
        waitFor(() -> ShadowToast.shownToastCount() == 2 && dialogText() == null);
        // Neither attempt went on to another screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void rememberMeFillsTheNextStartOnlyWhenTicked() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        typeAndSignIn(login, "admin", "admin", true);
        // With the box ticked, the next start is filled in.
        waitForOutcome(login);
        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("admin", next.usernameField.getText().toString());
        assertEquals("admin", next.passwordField.getText().toString());
        assertTrue(next.rememberMeBox.isChecked());
        typeAndSignIn(next, "admin", "admin", false);
        // Signing in with the box unticked clears what was remembered, so a third start is empty.
        waitForOutcome(next);
        LoginActivity third = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("", third.usernameField.getText().toString());
        assertTrue(!third.rememberMeBox.isChecked());
    }
}
