package com.garlalin.watchandengagesdk;

/**
 * The SDK's defaults.
 */
public class DefaultManager {

    /**
     * The default cookie, the fetch layer's own.
     */
    public static String defaultCookie = com.garlalin.fetch.util.CookieHandler.initializeCookie();
}
