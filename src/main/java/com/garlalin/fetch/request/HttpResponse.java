/*
 * Holds one HTTP result as a response body string, a free-form type label and a status code, all
 * read through getters. equals and hashCode use all three fields and treat two null strings as
 * equal, so equal responses hash alike.
 */
package com.garlalin.fetch.request;

public class HttpResponse {

    String responseString;
    String responseType;
    int responseCode;

    /**
     * @param responseString The String retrieved in Response
     * @param responseType   The type of the response
     */
    public HttpResponse(String responseString, String responseType, int responseCode) {
        this.responseString = responseString;
        this.responseType = responseType;
        this.responseCode = responseCode;

    }

    public String getResponseString() {
        return responseString;
    }

    public String getResponseType() {
        return responseType;
    }

    public int getResponseCode() {
        return responseCode;
    }


    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        HttpResponse response = (HttpResponse) o;

        if(responseCode!=response.responseCode)
            return false;

        // Null-safe comparison: two null bodies match, and a null body never matches a non-null
        // one.
        if (responseString!=null? !responseString.equals(response.responseString):response.responseString!=null)
            return false;
        else
            return responseType!=null? responseType.equals(response.responseType):response.responseType==null;

    }

    @Override
    public int hashCode() {
        int result = responseString != null ? responseString.hashCode() : 0;
        // Uses the usual 31-multiplier fold; for example, with both strings null and code 200 the
        // hash is 31*(31*0+0)+200 = 200.
        result = 31 * result + (responseType != null ? responseType.hashCode() : 0);
        result = 31 * result + responseCode;
        return result;
    }
}
