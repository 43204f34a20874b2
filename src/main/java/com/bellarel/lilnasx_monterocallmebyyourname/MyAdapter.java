/*
 * Binds a list of tracks to list rows, each showing artwork, title, artist and a minutes:seconds
 * duration. Artwork comes either from each track's stored drawable or from a background download
 * of the whole list that the constructor waits on. loadImages and loadDrawables refill the artwork
 * later. getView reads tracks and drawables at the same position, so the two lists must stay
 * aligned. Row ids come from track ids.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Rows index tracks and drawables by position, so both lists must hold at least as many entries as
 * the titles array passed to the superclass.
 */
class MyAdapter extends ArrayAdapter<String>{
    Context context;
    /**
     * Next position loadImages will download. It keeps growing across calls, so each call resumes
     * where the previous one stopped.
     */
    private int elementsCreated = 0;
    /**
     * Parallel to tracks: entry i is the artwork for track i, or null if its download failed.
     */
    public List<Drawable> drawables = new ArrayList<Drawable>();
    List<Track> tracks = new ArrayList<Track>();
    private boolean runIsDone = false;

    MyAdapter (Context c, List<Track> tracksList, String titles[], boolean loadDrawables) {
        super(c,R.layout.row,R.id.textView1, titles);
        long entertime = System.currentTimeMillis();
        this.context=c;
        this.tracks = tracksList;
        // Either way drawables ends up with one entry per track. The web path blocks the
        // constructor until every download returns.
        if (loadDrawables) {
            System.out.println(tracksList.size() + " tracks loaded from Web");
            this.drawables = returnDrawableList(tracksList);
        } else {
            for (Track track : tracks) {
                System.out.println(tracks.size() + " drawables loaded from memory");
                this.drawables.add(track.getDrawable());
            }
        }
        long exittime = System.currentTimeMillis();
        System.out.println("constructor time " + (exittime - entertime));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long startTime = System.currentTimeMillis();
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call, so the row's contents come entirely from the code
        // below.
        View v = layoutInflater.inflate(R.layout.row, parent, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            v.findViewById(R.id.image).setForceDarkAllowed(false);
        }
        ImageView myImage = v.findViewById(R.id.image);
        final TextView myTitle = v.findViewById(R.id.textView1);
        TextView myDescription = v.findViewById(R.id.textView2);
        TextView myDuration = v.findViewById(R.id.textView3);

        // Artwork URLs of four characters or fewer get the placeholder image instead of the
        // drawable at this position.
        if (tracks.get(position).getArtworkUrl().length() > 4) {
            myImage.setImageDrawable(drawables.get(position));
        } else {
            myImage.setImageDrawable(getContext().getDrawable(R.drawable.unknown));
        }

        myTitle.setText(tracks.get(position).getTitle());
        myDescription.setText(tracks.get(position).getArtist());

        Integer durationInt = tracks.get(position).getDuration();
        Integer durationMinutes;
        Integer durationSeconds;
        // Duration is in milliseconds. For example, 185000 gives 185 seconds, so 3 minutes and 5
        // seconds, which the padding below shows as "3:05".
        durationMinutes = durationInt/1000/60;
        durationSeconds = (durationInt/1000)%60;

        String durationSecondsAsString;
        durationSecondsAsString = durationSeconds.toString();

        if (durationSeconds < 10) {
            durationSecondsAsString = "0" + durationSecondsAsString;
        }

        myDuration.setText(durationMinutes.toString() + ":" + durationSecondsAsString);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Left margin 30 and bottom margin 5. These apply only when the title wraps, as checked
        // below.
        params.setMargins(30, 0, 0, 5);

        // The line count is only known after layout, so check it on the next message loop pass
        Handler handler = new Handler();
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                if (myTitle.getLineCount() >= 2) {
                    myTitle.setLayoutParams(params);
                    System.out.println("set layout params for: " + myTitle.getText());
                }
                runIsDone = true;
            }
        });

        return v;
    }

    public void loadImages(int loadUntil) {
        System.out.println("entered loadImages, number = " + loadUntil + " elements created " + elementsCreated);
        // Does nothing if loadUntil is past the end of tracks. Otherwise it downloads positions
        // elementsCreated to loadUntil - 1. For example, calling with 10 and then 15 fetches 0–9
        // and then 10–14. set() needs drawables to already hold those positions.
        if (loadUntil <= tracks.size()) {
            for (int i = elementsCreated; i < loadUntil; i++) {
                drawables.set(i, LoadImageFromWebOperations(tracks.get(i).getArtworkUrl()));
                elementsCreated ++;
                System.out.println("set image on position " + i + "elementscreated is " + elementsCreated);
            }
        }
    }

    /**
     * Runs the download task and waits on get(), so the calling thread blocks until the image
     * arrives. Returns null if the task fails or is interrupted.
     */
    public static Drawable LoadImageFromWebOperations(String url) {
        DownloadArtworkAsyncTask downloadArtworkAsyncTask = new DownloadArtworkAsyncTask(url);

        try {
            return downloadArtworkAsyncTask.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Waits for the whole list to download, giving one drawable per track in track order.
     */
    public static List<Drawable> returnDrawableList (List<Track> trackList) {
        GetDrawableListAsync getDrawableListAsync = new GetDrawableListAsync(trackList);
        try {
            // On failure this returns one null per track, as for a failed download, and callers
            // store it as drawables.
            return getDrawableListAsync.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return new ArrayList<>(Collections.nCopies(trackList.size(), null));
    }

    /**
     * Replaces the whole artwork list. elementsCreated is not reset.
     */
    public void loadDrawables () {
        this.drawables = returnDrawableList(this.tracks);
    }

    @Override
    public long getItemId(int position) { return tracks.get(position).getId(); }

    /**
     * Tells the list that each row's id from getItemId keeps naming the same track when the data
     * changes.
     */
    @Override
    public boolean hasStableIds() { return true;}
}
