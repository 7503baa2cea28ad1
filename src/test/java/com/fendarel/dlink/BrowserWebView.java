/*
 * Page loads run one at a time on a single network thread, and their results land on the main
 * looper; bridge calls run one at a time on another single thread. A javascript: URL reads the
 * Document of the last page that finished loading, so one sent before any page has finished does
 * nothing.
 */
package com.fendarel.dlink;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the browser, which does not run under Robolectric: an http URL is fetched from the router
 * and then reported to the WebViewClient's onPageFinished on the main thread; a javascript: URL
 * that hands one named field of the page to a bridge method calls that method, off the main
 * thread as a WebView does. A script whose field the page lacks throws, so nothing is called.
 * An exception the bridge method throws is thrown again on the main thread, ending the app as on
 * a device.
 */
@Implements(WebView.class)
public class BrowserWebView extends ShadowWebView {

    /**
     * The groups are bridge name, method, field name and property, and the whole URL must match;
     * window.HtmlViewer.getIpv6Passthru(...'ipv6_passthru_enabled'...value); gives HtmlViewer,
     * getIpv6Passthru, ipv6_passthru_enabled and value.
     */
    private static final Pattern BRIDGE_CALL = Pattern.compile(
            "javascript:window\\.(\\w+)\\.(\\w+)\\(document\\.getElementsByName\\('([^']+)'\\)\\[0\\]\\.(value|disabled|checked)\\);");
    /**
     * These are static, so every WebView in every test shares them; pages finish in the order they
     * were requested.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
    private static final ExecutorService BRIDGE = Executors.newSingleThreadExecutor();

    @RealObject
    private WebView webView;
    /**
     * Written only on the main looper, when a load finishes.
     */
    private volatile Document page;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Keeps the URL recorded, so getLastLoadedUrl still reports it.
        super.loadUrl(url);
        Handler main = new Handler(Looper.getMainLooper());
        if (url.startsWith("http")) {
            NETWORK.execute(() -> {
                try {
                    // A failed fetch is only printed, so onPageFinished never comes for that URL.
                    Document loaded = Jsoup.connect(url).get();
                    main.post(() -> {
                        page = loaded;
                        if (getWebViewClient() != null)
                            getWebViewClient().onPageFinished(webView, url);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        Matcher call = BRIDGE_CALL.matcher(url);
        if (call.matches() && page != null) {
            Element field = page.getElementsByAttributeValue("name", call.group(3)).first();
            Object bridge = getJavascriptInterface(call.group(1));
            if (field == null || bridge == null)
                return;
            // disabled and checked become true or false according to whether the attribute is
            // present, so <input checked> gives true.
            String value = call.group(4).equals("value") ? field.attr("value") : String.valueOf(field.hasAttr(call.group(4)));
            BRIDGE.execute(() -> {
                try {
                    // The bridge needs a public method of that name that takes one String.
                    Method method = bridge.getClass().getMethod(call.group(2), String.class);
                    method.setAccessible(true);
                    method.invoke(bridge, value);
                } catch (InvocationTargetException e) {
                    main.post(() -> {
                        throw new IllegalStateException(e.getCause());
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
