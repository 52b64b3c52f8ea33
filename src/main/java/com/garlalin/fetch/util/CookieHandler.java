/*
 * Builds the Cookie header string for the next request by merging the server's Set-Cookie values
 * with the cookies sent on the current request. Each response value is cut to its first
 * "key=value" part, and the parts are joined with ";". Request cookies whose name already appears
 * among the response cookies are dropped, and the rest are appended. Example: response value "a=2;
 * Path=/" with request cookies "a=1;b=3" gives "a=2", then ";b=3" is appended, for "a=2;b=3".
 */
package com.garlalin.fetch.util;

import android.util.Log;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

public class CookieHandler {

    private static final String DEFAULT_COOKIE="ZCBC=1";

    /**
     *     Merges the Response Cookies with the Request Cookies
     *     **/
    public static String mergeReqRespCookies(List<HttpCookie> setCookies, String cookies){

        StringBuilder combinedCookie = new StringBuilder();

        /* Logic to check if there is a Set-Cookie header in the Response */
        if (setCookies != null && setCookies.size() > 0){

            /* Reading the Cookies from the setCookies, a single Key-Value String */
            for (HttpCookie c : setCookies){

                Log.d("Fetcher/CookieHandler", "Cookie from the server is: " + c.getName() + " - " + c.getValue());

                // Null or blank values are skipped, so they never add an empty ";" segment.
                if(c.getValue() != null && c.getValue().trim().length()>0){

                    String response = c.getValue();

                    //the response cookies come in the format "key1=value1; key2=value2"
                    response = response.split(";")[0];

                    if(combinedCookie.length() > 0)
                        combinedCookie.append(";");
                    combinedCookie.append(response);

                }
            }
        }

        Log.i("Fetcher/CookieHandler", "Final list of Cookies from the server is: " + combinedCookie);

        boolean filterCookies = true;

        // With null or empty request cookies, the result is only the response cookies, or "" if
        // there are none.
        if (cookies == null || cookies.length() == 0){
            filterCookies = false;
            Log.i("Fetcher/CookieHandler", "No cookies received for this Request - " + cookies);
        }

        // Filtering needs both sides; with no usable response cookies, the else branch returns the
        // request cookies unchanged.
        if (combinedCookie.length() > 0 && filterCookies) {
            String[] cookieArray = combinedCookie.toString().split(";");
            String[] cookieNameArray = cookies.split(";");

            // Storing the Cookies that were updated from AdServer
            ArrayList<String> existingcookie = new ArrayList<String>();
            for (String responseCookie: cookieArray){
                for (String originalCookie: cookieNameArray){
                    if (responseCookie!=null && responseCookie.length()>0 && responseCookie.contains("=") &&
                            originalCookie!=null && originalCookie.length()>0 && originalCookie.contains("=")) {
                        // Names are compared including the "=" (for example "a="), so a cookie
                        // "ab" is not mistaken for "a"; each shared name is recorded once.
                        if (!existingcookie.contains(originalCookie.substring(0, originalCookie.indexOf("=") + 1)) && responseCookie.substring(0, responseCookie.indexOf("=") + 1).equals(originalCookie.substring(0, originalCookie.indexOf("=") + 1))) {
                            existingcookie.add(originalCookie.substring(0, originalCookie.indexOf("=") + 1));
                        }
                    }
                }
            }

            // Appending the remaining Cookies in
            for (String originalCookie: cookieNameArray){
                if (originalCookie!=null && originalCookie.length()>0 && originalCookie.contains("=")) {
                    if (!existingcookie.contains(originalCookie.substring(0, originalCookie.indexOf("=") + 1))) {
                        // Appended with a bare ";" and no space, matching the separator used for
                        // the response part.
                        combinedCookie.append(";");
                        combinedCookie.append(originalCookie);
                    }
                }
            }
        } else{
            Log.i("Fetcher/CookieHandler", "No cookies in Response received");
            if (filterCookies) {
                combinedCookie = new StringBuilder(cookies);
            }
        }

        Log.i("Fetcher/CookieHandler", "Final list of merged Cookies for the new request is: " + combinedCookie);

        return combinedCookie.toString();
    }

    public static String initializeCookie(){
        // Used as the starting Cookie value when a caller has none.
        return DEFAULT_COOKIE;
    }
}
