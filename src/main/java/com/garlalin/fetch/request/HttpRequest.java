package com.garlalin.fetch.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A plain GET over HttpURLConnection. Reading the reply's cookies sends the request, so every
 * request property is set before getCookies.
 */
public class HttpRequest {

    private final HttpURLConnection connection;

    public HttpRequest(String requestUrl, String cookie) throws IOException {
        connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setRequestMethod("GET");
    }

    public void setRequestProperty(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    /**
     * One HttpCookie per Set-Cookie header, whose value is the whole header value.
     */
    public List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && header.getKey().equalsIgnoreCase("Set-Cookie")) {
                for (String value : header.getValue()) {
                    cookies.add(new HttpCookie("Set-Cookie", value));
                }
            }
        }
        return cookies;
    }

    public HttpRequest prepare() {
        return this;
    }

    /**
     * The body, read from the error stream for a status of 400 or more.
     */
    public String sendAndReadString() throws IOException {
        InputStream in = getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null)
            return "";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return body.toString("UTF-8");
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }
}
