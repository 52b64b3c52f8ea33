/*
 * Checks the rewarded-video path from MoPub's calls on ZMoPubPartner to the reports it sends back.
 * A local HttpServer serves one VAST body with a Set-Cookie at a status the test can switch, and
 * it records each request's Cookie header. The reports are read back as log entries tagged
 * MoPubRewardedVideoManager, counted by index: 0 is the configuration error, 1 the load success, 2
 * and 3 the completion and close, and 4 the failed reload.
 */
package com.garlalin.adapterpool.moPub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garlalin.fetch.util.UserAgent;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Drives ZMoPubPartner as MoPub does. The SDK's state is static, so this is one flow.
 */
@RunWith(RobolectricTestRunner.class)
public class ZMoPubPartnerTest {

    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * them.
     */
    private final List<String> seenCookies = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Written by the test thread and read on the server's thread, hence volatile. It applies to
     * every request from the moment it is set.
     */
    private volatile int status = 200;
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
        // Clears the context that UserAgent keeps statically, so a later test does not inherit
        // this activity's.
        UserAgent.setContext(null);
    }

    @Test
    public void rewardedVideoFlow() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Saves each request's Cookie header in arrival order, so the first load is at index 0
            // and the second at index 1.
            seenCookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] body = "<VAST version=\"3.0\"/>".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Set-Cookie", "ZUID=1; Path=/");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZMoPubPartner partner = new ZMoPubPartner();
        Map<String, Object> local = new HashMap<>();
        Map<String, String> extras = new HashMap<>();

        // Without adConfigUrl in the server extras, initialization returns false and reports
        // ADAPTER_CONFIGURATION_ERROR.
        assertFalse(partner.checkAndInitializeSdk(activity, local, extras));
        assertEquals("onRewardedVideoLoadFailure ZMoPubPartner rewardedVideo ADAPTER_CONFIGURATION_ERROR", lastReport());

        extras.put("adConfigUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/vast.xml");
        assertTrue(partner.checkAndInitializeSdk(activity, local, extras));
        // The test expects a second call, made once the SDK is initialized, to return false.
        assertFalse(partner.checkAndInitializeSdk(activity, local, extras));

        partner.showVideo();
        // Showing before any load only logs "No ads to show" and sends MoPub nothing.
        assertEquals("No ads to show", ShadowLog.getLogsForTag("AdapterPool/ZMoPubPartner").get(ShadowLog.getLogsForTag("AdapterPool/ZMoPubPartner").size() - 1).msg);

        partner.loadWithSdkInitialized(activity, local, extras);
        // Waits for two reports: the configuration error at index 0 and this load's result at
        // index 1.
        awaitReports(2);
        assertEquals("onRewardedVideoLoadSuccess ZMoPubPartner rewardedVideo", lastReport());
        // The first request carries ZCBC=1, the cookie used when none has been kept yet.
        assertEquals("ZCBC=1", seenCookies.get(0));
        assertTrue(partner.hasVideoAvailable());

        partner.showVideo();
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("MoPubRewardedVideoManager");
        assertEquals("onRewardedVideoCompleted ZMoPubPartner rewardedVideo", reports.get(2).msg);
        assertEquals("onRewardedVideoClosed ZMoPubPartner rewardedVideo", reports.get(3).msg);
        assertFalse(partner.hasVideoAvailable());

        status = 404;
        partner.loadWithSdkInitialized(activity, local, extras);
        // The 404 reply gives no ad, so the load ends in onAdFailedToLoad, which becomes report
        // index 4.
        awaitReports(5);
        assertEquals("onRewardedVideoLoadFailure ZMoPubPartner rewardedVideo NETWORK_NO_FILL", lastReport());
        // The second request carries the first reply's merged cookie: the server's ZUID=1 followed
        // by the kept ZCBC=1.
        assertEquals("ZUID=1;ZCBC=1", seenCookies.get(1));
        assertFalse(partner.hasVideoAvailable());
    }

    private static String lastReport() {
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("MoPubRewardedVideoManager");
        return reports.get(reports.size() - 1).msg;
    }

    /** The load's report comes from a worker thread through the main looper. */
    private static void awaitReports(int count) throws InterruptedException {
        // Up to 200 × 50 ms = 10 s. Each pass idles the main looper so that reports posted from
        // the load's worker thread get to run.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("MoPubRewardedVideoManager").size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
