/*
 * A background task typed to yield a list of playlists; doInBackground returns null as its result.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.os.AsyncTask;

import java.util.List;

public class LoadPlaylistsAsync extends AsyncTask<Void, Void, List<Playlist>> {

    @Override
    protected List<Playlist> doInBackground(Void... Voids) {
        return null;
    }
}
