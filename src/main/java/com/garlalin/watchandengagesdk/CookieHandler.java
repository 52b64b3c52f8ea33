package com.garlalin.watchandengagesdk;

/**
 * Reads DefaultManager.defaultCookie fresh on every call, so later changes to that field show through.
 */
public class CookieHandler {
    public static String initializeCookie(){
        return DefaultManager.defaultCookie;
    }
}
