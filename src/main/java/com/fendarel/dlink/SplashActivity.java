/*
 * Startup screen that blocks rooted devices and otherwise opens LoginActivity after a delay.
 * Before that, it points RouterConfig.baseUrl at the current Wi-Fi gateway. On Lollipop and later,
 * it also plays a circular reveal of the splash image.
 */
package com.fendarel.dlink;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;

import com.fendarel.dlink.util.AppUtils;

import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    ImageView splashImage;

    /**
     * Builds the base URL from the DHCP gateway of the current Wi-Fi connection.
     * Formatter.formatIpAddress turns the packed integer into dotted form. This overwrites
     * RouterConfig.baseUrl for every later request.
     */
    public void resolveGatewayUrl() {
        WifiManager wifiManager = (WifiManager) super.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wifiManager.getDhcpInfo();
        String gatewayString = Formatter.formatIpAddress(d.gateway);
        RouterConfig.baseUrl = "http://" + gatewayString + "/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImage = findViewById(R.id.splashImage);

        // On a rooted device, only the finishing alert is shown. The delayed navigation and the
        // gateway lookup never run.
        if (AppUtils.isRooted()) {
            AppUtils.showFinishingAlert(getResources().getString(R.string.rooted_alert), "", SplashActivity.this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A 10 ms delay on the view lets it be laid out first, so getWidth and getHeight
                // are non-zero when the reveal starts.
                splashImage.postDelayed(
                        new TimerTask() {
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                // get the final radius for the clipping circle
                                float finalRadius = (float) Math.hypot(splashImage.getWidth() / 2, splashImage.getHeight() / 2);

                                // create the animator for this view (the start radius is zero)
                                Animator anim = ViewAnimationUtils.createCircularReveal(splashImage, 0, 0, 0, finalRadius);

                                // start the animation
                                anim.start();
                            }
                        }, 10);
            }
            // LoginActivity opens 2000 ms later, and finish removes the splash from the back
            // stack.
            new Handler().postDelayed(new TimerTask() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }, 2000L);

            // This runs right away, before the 2000 ms delay ends, so the gateway URL is set
            // before LoginActivity makes any request.
            resolveGatewayUrl();
        }

    }
}
