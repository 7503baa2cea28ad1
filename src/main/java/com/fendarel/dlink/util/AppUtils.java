/*
 * Static helpers for number formatting, script-based encryption, dialogs and root checks. The wait
 * dialogs share the static progressDialog: a show call does nothing while it is set, and
 * dismissProgress clears it so a later call can create a new one. encryptAes loads a bundled
 * JavaScript file into a JSContext and takes its key from AppPrefs.
 */
package com.fendarel.dlink.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fendarel.dlink.ActionListener;
import com.fendarel.dlink.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.liquidplayer.webkit.javascriptcore.JSContext;
import org.liquidplayer.webkit.javascriptcore.JSValue;

public class AppUtils {
    /**
     * Shared by every caller, so while it holds a dialog no new wait dialog is created.
     */
    public static ProgressDialog progressDialog;

    public static String formatTwoDecimals(double val) {
        // Locale.US forces a dot as the decimal separator so the text parses back with
        // Double.valueOf.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // The round trip through Double adds ".0" to whole numbers, so 3.14159 gives "3.14" and
        // 2.0 gives "2.0".
        return String.valueOf(Double.valueOf(df.format(val)));
    }

    // Runs AES_Encrypt128 from the bundled script with the stored private key
    public static String encryptAes(Context context, String text) {
        AssetManager am = context.getAssets();
        String script = "";
        try {

            // The asset is read into a buffer sized by available() and decoded with the platform
            // default charset.
            InputStream inputStream = am.open("AESScript.js");
            int fileSize = inputStream.available();
            byte[] buffer = new byte[fileSize];
            inputStream.read(buffer);
            inputStream.close();

            script = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Object[] params = {text, AppPrefs.getInstance().getValue("privateKey")};
        JSContext jsContext = new JSContext();
        // The script must define AES_Encrypt128 as a global, which is looked up only after
        // evaluation.
        jsContext.evaluateScript(script);
        JSValue jsFun = jsContext.property("AES_Encrypt128");

        // The function is called with a null this and the text and stored key as its two
        // arguments. Its JS result is returned in string form.
        JSValue encrypted = jsFun.toFunction().call(null, params);
        return encrypted.toString();
    }

    public static void showWaitDialog(Context context) {
        // A null context or an existing dialog makes this call do nothing.
        if (progressDialog == null && context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            try {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The field is cleared after a failed show so the next call can try again.
                progressDialog = null;
            }
        }
    }

    public static void showWaitDialogWithTimeout(Context context, ActionListener listener) {
        if (AppUtils.progressDialog == null && context != null) {
            AppUtils.progressDialog = new ProgressDialog(context);
            AppUtils.progressDialog.setMessage("Please wait...");
            AppUtils.progressDialog.setCancelable(false);
            AppUtils.progressDialog.show();
            // The dialog is kept in a local so the countdown keeps updating it even after the
            // shared field has been cleared or replaced.
            ProgressDialog timedDialog = AppUtils.progressDialog;
            // The countdown runs 20000 ms in 1000 ms ticks, so the message reads "Please wait.. 19
            // sec" and so on.
            new CountDownTimer(20000, 1000) {
                public void onTick(long millisUntilFinished) {
                    timedDialog.setMessage("Please wait.. " + millisUntilFinished / 1000 + " sec");
                }

                // This fires after the full 20 seconds even if the dialog was dismissed earlier,
                // so listener.onAction always runs once per dialog created here.
                public void onFinish() {
                    dismissProgress();
                    listener.onAction();
                }
            }.start();
        }
    }

    public static void showAlertDialog(Context context, String title, String message, String positiveButtonText,
                                       DialogInterface.OnClickListener positiveButtonClickListener, String negativeButtonText,
                                       DialogInterface.OnClickListener negativeButtonClickListener, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // On N and later the title is wrapped in h1 and bold markup; older versions parse the
        // plain title.
        builder.setTitle((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml("<h1><b>" + title + "</b></h1>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(title));
        builder.setMessage((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(message));
        builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        builder.setNegativeButton(negativeButtonText, negativeButtonClickListener);
        builder.setCancelable(isCancelable);
        builder.show();
    }

    public static void showFinishingAlert(String title, String msg, final Activity activity) {
        android.support.v7.app.AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.support.v7.app.AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } else {
            builder = new android.support.v7.app.AlertDialog.Builder(activity);
        }
        builder.setCancelable(false);
        // The only button finishes the activity and the dialog cannot be cancelled, so closing it
        // always ends the activity.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.finish();
            }
        });
        builder.setMessage(msg);
        builder.setTitle(title);
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();

        // The button is read after show because its view exists only once the dialog has been
        // built and shown.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        // Weight 10 lets the button take the free width of its LinearLayout row.
        layoutParams.weight = 10;

        positiveButton.setLayoutParams(layoutParams);

        positiveButton.setTextColor(activity.getResources().getColor(R.color.consumeDarkGreen));
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, and that case counts as no test keys.
        if (buildTags == null) return false;
        return buildTags.contains("test-keys");
    }

    private static boolean hasSuFiles() {
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };

        for (String path : paths) {
            // Any one existing path counts as rooted.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean canExecuteSu() {
        Process process = null;
        try {
            // This runs which su, and any line of output means an su binary was found.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            // Any failure, including a missing which binary, counts as not rooted.
            return false;
        } finally {
            // The child process is destroyed on every path, including the early return.
            if (process != null) process.destroy();
        }
    }

    public static void dismissProgress() {
        // The field is cleared only here after a dismiss, which lets the next wait dialog be
        // created.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static boolean isRooted() {
        // The checks short-circuit, so the su command is run only when the first two checks are
        // false.
        return hasTestKeys() || hasSuFiles() || canExecuteSu();
    }
}
