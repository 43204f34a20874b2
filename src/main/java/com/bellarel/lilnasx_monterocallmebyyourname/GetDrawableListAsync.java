/*
 * Downloads each track's artwork on a background thread and turns it into a Drawable, giving a
 * list whose index i matches track i of the list passed to the constructor.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GetDrawableListAsync extends AsyncTask<Void, Void, List<Drawable>> {
    private List<Track> tracks = new ArrayList<>();

    public GetDrawableListAsync(List<Track>tracks) {
        this.tracks = tracks;
    }

    @Override
    protected List<Drawable> doInBackground(Void... Voids) {
        List<Drawable> drawableList = new ArrayList<>();

        for (Track track : tracks) {
            String url = track.getArtworkUrl();
            try (InputStream is = (InputStream) new URL(url).getContent()) {
                Drawable d = Drawable.createFromStream(is, "src name");
                drawableList.add(d);
            } catch (Exception e) {
                // Any failure, such as a bad URL or an unreadable image, adds null so that later
                // entries keep their positions.
                drawableList.add(null);
            }
        }
        return drawableList;
    }
}
