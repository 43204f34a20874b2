/*
 * Runs a music player screen: one static MediaPlayer plays playerTrack, and each view built by
 * onCreateView shows its artwork, title, timestamps and seek bar, plus two lists, the queue in
 * MainActivity.queue and tracks related to the current one. prepareTrack loads playerTrack into
 * the player and refills similarTracks, so callers set playerTrack first; the next onCreateView
 * then builds a fresh adapter for the related list. Completion and the next button both take the
 * head of the queue, record it in recent tracks, save both lists, prepare it and update the views.
 * A 100 ms timer keeps the seek bar and elapsed time in step, and swipes remove queued tracks or
 * queue related ones.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Kept across view recreation, so onCreateView reuses it when it is already set instead of
     * building a new adapter.
     */
    public RecyclerAdapter itemsAdapter;
    /**
     * Points at the same list object as MainActivity.queue once onCreateView or refresh runs, so
     * removing from it also removes from the queue.
     */
    private List<Track> tracks = new ArrayList<Track>();
    /**
     * False from the start of prepareTrack until the player reports it is prepared; the play
     * button ignores clicks while it is false.
     */
    public static Boolean songIsReady = false;
    public TextView currentTimeStamp;
    public TextView totalTimeStamp;
    /**
     * The track currently loaded or being loaded; static so prepareTrack and setSimilarTracks can
     * read it without an instance.
     */
    public static Track playerTrack;
    public ImageView imageView;
    public TextView textView;
    /**
     * True while the user drags the seek bar, so the timer does not move the thumb under their
     * finger.
     */
    private Boolean seekBarIsBeingTouched;
    /**
     * Both flags start false. setUpIsDone goes false again on each track change so the timer calls
     * setUp once for the new track.
     */
    private Boolean setUpIsDone = seekBarIsBeingTouched = false;
    SoundcloudAPI soundcloudAPI;
    /**
     * One player shared by every instance of this fragment; it keeps playing when the view is
     * destroyed and rebuilt.
     */
    final static MediaPlayer song = new MediaPlayer();
    private static SeekBar seek_bar;
    private AdView mAdView;
    /**
     * Built once by prepareTrack and reused for every ad load in onCreateView.
     */
    private static AdRequest adRequest;
    private RecyclerView recyclerViewSimilarTracks;
    public RecyclerAdapter itemsAdapterSimilarTracks;
    /**
     * Replaced with a new list by each setSimilarTracks call; adapters built earlier keep pointing
     * at the old list.
     */
    private static List<Track> similarTracks;
    /**
     * Set by setSimilarTracks when the list is replaced; onCreateView then builds a new adapter
     * and clears it.
     */
    private static boolean resetRecyclerViewSimilarTracks = true;
    /**
     * The seek bar timer of the current view, cancelled when that view is destroyed.
     */
    private CountDownTimer timer;

    /**
     * Copies the shared API helper from MainActivity and prints how many milliseconds that took.
     */
    public PlayerFragment() {
        long time1 = System.currentTimeMillis();
        soundcloudAPI = MainActivity.soundcloudAPI;
        long time2 = System.currentTimeMillis();
        System.out.println("player constructor time: " + (time2 - time1));
    }

    /**
     * Resets the shared player, points it at playerTrack's url and prepares it asynchronously, so
     * it returns before the track can play. When preparation finishes the listener marks
     * songIsReady, starts playback only if startSong is true, and stores the player's measured
     * duration back into playerTrack. An IOException from the data source is printed and skipped,
     * but the related tracks are still reloaded at the end.
     */
    public static void prepareTrack(boolean startSong) {
        try {
            songIsReady = false;
            song.reset();
            song.setDataSource(playerTrack.getUrl());
            song.prepareAsync();
            song.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    songIsReady = true;
                    if (startSong) {
                        song.start();
                    }
                    playerTrack.setDuration(song.getDuration());
                }
            });
            // onCreateView loads the ad with this request, so prepareTrack must have run at least
            // once before the first view is created.
            if (adRequest == null) {
                adRequest = new AdRequest.Builder().build();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setSimilarTracks();
    }

    /**
     * Builds the player view and wires all of its controls to the shared static player. It depends
     * on state set elsewhere: playerTrack must be set and adRequest built by an earlier
     * prepareTrack. The queue adapter and related-tracks adapter are reused unless replaced in the
     * meantime, and a new timer is started for this view and cancelled in onDestroyView.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.player, container, false);

        mAdView = view.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        seek_bar = view.findViewById(R.id.seekBar);
        seek_bar.setPadding(seek_bar.getPaddingLeft(), 0, seek_bar.getPaddingRight(), 0);
        // Before preparation finishes this is the previous track's duration or the player's
        // not-ready value; setUp sets the real maximum later.
        seek_bar.setMax(song.getDuration());
        final Button playButton = view.findViewById(R.id.playButton);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageView = view.findViewById(R.id.imageView);
            imageView.setForceDarkAllowed(false);
        }
        imageView = view.findViewById(R.id.imageView);
        imageView.setImageDrawable(playerTrack.getDrawable());
        textView = view.findViewById(R.id.textView);

        String titleOfSong = playerTrack.getArtist() + " - " + playerTrack.getTitle();
        textView.setText(titleOfSong);
        // The four icons get the same primary tint; play and pause are swapped on the play button
        // as the player state changes.
        final Drawable playButtonImage = getContext().getDrawable(R.drawable.outline_play_arrow_24);
        playButtonImage.setTint(getContext().getColor(R.color.colorPrimary));
        final Drawable pauseButtonImage = getContext().getDrawable(R.drawable.outline_pause_24);
        pauseButtonImage.setTint(getContext().getColor(R.color.colorPrimary));
        final Drawable nextButtonImage = getContext().getDrawable(R.drawable.ic_baseline_skip_next_24);
        nextButtonImage.setTint(getContext().getColor(R.color.colorPrimary));
        final Drawable previousButtonImage = getContext().getDrawable(R.drawable.ic_baseline_skip_previous_24);
        previousButtonImage.setTint(getContext().getColor(R.color.colorPrimary));

        currentTimeStamp = view.findViewById(R.id.currentTimeStamp);
        totalTimeStamp = view.findViewById(R.id.totalTimeStamp);
        Button nextButton = view.findViewById(R.id.nextButton);
        nextButton.setBackground(nextButtonImage);
        Button previousButton = view.findViewById(R.id.previousButton);
        previousButton.setBackground(previousButtonImage);


        // The initial icon reflects whether the shared player is already playing from an earlier
        // view.
        if (song.isPlaying()) {
            playButton.setBackground(pauseButtonImage);
        }
        else {
            playButton.setBackground(playButtonImage);
        }

        // Both branches point tracks at MainActivity.queue and attach a new layout manager; only
        // the first view creates the adapter.
        if (itemsAdapter == null) {
            tracks = MainActivity.queue;
            recyclerView = view.findViewById(R.id.recycler_view);
            itemsAdapter = new RecyclerAdapter(tracks, false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            recyclerView.setAdapter(itemsAdapter);
        }
        else {
            tracks = MainActivity.queue;
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            recyclerView.setAdapter(itemsAdapter);
        }

        // A new adapter is needed only after setSimilarTracks has replaced the list; otherwise the
        // existing adapter is reattached to this view's list.
        if (resetRecyclerViewSimilarTracks) {
            recyclerViewSimilarTracks = view.findViewById(R.id.recycler_view_similar_tracks);
            itemsAdapterSimilarTracks = new RecyclerAdapter(similarTracks, true);
            recyclerViewSimilarTracks.setLayoutManager(new LinearLayoutManager(this.getContext()));
            recyclerViewSimilarTracks.setAdapter(itemsAdapterSimilarTracks);
            resetRecyclerViewSimilarTracks = false;
        }
        else {
            recyclerViewSimilarTracks = view.findViewById(R.id.recycler_view_similar_tracks);
            recyclerViewSimilarTracks.setLayoutManager(new LinearLayoutManager(this.getContext()));
            recyclerViewSimilarTracks.setAdapter(itemsAdapterSimilarTracks);
        }

        //updating seekbar every 100 miliseconds using a Countdowntimer
        timer = new CountDownTimer(1000000000, 100) {
            public void onTick(long millisUntilFinished) {
                // Only while playing does the tick move the thumb, run setUp once per track and
                // show the pause icon; the elapsed label below updates on every tick.
                if ( song.isPlaying()) {
                    if (!seekBarIsBeingTouched) {
                        seek_bar.setProgress(song.getCurrentPosition());
                    }
                    if (!setUpIsDone) {
                        setUp();
                    }
                    playButton.setBackground(pauseButtonImage);
                }

                // Formats elapsed time as minutes:seconds with two-digit seconds, e.g. 125,400 ms
                // gives 125 s, 2 minutes and 5 seconds, shown as "2:05".
                Integer elapsedTimeInSeconds = song.getCurrentPosition() / 1000;
                Integer elapsedMinutes = elapsedTimeInSeconds / 60;
                Integer elapsedSeconds = elapsedTimeInSeconds % 60;
                String elapsedSecondsAsString = elapsedSeconds.toString();
                if (elapsedSeconds < 10) {
                    elapsedSecondsAsString = "0" + elapsedSecondsAsString;
                }
                String elapsedTime = elapsedMinutes.toString() + ":" + elapsedSecondsAsString;
                currentTimeStamp.setText(elapsedTime);
            }

            public void onFinish() {
            }
        }.start();

        //controlling the seekbar
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarIsBeingTouched = true;
            }

            //setting the location to play the track after the seekbar stops being touched
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarIsBeingTouched = false;
                song.pause();
                song.seekTo(seekBar.getProgress());
                song.start();
                song.seekTo(seekBar.getProgress());
                playButton.setBackground(pauseButtonImage);
            }
        });

        //play next on queue when the track finished
        song.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Does nothing when the queue is empty, so playback stops after the last track.
            public void onCompletion(MediaPlayer mp) {
                if (MainActivity.queue.size() > 0) {
                    //get the mp3 url of the first object
                    try {
                        tracks.get(0).setUrl(soundcloudAPI.getWebpageObject(tracks.get(0).getSoundCloudAPIurl()).getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                    }
                    playerTrack = tracks.get(0);
                    //adding track to recent tracks
                    MainActivity.recentTracks.add(0, tracks.get(0));
                    MainActivity.recentTracks = MainActivity.removeDuplicates(MainActivity.recentTracks);
                    // Removing from tracks shrinks MainActivity.queue, since both refer to the
                    // same list.
                    tracks.remove(0);
                    Data data = new Data();
                    try {
                        // Both lists are written with Data.writeData to recentTracks.bin and
                        // queue.bin; a write failure is printed and playback still goes on.
                        data.writeData(MainActivity.recentTracks, MainActivity.c, "recentTracks.bin");
                        data.writeData(MainActivity.queue, MainActivity.c, "queue.bin");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    MainActivity.refreshHistory();
                    MainActivity.refreshQueue();
                    // Starts the new track as soon as it is prepared; prepareTrack also refills
                    // similarTracks, which refreshSimilarTracks then shows.
                    prepareTrack(true);
                    refreshSimilarTracks();
                    imageView.setImageDrawable(playerTrack.getDrawable());
                    String titleOfSong = playerTrack.getArtist() + " - " + playerTrack.getTitle();
                    textView.setText(titleOfSong);
                    // Lets the timer call setUp again once the new track plays, so the total time
                    // and seek bar maximum match it.
                    setUpIsDone = false;
                }
            }
        });

        //toggle play/pause button
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the track is prepared fall through both branches and do nothing.
                if (song.isPlaying() && songIsReady) {
                    song.pause();
                    playButton.setBackground(playButtonImage);
                }
                else if (songIsReady){
                    song.start();
                    playButton.setBackground(pauseButtonImage);
                }
            }
        });

        //next button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the completion listener: take the queue head, record and save it,
                // then prepare and show it.
                if (MainActivity.queue.size() > 0) {
                    //get the mp3 url of the first object
                    try {
                        tracks.get(0).setUrl(soundcloudAPI.getWebpageObject(tracks.get(0).getSoundCloudAPIurl()).getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                    }
                    playerTrack = tracks.get(0);
                    //adding track to recent tracks
                    MainActivity.recentTracks.add(0, tracks.get(0));
                    MainActivity.recentTracks = MainActivity.removeDuplicates(MainActivity.recentTracks);
                    tracks.remove(0);
                    Data data = new Data();
                    try {
                        data.writeData(MainActivity.recentTracks, MainActivity.c, "recentTracks.bin");
                        data.writeData(MainActivity.queue, MainActivity.c, "queue.bin");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    MainActivity.refreshHistory();
                    MainActivity.refreshQueue();
                    prepareTrack(true);
                    refreshSimilarTracks();
                    imageView.setImageDrawable(playerTrack.getDrawable());
                    String titleOfSong = playerTrack.getArtist() + " - " + playerTrack.getTitle();
                    textView.setText(titleOfSong);
                    setUpIsDone = false;
                }
            }
        });

        //previous button
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the current track from the beginning; any exception from the player,
                // such as a state it cannot seek in, is printed and ignored.
                try {
                    song.seekTo(0);
                    seek_bar.setProgress(0);
                    song.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // When the track is ready this shows the play icon; while it plays, the timer's next tick
        // puts the pause icon back.
        if (songIsReady == true) {
            playButton.setBackground(playButtonImage);
        }

        setUp();
        addSwipeFunctionality();
        return view;
    }

    /**
     * Marks setup done, shows the total time from playerTrack and sets the seek bar maximum. The
     * player's own duration is used when it is within 10,000 ms of the track's stored duration,
     * e.g. 180,000 against 185,000 differs by 5,000 so 180,000 is used; otherwise, e.g. 30,000
     * against 180,000, the stored 180,000 is used.
     */
    public void setUp() {
        setUpIsDone = true;
        String totalTime = getDuration(playerTrack);
        totalTimeStamp.setText(totalTime);
        if (Math.abs(song.getDuration() - playerTrack.getDuration()) < 10000) {
            seek_bar.setMax(song.getDuration());
        }
        else {
            seek_bar.setMax(playerTrack.getDuration());
        }
        seek_bar.setProgress(song.getCurrentPosition());
        System.out.println(song.getCurrentPosition());
    }

    /**
     * Formats the track's stored duration the same way as the elapsed time, e.g. 63,000 ms gives
     * 63 s, shown as "1:03".
     */
    public String getDuration(Track track) {


        Integer durationTimeInSeconds = track.getDuration() / 1000;
        Integer durationMinutes = durationTimeInSeconds / 60;
        Integer durationSeconds = durationTimeInSeconds % 60;
        String durationSecondsAsString = durationSeconds.toString();
        if (durationSeconds < 10) {
            durationSecondsAsString = "0" + durationSecondsAsString;
        }

        return durationMinutes.toString() + ":" + durationSecondsAsString;
    }

    /**
     * Adds swipe handling to both lists, left and right doing the same thing in each; drag moves
     * are refused by onMove returning false. Swiping a queued track removes it and saves the
     * queue; swiping a related track appends it to the queue and restores the row.
     */
    public void addSwipeFunctionality() {
        //adding swipe functionality
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            //a swipe in either direction removes the track from the queue
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position matches an index in MainActivity.queue because the queue
                // adapter is built over that same list.
                int position = viewHolder.getAdapterPosition();
                Data data = new Data();
                // Remove swiped item from the queue, save it and refresh the queue view
                switch (direction) {
                    case ItemTouchHelper.LEFT:
                        MainActivity.queue.remove(position);
                        try {
                            data.writeData(MainActivity.queue, MainActivity.c, "queue.bin");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainActivity.refreshQueue();
                        break;
                    case ItemTouchHelper.RIGHT:
                        MainActivity.queue.remove(position);
                        try {
                            data.writeData(MainActivity.queue, MainActivity.c, "queue.bin");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainActivity.refreshQueue();
                        break;
                }
            }

            //create background behind swiped item
            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Draws a red background with a delete icon under the row before super moves the
                // row itself.
                new RecyclerViewSwipeDecorator.Builder(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                        .addBackgroundColor(ContextCompat.getColor(getContext(), R.color.red))
                        .addActionIcon(R.drawable.outline_delete_black_18)
                        .create()
                        .decorate();
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY,
                        actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Attached to the queue list of the current view; onCreateView calls this again for each
        // new view.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        //related tracks add to queue
        ItemTouchHelper.SimpleCallback similarTracksSimpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            //a swipe in either direction adds the related track to the queue
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position indexes similarTracks, the list the related-tracks adapter was
                // built over.
                int position = viewHolder.getAdapterPosition();
                Data data = new Data();
                // Add swiped item to the queue, save it and redraw the swiped item
                switch (direction) {
                    case ItemTouchHelper.LEFT:
                        MainActivity.queue.add(similarTracks.get(position));
                        try {
                            data.writeData(MainActivity.queue, MainActivity.c, "queue.bin");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainActivity.refreshQueue();
                        // The related track stays in its list, so redrawing the row brings the
                        // swiped view back into place.
                        itemsAdapterSimilarTracks.notifyItemChanged(position);
                        break;
                    case ItemTouchHelper.RIGHT:
                        MainActivity.queue.add(similarTracks.get(position));
                        try {
                            data.writeData(MainActivity.queue, MainActivity.c, "queue.bin");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainActivity.refreshQueue();
                        itemsAdapterSimilarTracks.notifyItemChanged(position);
                        break;
                }
            }

            //create background behind swiped item
            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Uses the primary color and a queue icon, telling an add apart from the queue
                // list's red delete.
                new RecyclerViewSwipeDecorator.Builder(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                        .addBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                        .addActionIcon(R.drawable.outline_queue_black_18)
                        .create()
                        .decorate();
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY,
                        actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper similarTracksItemTouchHelper = new ItemTouchHelper(similarTracksSimpleItemTouchCallback);
        similarTracksItemTouchHelper.attachToRecyclerView(recyclerViewSimilarTracks);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView starts a new timer for its own view.
        timer.cancel();
    }

    /**
     * Rebuilds the queue adapter over MainActivity.queue, but only attaches it while the player
     * tab is selected; otherwise the new adapter is reattached by the next onCreateView.
     */
    public void refresh(Context context) {
        tracks = MainActivity.queue;
        itemsAdapter = new RecyclerAdapter(tracks, false);
        if (MainActivity.bottomNavigationView.getSelectedItemId() == R.id.nav_player) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            recyclerView.setAdapter(itemsAdapter);
        }
    }

    /**
     * Builds a new adapter over the current similarTracks, needed because setSimilarTracks
     * replaces the list rather than filling the old one.
     */
    public void refreshSimilarTracks() {
        itemsAdapterSimilarTracks = new RecyclerAdapter(similarTracks, true);
        recyclerViewSimilarTracks.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerViewSimilarTracks.setAdapter(itemsAdapterSimilarTracks);
    }

    public void setTotalTimeStamp() {
        totalTimeStamp.setText(getDuration(playerTrack));
    }

    public void setTitle(String title) {
        textView.setText(title);
    }

    public void setImageViewDrawable(Drawable d) {
        imageView.setImageDrawable(d);
    }

    /**
     * Asks the API helper for up to 10 tracks related to playerTrack's id and rebuilds
     * similarTracks from the "collection" array. For each item every transcoding whose url
     * contains "progressive" after index 1 adds a Track whose url carries the client id, so one
     * item can add more than one track. A JSONException stops the scan, keeping the tracks added
     * so far.
     */
    private static void setSimilarTracks() {
        similarTracks = new ArrayList<>();
        String urlWithIdOfTrack = "https://api-v2.soundcloud.com/tracks/" + String.valueOf(playerTrack.getId()) + "/related?client_id=" + MainActivity.clientId + "&limit=10&offset=0&linked_partitioning=1&app_version=1622130099&app_locale=en";
        JSONObject webpageObject = MainActivity.soundcloudAPI.getWebpageObject(urlWithIdOfTrack);

        try {
            JSONArray jsonArray = webpageObject.getJSONArray("collection");
            for (int y = 0; y < jsonArray.length(); y++) {
                JSONObject jsonObject = jsonArray.getJSONObject(y);
                JSONArray transcodings = jsonObject.getJSONObject("media").getJSONArray("transcodings");

                for (int x = 0; x < transcodings.length(); x++) {
                    String link = transcodings.getJSONObject(x).getString("url");
                    if (link.indexOf("progressive") > 1) {
                        //found the mp3 url
                        String mp3Link = link + "?client_id=" + MainActivity.clientId;
                        // Stays null when the item has no artist in its publisher metadata; the
                        // track is still added.
                        String artist = null;
                        try {
                            artist = jsonObject.getJSONObject("publisher_metadata").getString("artist");
                        } catch (Exception e) {
                        }


                        Track track = new Track(
                                jsonObject.getString("title"),
                                        artist, mp3Link,
                                jsonObject.getString("artwork_url"),
                                        jsonObject.getInt("duration"),
                                        jsonObject.getLong("id")
                        );
                        similarTracks.add(track);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even after a failed scan, so the next onCreateView always builds a new adapter over
        // the new list.
        resetRecyclerViewSimilarTracks = true;
    }
}
