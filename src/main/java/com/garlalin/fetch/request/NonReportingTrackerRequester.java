package com.garlalin.fetch.request;

import android.content.Context;

import java.net.HttpCookie;
import java.util.List;

import org.json.JSONObject;

/**
 * Requester for trackers whose reply is ignored. The response object comes back without Cookie,
 * Response or ResponseCode, though timeout codes are still recorded.
 */
public class NonReportingTrackerRequester extends BaseTypeRequester {

    public NonReportingTrackerRequester(Context context){
        this.context = context;
    }

    @Override
    protected String handleCookies(String existingCookie, List<HttpCookie> cookies) throws Exception {
        //No Logic to be implemented to the cookies since this is not useful
        return null;
    }

    @Override
    protected JSONObject handleResponse(HttpResponse httpResponse, JSONObject responseObject) throws Exception {

        return responseObject;
    }
}
