package com.bellarel.lilnasx_monterocallmebyyourname;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One playable track. Data saves tracks with Java serialization; the artwork is not serializable,
 * so a track read back has no drawable.
 */
public class Track implements Serializable {
    private String title;
    private String artist;
    /**
     * The stream address that MediaPlayer plays, once resolved from soundCloudAPIurl.
     */
    private String url;
    /**
     * The progressive transcoding address with the client id. The API answers it with {"url": the
     * stream address}.
     */
    private String soundCloudAPIurl;
    private String artworkUrl;
    private int duration;
    private Long id;
    private transient Drawable drawable;

    public Track(String title, String artist, String url, String artworkUrl, int duration, long id) {
        this.title = title;
        this.artist = artist;
        this.url = url;
        this.soundCloudAPIurl = url;
        this.artworkUrl = artworkUrl;
        this.duration = duration;
        this.id = id;
    }

    /**
     * Resolves a track's page address through the API, then its stream address, and loads its
     * artwork.
     */
    public Track(String pageAddress) {
        SoundcloudAPI soundcloud = MainActivity.soundcloudAPI;
        JSONObject obj = soundcloud.getWebpageObject("https://api-v2.soundcloud.com/resolve?url=" + pageAddress + "&client_id=" + MainActivity.clientId);
        try {
            title = obj.getString("title");
            artist = obj.getJSONObject("user").getString("username");
            artworkUrl = obj.getString("artwork_url");
            duration = obj.getInt("duration");
            id = obj.getLong("id");
            JSONArray transcodings = obj.getJSONObject("media").getJSONArray("transcodings");
            for (int i = 0; i < transcodings.length(); i++) {
                String link = transcodings.getJSONObject(i).getString("url");
                if (link.indexOf("progressive") > 1) {
                    soundCloudAPIurl = link + "?client_id=" + MainActivity.clientId;
                }
            }
            url = soundcloud.getWebpageObject(soundCloudAPIurl).getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        drawable = MyAdapter.LoadImageFromWebOperations(artworkUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSoundCloudAPIurl() {
        return soundCloudAPIurl;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Long getId() {
        return id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
