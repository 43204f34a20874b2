package com.bellarel.lilnasx_monterocallmebyyourname;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one artwork in the background. The result is null when the download or the decode
 * fails.
 */
public class DownloadArtworkAsyncTask extends AsyncTask<Void, Void, Drawable> {
    private String url;

    public DownloadArtworkAsyncTask(String url) {
        this.url = url;
    }

    @Override
    protected Drawable doInBackground(Void... Voids) {
        try (InputStream is = (InputStream) new URL(url).getContent()) {
            return Drawable.createFromStream(is, "src name");
        } catch (Exception e) {
            return null;
        }
    }
}
