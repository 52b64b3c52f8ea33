package com.garlalin.fetch.request;

import org.json.JSONObject;

/**
 * A requester of the fetch layer: sends one request and gives back what its type keeps of the reply.
 */
public interface ZAdRequester {

    JSONObject processRequest(String requestUrl, String existingCookie) throws Exception;
}
