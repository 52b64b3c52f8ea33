package com.garlalin.fetch.request;

import android.content.Context;

import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.util.CookieHandler;

import java.net.HttpCookie;
import java.util.List;

import org.json.JSONObject;

public class ReportingTrackerRequester extends BaseTypeRequester {

    public ReportingTrackerRequester(Context context){
        this.context = context;
    }

    @Override
    protected JSONObject handleResponse(HttpResponse httpResponse, JSONObject responseObject) throws Exception {

        //Only saving the Reponse Code since it is useful over here, the actual response need not be sent back to SDK.
        int httpResponseCode = httpResponse.getResponseCode();
        MyLog.d("Fetcher/ReportingTrackerRequester", "Response Received: " + httpResponseCode);
        // Any 4xx or 5xx status throws, so processRequest throws instead of returning. Codes below
        // 400 are returned as ResponseCode.
        if (httpResponseCode >= 400) {
            throw new Exception("Error from ZEDO Server for ReportingTrackerRequester. Response Code is : " + httpResponseCode);
        }
        else{
            responseObject.put("ResponseCode", httpResponseCode);
            return responseObject;
        }
    }

    @Override
    protected String handleCookies(String existingCookie, List<HttpCookie> cookies) throws Exception {
        // Initializing the Cookie to a default string if it does not exist
        if (existingCookie==null || existingCookie.trim().length()<=0)
            existingCookie = CookieHandler.initializeCookie();

        // Because the base cookie is never empty, request cookies that the server did not reset
        // are carried forward.
        return CookieHandler.mergeReqRespCookies(cookies, existingCookie);
    }
}
