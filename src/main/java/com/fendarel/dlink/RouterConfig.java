/*
 * Holds the router base URL used by every request, which SplashActivity resets.
 */
package com.fendarel.dlink;

public class RouterConfig {
    public static String baseUrl = "http://192.168.1.1/";
}
