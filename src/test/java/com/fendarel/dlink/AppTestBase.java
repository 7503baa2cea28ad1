/*
 * Base of the app's Robolectric tests: each test starts with the app's process-wide state cleared,
 * a gateway and base URL that lead to the local machine, and a new RouterStandIn, which is stopped
 * afterwards. Helpers run the main looper in real time until a condition holds, read dialog and
 * view texts, and walk sign-in through to Home. Conditions are checked under the router's lock, so
 * a test that holds that lock itself keeps the router from answering.
 */
package com.fendarel.dlink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import router.RouterStandIn;

/**
 * Does the phone's part for the tests and the start command: the Wi-Fi DHCP gateway is this
 * machine, where a fresh router stand-in answers, and the main looper runs while the app's own
 * threads work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserWebView.class)
public abstract class AppTestBase {

    /**
     * New for every test; tests set its fields to choose what the app reads, and read them
     * afterwards to see what the app posted.
     */
    protected RouterStandIn router;

    @Before
    public void startPhone() throws Exception {
        // The phone's VM: retrofit then answers on the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        // The app keeps these process-wide; each test is a fresh start of the app.
        AppUtils.progressDialog = null;
        // Setting the private static field instance to null drops the AppPrefs object, with its
        // stored values, that an earlier test left behind.
        Field prefs = AppPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        DhcpInfo dhcp = new DhcpInfo();
        // The gateway and baseUrl both lead to the local machine, where the router started below
        // listens.
        dhcp.gateway = 0x0100007f;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        RouterConfig.baseUrl = "http://127.0.0.1/";
        router = new RouterStandIn().start();
    }

    @After
    public void stopRouter() {
        router.stop();
    }

    /**
     * Runs the main looper, giving the app's threads real time, until the condition holds. The
     * condition is read while the router answers no request, so it sees whole requests only.
     */
    protected void waitFor(BooleanSupplier condition) {
        // The wait is limited to 15 seconds of wall time; after that the test fails instead of
        // hanging.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs whatever the app's threads posted to the main looper, so the condition sees its
            // effects.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (router) {
                if (condition.getAsBoolean())
                    return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // pass still passes.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for this much real time, for app work whose end shows nowhere. */
    protected void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Only the clock is tested, so this lasts at least millis and idles the looper about every
        // 10 ms; waitMillis(1500) makes some 150 passes, and a value over 15000 times out.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The texts of the newest dialog while it shows, joined by " | ", else null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog counts: once it is dismissed this returns null, even while an
        // older dialog still shows.
        if (dialog == null || !dialog.isShowing())
            return null;
        StringBuilder text = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectTexts(View view, StringBuilder text) {
        // The walk is depth-first, in layout order; button labels are TextViews too, so a dialog
        // with title T and message M gives T | M, followed by its labels.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0)
            text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), text);
    }

    /** The text of a view of the activity, or null while it has no such view. */
    protected static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Row of a list, bound through the list's adapter, since only the rows that fit the screen are laid out. */
    protected static View row(RecyclerView list, int position) {
        // A new holder of view type 0, not attached to the list, shows the adapter's data for any
        // position; callers only read texts from it.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Waits for a dialog and taps one of its buttons, such as DialogInterface.BUTTON_POSITIVE. */
    protected void answer(int button) {
        // The newest dialog must be a showing android.app.AlertDialog, or the cast fails.
        waitFor(() -> dialogText() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the user name and password into the login screen and taps Sign in. */
    protected static void typeAndSignIn(LoginActivity login, String user, String password, boolean remember) {
        login.usernameField.setText(user);
        login.passwordField.setText(password);
        login.rememberMeBox.setChecked(remember);
        login.signInButton.performClick();
    }

    /** Waits until the activity starts another one or a dialog other than the wait dialog shows. */
    protected Intent waitForOutcome(Activity activity) {
        // The progress dialog, whose text starts with Please wait, does not end the wait.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || (dialogText() != null && !dialogText().startsWith("Please wait")));
        // Takes the intent off the queue; null means a dialog ended the wait instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in with the router's credentials and opens the Home screen it leads to. */
    protected HomeActivity signIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        typeAndSignIn(login, router.user, router.password, false);
        Intent home = waitForOutcome(login);
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }
}
