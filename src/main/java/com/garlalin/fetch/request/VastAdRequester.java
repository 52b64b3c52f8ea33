/*
 * Fetches a VAST ad: the response cookies are merged through CookieHandler, and the body is
 * returned under the "Response" key of the JSON object built by BaseTypeRequester.processRequest.
 */
package com.garlalin.fetch.request;

import android.content.Context;

import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.util.CookieHandler;

import java.net.HttpCookie;
import java.util.List;

import org.json.JSONObject;

public class VastAdRequester extends BaseTypeRequester {

    public VastAdRequester(Context context){
        this.context = context;
    }

    @Override
    protected JSONObject handleResponse(HttpResponse httpResponse, JSONObject responseObject) throws Exception {

        //Attaching the response string received from server
        responseObject.put("Response", httpResponse.getResponseString());

        int responseCode = httpResponse.getResponseCode();
        MyLog.d("Fetcher/VastAdRequester", "Response Received: " + responseCode);
        // Any 3xx, 4xx or 5xx code throws, so redirects count as errors; 204 passes, 302 throws,
        // and the exception propagates out of processRequest.
        if(responseCode >= 300){
            throw new Exception("Error from ZEDO Server for VastAdRequester. Response Code is : " + responseCode);
        }
        else {
            responseObject.put("Response", httpResponse.getResponseString());
            MyLog.d("Fetcher/VastAdRequester", "Response is: " + httpResponse.responseString);
            return responseObject;
        }
    }

    @Override
    protected String handleCookies(String existingCookie, List<HttpCookie> cookies) throws Exception {
        // Response cookies come first, and request cookies are appended only when their names were
        // not already set by the server.
        return CookieHandler.mergeReqRespCookies(cookies, existingCookie);

    }
}
