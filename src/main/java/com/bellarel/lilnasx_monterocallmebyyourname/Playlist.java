/*
 * Builds the list of playable tracks for a playlist from SoundCloud JSON, using the shared
 * MainActivity.soundcloudAPI during construction. The single-link constructor reads a playlist
 * object. It parses entries that carry full track data at once, and collects bare entries by id to
 * fetch in one batch request. The three-argument constructor reads a collection whose items each
 * wrap a track. In every path a track is kept only if it has a progressive transcoding and
 * isProbablyArabic returns false for its title.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Playlist {
    private String name;
    private Long id;
    /**
     * Filled in response order by the constructors; getTracks returns this same list, so an
     * adapter given it indexes straight into it.
     */
    private List<Track> tracks = new ArrayList<Track>();
    private String apiLink;

    public Playlist(){

    }

    public Playlist(String apiLink){

        this.apiLink = apiLink;
        // A playlist read from a link alone gets id 0; only the three-argument constructor takes a
        // real id.
        this.id = Long.valueOf(0);

        // Ids of entries that lack the downloadable key but have kind "track"; the batch request
        // further down resolves them.
        List<String> tracksIds = new ArrayList<String>();

        //reads track api link and adds them to tracks list
        SoundcloudAPI soundcloud = MainActivity.soundcloudAPI;
        JSONArray jsonArray = null;
        JSONObject jsonObject = soundcloud.getWebpageObject(apiLink);
        try {
            name = jsonObject.getString("title");
            System.out.println(name);
            jsonArray = jsonObject.getJSONArray("tracks");
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                // Only the key's presence is checked, not its value; entries holding it are read
                // as full track objects with media, user and artwork data.
                if (obj.has("downloadable"))
                {
                    JSONObject media = obj.getJSONObject("media");
                    JSONArray array = media.getJSONArray("transcodings");
                    String url = "";
                    for (int j = 0; j < array.length(); j++)
                    {
                        JSONObject transcodingObj = array.getJSONObject(j);
                        String transcodingsUrl = transcodingObj.getString("url");
                        int q = transcodingsUrl.indexOf("progressive");
                        // Keeps a transcoding whose URL contains "progressive" past index 1. If
                        // several match, the last one wins because url is overwritten each time.
                        // If none match, url stays empty and the track is dropped.
                        if (q > 1)
                        {
                            url = transcodingsUrl + "?client_id=" + MainActivity.clientId;
                        }
                    }
                    if(!url.isEmpty()){
                        // A missing key here, such as artwork_url, throws JSONException and ends
                        // the loop, so later entries are not read; tracks added before it stay.
                        Track track = new Track(obj.getString("title"),obj.getJSONObject("user").getString("username"), url,
                                obj.getString("artwork_url"), obj.getInt("duration"), obj.getLong("id"));
                        if(!isProbablyArabic(track.getTitle())){
                            tracks.add(track);
                        }

                    }
                }
                else if(obj.getString("kind").equals("track"))
                {
                    tracksIds.add(obj.getString("id"));
                }

            }
        } catch (JSONException e) {
            // The error is only printed. Construction still goes on to the batch fetch with
            // whatever ids were gathered before it.
            e.printStackTrace();
        }

        //adds rest of tracks to playlist
        if (tracksIds.isEmpty()) {
            // With no bare ids there is nothing left to fetch, so the second request is skipped.
            return;
        }
        String url = "https://api-v2.soundcloud.com/tracks?ids=";
        StringBuilder urlBuilder = new StringBuilder(url);
        // Joins ids with commas, stopping after 40 of the first n-1 ids, then always appends the
        // last id. For example, ids a, b, c give "ids=a,b,c"; 50 ids give the first 40 plus the
        // 50th, 41 in all.
        for(int i = 0; i < tracksIds.size()-1;i++){
            if(i == 40)
                break;
            urlBuilder.append(tracksIds.get(i)).append(",");
        }
        urlBuilder.append(tracksIds.get(tracksIds.size()-1)).append("&client_id=").append(MainActivity.clientId);

        try {
            // The batch response is an array of full track objects, parsed by the same rules as
            // the first pass; here entries without the downloadable key are skipped.
            jsonArray = soundcloud.getWebpageArray(urlBuilder.toString());
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.has("downloadable"))
                {
                    JSONObject media = obj.getJSONObject("media");
                    JSONArray array = media.getJSONArray("transcodings");
                    String url1 = "";
                    for (int j = 0; j < array.length(); j++)
                    {
                        JSONObject transcodingObj = array.getJSONObject(j);
                        String transcodingsUrl = transcodingObj.getString("url");
                        int q = transcodingsUrl.indexOf("progressive");
                        if (q > 1)
                        {
                            url1 = transcodingsUrl + "?client_id=" + MainActivity.clientId;
                        }
                    }
                    if(!url1.isEmpty()){
                        Track track = new Track(obj.getString("title"),obj.getJSONObject("user").getString("username"), url1,
                                obj.getString("artwork_url"), obj.getInt("duration"), obj.getLong("id"));
                        if(!isProbablyArabic(track.getTitle())){
                            tracks.add(track);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The link must return an object whose "collection" items each hold a "track" object; no batch
     * fetch follows.
     */
    public Playlist(String name,String apiLink, Long id){
        this.name = name;
        this.apiLink = apiLink;
        this.id = id;
        //reads track api link and adds them to tracks list
        SoundcloudAPI soundcloud = MainActivity.soundcloudAPI;
        JSONArray jsonArray = null;
        JSONObject jsonObject = soundcloud.getWebpageObject(apiLink);
        try {
            jsonArray = jsonObject.getJSONArray("collection");

            for (int i = 0; i < jsonArray.length(); i++){
                // An item without a "track" object throws JSONException and stops the loop.
                JSONObject obj = jsonArray.getJSONObject(i).getJSONObject("track");

                if (obj.has("downloadable"))
                {
                    JSONObject media = obj.getJSONObject("media");
                    JSONArray array = media.getJSONArray("transcodings");
                    String url = "";
                    for (int j = 0; j < array.length(); j++)
                    {
                        JSONObject transcodingObj = array.getJSONObject(j);
                        String transcodingsUrl = transcodingObj.getString("url");
                        int q = transcodingsUrl.indexOf("progressive");
                        if (q > 1)
                        {
                            url = transcodingsUrl + "?client_id=" + MainActivity.clientId;
                        }
                    }
                    if(!url.isEmpty()){
                        Track track = new Track(obj.getString("title"),obj.getJSONObject("user").getString("username"), url,
                                obj.getString("artwork_url"), obj.getInt("duration"), obj.getLong("id"));
                        if(!isProbablyArabic(track.getTitle())){
                            tracks.add(track);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
            System.out.println(name);
        }
    }

    /**
     * Walks the string by code point, so a surrogate pair counts once. Returns true as soon as any
     * code point lies in U+0600 to U+06E0, so a single such character is enough; an empty string
     * gives false.
     */
    public static boolean isProbablyArabic(String s) {
        for (int i = 0; i < s.length();) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public String getApiLink() {
        return apiLink;
    }

    public void setApiLink(String apiLink) {
        this.apiLink = apiLink;
    }
}
