/*
 * Hosts the main screen. A bottom navigation bar swaps four fragments into one container, a
 * sliding side pane offers logout, reboot and the about screen, and fragments can switch the
 * toolbar between an icon and a title. On creation it starts the packet-collecting service, as a
 * foreground service on Android O and newer. Logout and reboot share one sequence: stop the
 * service, show a wait dialog, load a router page in a WebView, and once it finishes post a form
 * through ApiClient. Only a response clears entries and preferences (keeping login) and restarts
 * at LoginActivity in a fresh task.
 */
package com.fendarel.dlink;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendarel.dlink.fragments.DevicesFragment;
import com.fendarel.dlink.fragments.HomeFragment;
import com.fendarel.dlink.fragments.MoreFragment;
import com.fendarel.dlink.fragments.WirelessFragment;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.services.GetPacketsService;
import com.fendarel.dlink.ui.BottomNavHelper;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppPrefs;
import com.fendarel.dlink.util.AppUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {


    SlidingPaneLayout slidingPanel;
    BottomNavigationView bottomNavigation;
    ImageView refreshIcon, toolbarIcon, burgerButton;
    NeoTechTextView toolbarText, rebootItem, logoutItem, advancedSettingsItem;
    WebView rebootWebView;
    TextView myRtText;
    Intent packetsServiceIntent;


    /**
     * Replaces the fragment only when the container is empty or holds a different class, so
     * tapping the current tab keeps the existing instance and its state. Example: with Home
     * showing, tapping Home makes no transaction, while tapping Devices replaces it. A non-null
     * tag also pushes the change onto the back stack, but every call here passes null.
     */
    public void showFragment(int container, Fragment fragment, String tag) {
        Fragment oldFragment = getSupportFragmentManager().findFragmentById(container);
        if (oldFragment == null || oldFragment.getClass() != fragment.getClass()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(container, fragment);
            if (tag != null)
                transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    /**
     * Title mode hides the icon and the refresh button, and showToolbarIcon is the inverse.
     * showRefreshIcon only reveals refresh, so call it after whichever mode setter was applied
     * last.
     */
    public void setToolbarTitle(String title) {
        toolbarIcon.setVisibility(View.INVISIBLE);
        toolbarText.setVisibility(View.VISIBLE);
        refreshIcon.setVisibility(View.INVISIBLE);
        toolbarText.setText(title);
    }

    public void logout() {
        // The packet service is stopped first, so polling doesn't keep hitting the router while
        // the session ends.
        stopService(new Intent(HomeActivity.this, GetPacketsService.class));
        AppUtils.showWaitDialog(HomeActivity.this);

        rebootWebView.loadUrl(RouterConfig.baseUrl + "logout.htm");
        rebootWebView.getSettings().setJavaScriptEnabled(true);


        // The client is attached after loadUrl; load callbacks arrive later on the main thread, so
        // onPageFinished still reaches it.
        rebootWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                HashMap<String, String> params = new HashMap<String, String>();
                // The stored routerVersion must parse as a double. Example: "1.07" gives 1.07 and
                // selects return-url=status.htm, while "1.06" is not greater and selects
                // logout=Apply Change.
                double routerVersion = Double.parseDouble(AppPrefs.getInstance().getValue("routerVersion"));
                String key = "", value = "";
                // Firmware newer than 1.06 takes a different logout form field
                if (routerVersion > 1.06) {
                    key = "return-url";
                    value = "status.htm";
                } else {
                    key = "logout";
                    value = "Apply Change";

                }
                params.put(key, value);
                // The form is posted only after the router's logout page has loaded in the
                // WebView. Retrofit calls onResponse for any HTTP reply, error codes included, so
                // any reply wipes the local session. A network failure only dismisses the wait
                // dialog, and the service stays stopped.
                ApiClient.getInstance().getService().logout(params).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppUtils.dismissProgress();
                        DlinkApp.getInstance().clearEntries();
                        AppPrefs.getInstance().clearKeepingLogin();
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this activity and everything under it,
                        // so Back from the login screen can't return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppUtils.dismissProgress();
                    }
                });

            }
        });

    }

    public void showRefreshIcon() {
        refreshIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the same sequence as logout but posts reboot=Reboot with no version check, and a
     * response ends the local session the same way.
     */
    public void reboot() {
        stopService(new Intent(HomeActivity.this, GetPacketsService.class));
        AppUtils.showWaitDialog(HomeActivity.this);
        rebootWebView.loadUrl(RouterConfig.baseUrl + "reboot.htm");
        rebootWebView.getSettings().setJavaScriptEnabled(true);
        rebootWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("reboot", "Reboot");

                ApiClient.getInstance().getService().reboot(params).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppUtils.dismissProgress();
                        DlinkApp.getInstance().clearEntries();
                        AppPrefs.getInstance().clearKeepingLogin();
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppUtils.dismissProgress();
                    }
                });


            }
        });


    }

    public void showToolbarIcon() {

        toolbarIcon.setVisibility(View.VISIBLE);
        toolbarText.setVisibility(View.INVISIBLE);
        refreshIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Back first closes an open side pane. On the Home, Devices or Wireless tab, Back exits
     * instead: it stops the service, clears preferences (keeping login) and the entries, then
     * finishes. Other fragments, such as MoreFragment, get the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (slidingPanel.isOpen())
            slidingPanel.closePane();
        else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frmContainer);
            if ((fragment instanceof HomeFragment) || (fragment instanceof DevicesFragment) || (fragment instanceof WirelessFragment)) {
                stopService(packetsServiceIntent);
                AppPrefs.getInstance().clearKeepingLogin();
                DlinkApp.getInstance().clearEntries();
                finish();
            } else
                super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar2);

        setSupportActionBar(toolbar);

        burgerButton = findViewById(R.id.buger);
        rebootWebView = findViewById(R.id.webViewHomeReboot);
        toolbarIcon = findViewById(R.id.imgToolbar);
        toolbarText = findViewById(R.id.txtToolbar);
        refreshIcon = findViewById(R.id.imgRefresh);
        advancedSettingsItem = findViewById(R.id.slidingMenuAdvancedSettings);
        rebootItem = findViewById(R.id.slidingMenuReboot);
        logoutItem = findViewById(R.id.slidingMenuLogout);
        bottomNavigation = findViewById(R.id.bottomNavigation);
        slidingPanel = findViewById(R.id.SlidingPanel);


        // The transparent fade color leaves the content beside the open pane undimmed, and the
        // shadow drawable marks the pane's edge.
        slidingPanel.setShadowDrawable(getResources().getDrawable(R.drawable.shaddow));
        slidingPanel.setSliderFadeColor(Color.TRANSPARENT);


        burgerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (slidingPanel.isOpen()) {
                    slidingPanel.closePane();
                } else
                    slidingPanel.openPane();
            }
        });

        myRtText = findViewById(R.id.txtMyRT);
        myRtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        logoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming calls logout before dismissing the dialog; the work then carries on
                // through the WebView and network callbacks.
                AppUtils.showAlertDialog(HomeActivity.this, "D-Link 850 Router", "Are you sure you want to Logout ?", "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                        dialog.dismiss();
                    }
                }, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);

            }
        });

        rebootItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showAlertDialog(HomeActivity.this, "D-Link 850 Router", "Are you sure you want to Reboot the Router?", "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reboot();
                        dialog.dismiss();
                    }
                }, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
            }
        });

        // Closes the pane first, so it isn't still open when the user comes back from
        // AboutActivity.
        advancedSettingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingPanel.isOpen())
                    slidingPanel.closePane();

                startActivity(new Intent(HomeActivity.this, AboutActivity.class));

            }
        });


        // The intent is kept in a field so onBackPressed stops the same service. From Android O
        // on, startForegroundService is needed, and the service must then call startForeground
        // within a few seconds.
        packetsServiceIntent = new Intent(this, GetPacketsService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(packetsServiceIntent);
        } else {
            startService(packetsServiceIntent);
        }


        // The home tab is shown first with no back stack entry, and BottomNavHelper.configure runs
        // before the selection listener is attached.
        showFragment(R.id.frmContainer, new HomeFragment(), null);
        BottomNavHelper.configure(bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning true marks the item as selected. Each tap builds a new fragment, which
                // showFragment discards if that class is already showing. An unknown id returns
                // false and leaves the selection unchanged.
                switch (item.getItemId()) {
                    case R.id.menu_home:
                        showFragment(R.id.frmContainer, new HomeFragment(), null);
                        return true;
                    case R.id.menu_devices:
                        showFragment(R.id.frmContainer, new DevicesFragment(), null);
                        return true;
                    case R.id.menu_settings:
                        showFragment(R.id.frmContainer, new WirelessFragment(), null);
                        return true;
                    case R.id.menu_more:
                        showFragment(R.id.frmContainer, new MoreFragment(), null);
                        return true;

                }

                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
