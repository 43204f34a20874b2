/*
 * Shows each playlist's name in its own list row. The row count comes from the title array passed
 * to the superclass, while the text comes from the playlists list at the same position. That list
 * therefore needs at least as many entries as the array.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * This class handles how the data is showed at each row in list view
 * in the playlist fragment.
 *
 */
class PlaylistRowAdapter extends ArrayAdapter<String> {

    Context context;
    private int elementsCreated = 0;
    List<Drawable> drawables = new ArrayList<Drawable>();
    List<Playlist> playlists = new ArrayList<Playlist>();

    PlaylistRowAdapter(Context c, List<Playlist> playlist, String[] title ) {
        super(c, R.layout.playlist_column, R.id.textView1, title);
        this.context = c;
        this.playlists = playlist;
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = layoutInflater.inflate(R.layout.playlist_column, parent,false);
        ImageView image = row.findViewById(R.id.image);
        TextView myTitle = row.findViewById(R.id.textView1);

        myTitle.setText(playlists.get(position).getName());



        return row;
    }

    /**
     * Runs DownloadArtworkAsyncTask and blocks on get() until it finishes. Returns the downloaded
     * drawable, or null if the task fails or the wait is interrupted.
     */
    public static Drawable LoadImageFromWebOperations(String url) {
        DownloadArtworkAsyncTask d = new DownloadArtworkAsyncTask(url);
        Drawable result = null;
        try {
            result =  d.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
