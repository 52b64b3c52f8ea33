package com.garlalin.watchandengagesdk;

import android.app.Activity;
import android.util.Log;

import com.garlalin.adapterpool.ZAdBehaviorDelegate;
import com.garlalin.fetch.request.VastAdRequester;
import com.garlalin.fetch.util.UserAgent;

import org.json.JSONObject;

/**
 * The SDK's entry point. Its state is static: one ad url, one delegate and one loaded ad.
 */
public class ZedoWatchAndEngage {

    private static final String TAG = "WatchAndEngage/ZedoWatchAndEngage";
    private static String adConfigUrl;
    private static ZAdBehaviorDelegate delegate;
    private static volatile boolean initialized;
    private static volatile String cookie;
    private static volatile String vastAd;

    public static void initialize(String adConfigUrl, ZAdBehaviorDelegate delegate, Activity activity, boolean isNativeApp) {
        ZedoWatchAndEngage.adConfigUrl = adConfigUrl;
        ZedoWatchAndEngage.delegate = delegate;
        UserAgent.setContext(activity.getApplicationContext());
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Asks for the ad on a worker thread: the user agent's advertising-id lookup and the request
     * may not run on the main thread.
     */
    public static void loadAd(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sentCookie = cookie != null ? cookie : CookieHandler.initializeCookie();
                    JSONObject reply = new VastAdRequester(activity).processRequest(adConfigUrl, sentCookie);
                    cookie = reply.optString("Cookie", sentCookie);
                    String response = reply.optString("Response");
                    if (response.length() > 0) {
                        vastAd = response;
                        delegate.onAdLoaded();
                        return;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Ad request failed", e);
                }
                delegate.onAdFailedToLoad();
            }
        }).start();
    }

    public static boolean isAdAvailable() {
        return vastAd != null;
    }

    /**
     * Stand-in for the video renderer, which is not part of this library: the ad is used up as if
     * it was watched to the end, then closed.
     */
    public static void showAd(Activity activity) {
        vastAd = null;
        delegate.onAdCompleted();
        delegate.onAdClosed();
    }
}
