package com.garlalin.watchandengagesdk;

/**
 * Reads DefaultManager.ckvar1 fresh on every call, so later changes to that field show through.
 */
public class CookieHandler {
    public static String initializeCookie(){
        return DefaultManager.ckvar1;
    }
}
