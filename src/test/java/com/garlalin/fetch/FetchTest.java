/*
 * Exercises the fetch layer's requesters, cookie merging and user agent against a local HttpServer
 * that each test gets new on a free port. The server stores the last request's path, Cookie header
 * and User-Agent in volatile fields, which the test reads once the request has returned. The tests
 * check what each requester type gives back for a given status, which statuses throw, how timeout
 * statuses are saved to SharedPreferences and how the user agent string is built.
 */
package com.garlalin.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garlalin.fetch.request.BaseTypeRequester;
import com.garlalin.fetch.request.NonReportingTrackerRequester;
import com.garlalin.fetch.request.ReportingTrackerRequester;
import com.garlalin.fetch.request.VastAdRequester;
import com.garlalin.fetch.util.CookieHandler;
import com.garlalin.fetch.util.UserAgent;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    private HttpServer server;
    private String base;
    /**
     * Volatile because the server's handler thread writes these fields while the test thread reads
     * them.
     */
    private volatile String seenCookie;
    private volatile String seenUserAgent;
    private volatile String seenPath;
    private final Application context = RuntimeEnvironment.getApplication();

    /** Serves /vast with a cookie; /NNN answers status NNN. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenPath = exchange.getRequestURI().getPath();
            seenCookie = exchange.getRequestHeaders().getFirst("Cookie");
            seenUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            // "/vast" answers 200. Any other path is read as its status, so "/204" answers 204 and
            // "/408" answers 408.
            int status = seenPath.equals("/vast") ? 200 : Integer.parseInt(seenPath.substring(1));
            byte[] body = "<VAST version=\"3.0\"/>".getBytes("UTF-8");
            // Every reply sets ZUID=7, whatever the status, so each test can see how a server
            // cookie is merged.
            exchange.getResponseHeaders().add("Set-Cookie", "ZUID=7; Path=/");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
        UserAgent.setContext(null);
    }

    @Test
    public void vastAdRequestGivesTheAdAndTheMergedCookie() throws Exception {
        // A blank cookie is sent as ZCBC=1. The reply's Cookie then puts the server's ZUID=7 in
        // front of it.
        JSONObject reply = new VastAdRequester(context).processRequest(base + "vast", " ");

        assertEquals("<VAST version=\"3.0\"/>", reply.getString("Response"));
        assertEquals("ZUID=7;ZCBC=1", reply.getString("Cookie"));
        assertEquals("ZCBC=1", seenCookie);
        assertTrue(seenUserAgent, seenUserAgent.endsWith("[Z_V/3.8.7]"));

        // A null url gives an empty JSON object without any request, while a 302 reply makes the
        // ad requester throw.
        assertEquals("{}", new VastAdRequester(context).processRequest(null, "a=1").toString());
        assertThrows(() -> new VastAdRequester(context).processRequest(base + "302", "a=1"));
    }

    @Test
    public void trackers() throws Exception {
        // The request's ZUID=3 is replaced by the server's ZUID=7, and b=4 is kept. The reply also
        // reports the status under ResponseCode.
        JSONObject reply = new ReportingTrackerRequester(context).processRequest(base + "204", "ZUID=3;b=4");
        assertEquals(204, reply.getInt("ResponseCode"));
        assertEquals("ZUID=7;b=4", reply.getString("Cookie"));
        assertThrows(() -> new ReportingTrackerRequester(context).processRequest(base + "404", "a=1"));

        // A non-reporting tracker returns an empty object even on success. seenPath shows that the
        // request was still sent.
        assertEquals("{}", new NonReportingTrackerRequester(context).processRequest(base + "200", "a=1").toString());
        assertEquals("/200", seenPath);
    }

    @Test
    public void timeoutsAreRecorded() throws Exception {
        SharedPreferences preferences = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);

        // A 408 saves its message under AdRequestTimeout, and the non-reporting tracker does not
        // throw.
        new NonReportingTrackerRequester(context).processRequest(base + "408", "a=1");
        assertEquals("HttpResponse code is 408", preferences.getString("AdRequestTimeout", null));

        // With isWrapperAd set, a 504 on the ad request is saved under WrapperTimeout, and the
        // request still throws.
        preferences.edit().putBoolean("isWrapperAd", true).commit();
        assertThrows(() -> new VastAdRequester(context).processRequest(base + "504", "a=1"));
        assertEquals("HttpResponse code is 504", preferences.getString("WrapperTimeout", null));

        new NonReportingTrackerRequester(context).processRequest(base + "500", "a=1");
        // A 500 leaves WrapperTimeout alone, so it still holds the 504 message.
        assertEquals("HttpResponse code is 504", preferences.getString("WrapperTimeout", null));
    }

    @Test
    public void cookieMergeRules() {
        // The server's value replaces a request cookie of the same name; the others follow.
        assertEquals("a=2;b=3", CookieHandler.mergeReqRespCookies(
                Arrays.asList(new HttpCookie("Set-Cookie", "a=2; Path=/")), "a=1;b=3"));
        // No server cookies: the request's pass through; no request cookies: only the server's.
        assertEquals("a=1;b=3", CookieHandler.mergeReqRespCookies(null, "a=1;b=3"));
        // "junk" has no '=', so it is dropped. The server's ab=2 comes first and does not replace
        // a, even though its name starts with "a".
        assertEquals("ab=2;a=1", CookieHandler.mergeReqRespCookies(
                Arrays.asList(new HttpCookie("Set-Cookie", "ab=2")), "a=1;junk"));
        assertEquals("a=2", CookieHandler.mergeReqRespCookies(
                Arrays.asList(new HttpCookie("Set-Cookie", "a=2")), ""));
    }

    @Test
    public void userAgentFormatsAndScreenSize() throws Exception {
        UserAgent.setuA("Agent/1");
        // With no context set, getuA adds only the version tag after a space.
        assertEquals("Agent/1 [Z_V/3.8.7]", UserAgent.getuA());

        UserAgent.setContext(context);
        // The advertising-id lookup may not run on the main thread; Play services is absent here.
        String withContext = Executors.newSingleThreadExecutor().submit((Callable<String>) UserAgent::getuA).get();
        assertEquals("Agent/1 [Z_AP/" + context.getPackageName() + ";Z_V/3.8.7;Z_IFA/]", withContext);

        double inches = Double.parseDouble(UserAgent.getScreenSizeInInches());
        assertTrue(String.valueOf(inches), inches > 2 && inches < 15);
        // Puts back the system's default agent so that later tests do not see "Agent/1".
        UserAgent.setuA(System.getProperty("http.agent"));
    }

    /**
     * Catches any Exception. fail throws an AssertionError, which is not an Exception, so a call
     * that does not throw still fails the test.
     */
    private static void assertThrows(Callable<?> call) {
        try {
            call.call();
            fail("no exception");
        } catch (Exception expected) {
            // thrown, as it should be
        }
    }
}
