/*
 * Hands each screen's started intent to the next activity's controller, splash to login to home,
 * so the whole flow runs on Robolectric's main looper without a device. Two seconds of looper time
 * release the splash screen. Sign-in then ends in one of three prints: the field errors, the
 * dialog text, or three home-screen values.
 */
package com.fendarel.dlink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fendarel.dlink.fragments.HomeFragment;
import com.fendarel.dlink.ui.NeoTechTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start command (see README): starts the router stand-in, launches the app from its launcher
 * activity, types the user name and password given as -Dusername and -Dpassword into the login
 * screen, taps Sign in and prints what the user would read. It asserts nothing.
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent loginIntent = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // A property that is not set becomes an empty string, so an unset name reaches the form as
        // empty input rather than null.
        typeAndSignIn(login, System.getProperty("username", ""), System.getProperty("password", ""), false);
        if (login.usernameField.getError() != null || login.passwordField.getError() != null) {
            print("Username: " + login.usernameField.getError() + ", Password: " + login.passwordField.getError());
            return;
        }
        Intent home = waitForOutcome(login);
        // No started intent means sign-in did not reach the home screen, so the text of the open
        // dialog is printed as the result instead.
        if (home == null) {
            print(dialogText());
            return;
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        HomeFragment homeFragment = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frmContainer);
        for (int id : new int[]{R.id.txtModelNumber, R.id.txtAttainIpProtocol, R.id.txtIpAddress})
            print(((NeoTechTextView) homeFragment.getView().findViewById(id)).getText().toString());
    }

    private static void print(String text) {
        // Each run of whitespace, line breaks included, becomes one space, so "a\n  b" prints as
        // "a b" on a single line.
        System.out.println("[app] " + text.replaceAll("\\s+", " "));
    }
}
