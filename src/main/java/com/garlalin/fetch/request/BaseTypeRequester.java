package com.garlalin.fetch.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.util.CookieHandler;
import com.garlalin.fetch.util.UserAgent;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
Base Class from which all the Other Types of Requesters extend
 */
public abstract class BaseTypeRequester implements ZAdRequester {

    /**
     * Read once when the requester is created. Later setuA or setContext calls do not change an
     * existing requester.
     */
    String userAgent = UserAgent.getuA();

    protected Context context;

    /**
     * Status codes recorded as timeouts in shared preferences (408 and 504). The list is static
     * and mutable, so all requesters share it.
     */
    public static List<Integer> timeoutResponseCodes = new ArrayList<>();

    static {
        timeoutResponseCodes.add(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
        timeoutResponseCodes.add(HttpURLConnection.HTTP_GATEWAY_TIMEOUT);
    }

    /**
     * Sends the request and receives the Cookie String and Response String
     *
     * @return Jsonobject containing Response and Cookie for this session/callback
     */
    public JSONObject processRequest(String requestUrl, String existingCookie) throws Exception {

        // A null or blank cookie is replaced by the default from CookieHandler, so handleRequest
        // always receives a non-null cookie.
        if (existingCookie == null || existingCookie.trim().length() == 0)
            existingCookie = CookieHandler.initializeCookie();

        JSONObject responseObject = new JSONObject();

        // handleRequest may already put "Cookie" into responseObject before handleResponse sees
        // it.
        HttpResponse httpResponse = handleRequest(requestUrl, existingCookie, responseObject);

        if (httpResponse != null){

            int responseCode = httpResponse.getResponseCode();
            // This is written only when a Context was supplied. The key depends on the isWrapperAd
            // flag, and each timeout overwrites the previous message. It is stored before
            // handleResponse, so it survives a subclass throwing on the same code.
            if (context != null && timeoutResponseCodes.contains(responseCode)) {
                SharedPreferences preference = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();

                boolean isWrapperAd = preference.getBoolean("isWrapperAd", false);

                if (isWrapperAd)
                    editor.putString("WrapperTimeout", "HttpResponse code is " + responseCode);
                else
                    editor.putString("AdRequestTimeout", "HttpResponse code is " + responseCode);

                editor.apply();

            }

            //Invoke the Handle Response behavior implemented by the callback
            responseObject = handleResponse(httpResponse, responseObject);

            // Callers always get a non-null object. When handleRequest returned null, this is the
            // original, possibly empty, object.
            if (responseObject == null){
                responseObject = new JSONObject();
            }

        }
        return responseObject;
    }

    /**
     * Sends the request to the server after adding all the required Headers
     *
     * @param requestUrl The URL to request
     * @param existingCookie The Cookie already present
     * @param responseObject The JSONObjects which has to be sent to client
     * @return Returns a Nullable HttpResponse object
     */
    protected HttpResponse handleRequest(String requestUrl, String existingCookie, JSONObject responseObject) throws Exception {

        // A null URL skips the network call, and processRequest returns an empty object.
        if (requestUrl == null){
            MyLog.i("Fetcher/BaseTypeRequester", "requestUrl is: " + requestUrl);
            return null;
        }

        MyLog.d("Fetcher/BaseTypeRequester", "User agent is: " + userAgent);

        HttpRequest httpRequest = new HttpRequest(requestUrl, existingCookie);
        httpRequest.setRequestProperty("User-Agent", userAgent);
        // existingCookie must be non-null here, otherwise trim throws. processRequest guarantees
        // this, but direct callers must too.
        httpRequest.setRequestProperty("Cookie", existingCookie.trim());

        String combinedCookie = handleCookies(existingCookie, httpRequest.getCookies());

        // The key is added only when the subclass returns a cookie. NonReportingTrackerRequester
        // returns null, so it never adds one.
        if(combinedCookie != null)
            responseObject.put("Cookie", combinedCookie);

        String responseString = httpRequest.prepare()
                .sendAndReadString();

        if (responseString != null)
            MyLog.d("Fetcher/BaseTypeRequester", "Response received");

        // The type label is always "String". The status code is read after the request was sent.
        return new HttpResponse(responseString, "String", httpRequest.getResponseCode());
    }

    /**
     * Merges the Cookies retrieved from the response
     * Logic to be implemented by child class
     */
    protected abstract String handleCookies(String existingCookie, List<HttpCookie> cookies) throws Exception;

    /**
     * Perform certain Actions required by child class after HttpResponse has been recieved
     * Logic to be implemented by child class
     */
    protected abstract JSONObject handleResponse(HttpResponse httpResponse, JSONObject responseObject) throws Exception;

}
