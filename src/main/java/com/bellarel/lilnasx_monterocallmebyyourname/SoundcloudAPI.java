package com.bellarel.lilnasx_monterocallmebyyourname;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads SoundCloud's web site and API. Android forbids the network on the main thread, so every
 * request runs as an AsyncTask that the caller waits on. The system properties soundcloud.api and
 * soundcloud.site, whose defaults are the real addresses, point the API and the site elsewhere.
 */
public class SoundcloudAPI {
    static final String API = "https://api-v2.soundcloud.com";
    static final String SITE = "https://soundcloud.com";
    private String clientId;

    /**
     * Finds the client id as the site hands it to its own player: the page names its scripts, and
     * one of them holds client_id:"…".
     */
    public void fetchCredentials() {
        String page = download(SITE);
        if (page == null) {
            return;
        }
        Matcher script = Pattern.compile("<script[^>]* src=\"([^\"]+)\"").matcher(page);
        while (clientId == null && script.find()) {
            String source = download(script.group(1));
            Matcher id = Pattern.compile("client_id:\"([^\"]+)\"").matcher(source == null ? "" : source);
            if (id.find()) {
                clientId = id.group(1);
            }
        }
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Returns null when the request or the parse fails.
     */
    public JSONObject getWebpageObject(String url) {
        String answer = download(url);
        try {
            return answer == null ? null : new JSONObject(answer);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONArray getWebpageArray(String url) throws JSONException {
        String answer = download(url);
        if (answer == null) {
            throw new JSONException("no answer from " + url);
        }
        return new JSONArray(answer);
    }

    static String address(String url) {
        if (url.startsWith(API)) {
            return System.getProperty("soundcloud.api", API) + url.substring(API.length());
        }
        if (url.startsWith(SITE)) {
            return System.getProperty("soundcloud.site", SITE) + url.substring(SITE.length());
        }
        return url;
    }

    /**
     * Returns the body, or null when the request fails.
     */
    private static String download(String url) {
        try {
            return new DownloadTask().execute(address(url)).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try (InputStream in = new URL(urls[0]).openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } catch (IOException e) {
                return null;
            }
        }
    }
}
