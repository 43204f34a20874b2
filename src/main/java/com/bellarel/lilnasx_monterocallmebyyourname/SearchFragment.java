package com.bellarel.lilnasx_monterocallmebyyourname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the recent searches (MainActivity.recentTracksFromSearch) until a query is submitted, then
 * the tracks found. MainActivity's Back puts the recent searches back and empties tracks.
 */
public class SearchFragment extends Fragment {
    RecyclerView recyclerView;
    RecyclerAdapter recentItemsAdapter;
    RecyclerAdapter itemsAdapter;
    List<Track> tracks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.search, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh();
        recyclerView.setAdapter(tracks.size() > 0 ? itemsAdapter : recentItemsAdapter);

        SearchView searchView = view.findViewById(R.id.search_field);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return view;
    }

    /**
     * Rebuilds the recent searches on a copy of MainActivity.recentTracksFromSearch, which a tap
     * changes in place, so that the adapter's tracks keep the length of its drawables. The copy is
     * shown at once unless search results are showing; Back shows it then.
     */
    public void refresh() {
        recentItemsAdapter = new RecyclerAdapter(new ArrayList<>(MainActivity.recentTracksFromSearch), false);
        if (tracks.size() == 0) {
            recyclerView.setAdapter(recentItemsAdapter);
        }
    }

    /**
     * Keeps the tracks found that have a progressive stream, as the player's related tracks are
     * read, and shows them.
     */
    private void search(String query) {
        tracks = new ArrayList<>();
        try {
            JSONObject answer = MainActivity.soundcloudAPI.getWebpageObject("https://api-v2.soundcloud.com/search/tracks?q="
                    + URLEncoder.encode(query, "UTF-8") + "&client_id=" + MainActivity.clientId + "&limit=20&offset=0");
            JSONArray collection = answer.getJSONArray("collection");
            for (int i = 0; i < collection.length(); i++) {
                JSONObject obj = collection.getJSONObject(i);
                JSONArray transcodings = obj.getJSONObject("media").getJSONArray("transcodings");
                for (int j = 0; j < transcodings.length(); j++) {
                    String link = transcodings.getJSONObject(j).getString("url");
                    if (link.indexOf("progressive") > 1) {
                        tracks.add(new Track(obj.getString("title"), obj.getJSONObject("user").getString("username"),
                                link + "?client_id=" + MainActivity.clientId, obj.getString("artwork_url"),
                                obj.getInt("duration"), obj.getLong("id")));
                    }
                }
            }
        } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
            e.printStackTrace();
        }
        itemsAdapter = new RecyclerAdapter(tracks, true);
        recyclerView.setAdapter(itemsAdapter);
    }
}
