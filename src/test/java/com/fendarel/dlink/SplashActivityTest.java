package com.fendarel.dlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void splashOpensLoginAfterTwoSecondsWithTheGatewayAsRouter() {
        // Emptied first, so the next assertion shows that setup itself wrote the address rather
        // than an earlier test.
        RouterConfig.baseUrl = "";
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("http://127.0.0.1/", RouterConfig.baseUrl);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Only idleFor runs delayed work on the paused looper, so the empty peek above and the
        // intent here tie the start to the two-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rootedDeviceShowsTheAlertAndOkClosesTheApp() {
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(dialogText().contains(splash.getString(R.string.rooted_alert)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
