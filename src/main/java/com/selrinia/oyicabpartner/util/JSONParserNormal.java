package com.selrinia.oyicabpartner.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET for JSON web services. Call it off the main thread.
 */
public class JSONParserNormal {

    /**
     * Downloads url with the given connect and read timeout (ms). Returns the body as UTF-8 text
     * for HTTP 200 or 201, and null for any other status or a failed request. The context is not
     * needed for the request itself.
     */
    public String getJSON(String url, int timeout, Context context) {
        HttpURLConnection c = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            if (!(connection instanceof HttpURLConnection)) {
                Log.e("JSONParserNormal", "Not an http url: " + url);
                return null;
            }
            c = (HttpURLConnection) connection;
            c.setRequestMethod("GET");
            c.setUseCaches(false);
            c.setAllowUserInteraction(false);
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.connect();
            int status = c.getResponseCode();

            switch (status) {
                case 200:
                case 201:
                    Reader reader = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8);
                    try {
                        StringBuilder sb = new StringBuilder();
                        char[] buffer = new char[4096];
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            sb.append(buffer, 0, n);
                        }
                        return sb.toString();
                    } finally {
                        reader.close();
                    }
                default:
                    Log.e("JSONParserNormal", "HTTP " + status + " for " + url);
                    return null;
            }

        } catch (IOException | RuntimeException ex) {
            Log.e("JSONParserNormal", "Request failed: " + url, ex);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        return null;
    }
}
