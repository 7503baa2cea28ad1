/*
 * Shows an about screen that fills three text views, two from stored preferences and one with a
 * fixed string, and opens a bundled HTML page in a full-screen dialog when either of two other
 * text views is tapped. Each tap builds a fresh untitled Dialog around the dialog_terms layout,
 * points its WebView at a page in the app's asset folder, stretches the window to the parent's
 * size and shows it.
 */
package com.fendarel.dlink;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;

public class AboutActivity extends AppCompatActivity {



    /**
     * Bound in onCreate right after setContentView, and null before that.
     */
    NeoTechTextView firmwareVersionView,providerView,appVersionView,termsView,privacyPolicyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        firmwareVersionView=findViewById(R.id.txtFirmwareVersion);
        providerView=findViewById(R.id.txtProvider);
        termsView=findViewById(R.id.txtTerms);
        privacyPolicyView=findViewById(R.id.txtPrivacyPolicy);
        appVersionView=findViewById(R.id.txtAppVersion);
        // Values are read once, at creation, so a changed firmware version or manufacturer only
        // shows when the screen is opened again.
        firmwareVersionView.setText(AppPrefs.getInstance().getValue("firmware_version"));
        providerView.setText(AppPrefs.getInstance().getValue("manufacturer"));
        appVersionView.setText("1.0");

        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(AboutActivity.this);
                // requestWindowFeature has to come before setContentView, since Android throws if
                // a window feature is requested after content is added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView (R.layout.dialog_terms);
                WebView pageView=dialog.findViewById(R.id.webView);

                pageView.loadUrl("file:///android_asset/Etisalat_AboutUs.html");

                // The size is set on the window after the content is in place, so the dialog
                // covers the whole screen instead of wrapping the WebView.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                dialog.show();
            }
        });

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(AboutActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView (R.layout.dialog_terms);
                WebView pageView=dialog.findViewById(R.id.webView);

                pageView.loadUrl("file:///android_asset/Etisalat_Privacy.html");

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                dialog.show();
            }
        });

        appVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
