/*
 * Binds a list of tracks to rows showing artwork, title, artist and duration, and starts playback
 * when a row is tapped. Artwork comes either from a blocking download of every track's image at
 * construction or from drawables already stored on the tracks. It is kept in drawables, indexed
 * like tracks. A tap resolves the track's stream URL and makes it PlayerFragment's current track.
 * It records the track in the recent history saved to recentTracks.bin and prepares playback.
 * Depending on the selected tab, it also updates the player screen or the search history.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>{

    List<Track> tracks = new ArrayList<Track>();
    /**
     * Holds one entry per track at the same position; binding reads it by position, so it must be
     * at least as long as tracks.
     */
    public List<Drawable> drawables = new ArrayList<>();
    SoundcloudAPI soundcloudAPI = MainActivity.soundcloudAPI;
    /**
     * When true, binding writes each row's artwork back onto its Track, so adapters later built
     * with false can reuse it without downloading.
     */
    boolean loadDrawables = false;

    public RecyclerAdapter(List<Track> tracks, boolean downloadArtwork) {
        System.out.println("Recycler Adapter constructor");
        this.tracks = tracks;
        this.loadDrawables = downloadArtwork;
        if(downloadArtwork){
            // Blocks until every artwork download finishes; the returned list replaces the empty
            // one.
            this.drawables = returnDrawableList(tracks);
        }
        else{
            // Without downloading, each track's stored drawable is used, which may be null if none
            // was ever set.
            for(Track t: this.tracks){
                this.drawables.add(t.getDrawable());
            }
        }
        System.out.println("constructor tracks legnth: " + this.tracks.size());
        System.out.println("constructor drawables length: " + this.drawables.size());

    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        //default image
        if (tracks.get(position).getArtworkUrl().length() > 4){
            // Reached only when the artwork URL is longer than 4 characters; shorter ones count as
            // no artwork and get the bundled unknown image.
            holder.image.setImageDrawable(drawables.get(position));

        }
        else{
            holder.image.setImageDrawable(MainActivity.c.getDrawable(R.drawable.unknown));
        }

        //if loadDrawables used to save the drawables to the track obj
        if(loadDrawables){
            // A failed download leaves a null entry, so the unknown image is stored on the track
            // instead.
            if (drawables.get(position) != null){
                tracks.get(position).setDrawable(drawables.get(position));
            }
            else{
                tracks.get(position).setDrawable(MainActivity.c.getDrawable(R.drawable.unknown));
            }
        }
        holder.myTitle.setText(tracks.get(position).getTitle());
        holder.myDescription.setText(tracks.get(position).getArtist());
        holder.myDuration.setText(getDuration(position));

        // The listener captures this bind's position, so a tap acts on whatever track sits at that
        // index in the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //occurs when user click anywhere on the row
                System.out.println("item clicked");
                try {
                    // Fetches the track's API URL and stores its "url" field as the stream URL. On
                    // a JSON or null error the track keeps its previous URL and the tap continues.
                    tracks.get(position).setUrl(soundcloudAPI.getWebpageObject(tracks.get(position).getSoundCloudAPIurl()).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e){

                }
                // Copies the row's current image onto the track so the player shows the same
                // artwork.
                tracks.get(position).setDrawable(holder.image.getDrawable());
                PlayerFragment.playerTrack = tracks.get(position);


                // Prepended so the newest play comes first; the result of removeDuplicates
                // replaces the shared list.
                MainActivity.recentTracks.add(0,tracks.get(position));
                MainActivity.recentTracks = MainActivity.removeDuplicates(MainActivity.recentTracks);
                //saves data
                Data data = new Data();
                try {
                    data.writeData(MainActivity.recentTracks,MainActivity.c, "recentTracks.bin");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("queue size: " + MainActivity.queue.size());

                MainActivity.refreshHistory();
                PlayerFragment.prepareTrack(true);


                // While the player tab is showing, its artwork, title, total time and similar
                // tracks are refreshed for the new track.
                if(MainActivity.bottomNavigationView.getSelectedItemId() == R.id.nav_player){
                    System.out.println("in RecyclerAdapter tracks length: "+tracks.size());
                    System.out.println("in RecyclerAdapter drawables length: "+drawables.size());
                    ((PlayerFragment)MainActivity.playerFragment).setImageViewDrawable(tracks.get(position).getDrawable());
                    ((PlayerFragment)MainActivity.playerFragment).setTitle(tracks.get(position).getTitle());
                    ((PlayerFragment)MainActivity.playerFragment).setTotalTimeStamp();
                    ((PlayerFragment)MainActivity.playerFragment).refreshSimilarTracks();

                }
                // From the search tab, the URL is resolved again and the track is also prepended
                // to recentTracksFromSearch.
                if(MainActivity.bottomNavigationView.getSelectedItemId() == R.id.nav_search){
                    try {
                        try {
                            tracks.get(position).setUrl(soundcloudAPI.getWebpageObject(tracks.get(position).getSoundCloudAPIurl()).getString("url"));
                            PlayerFragment.playerTrack = tracks.get(position);
                            MainActivity.recentTracksFromSearch.add(0,tracks.get(position));
                            MainActivity.recentTracksFromSearch = MainActivity.removeDuplicates(MainActivity.recentTracksFromSearch);
                            MainActivity.recentTracks.add(0,tracks.get(position));
                            MainActivity.recentTracks = MainActivity.removeDuplicates(MainActivity.recentTracks);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException e){
                            try {
                                // If position lies past the end of tracks, the entry at the same
                                // position in recentTracksFromSearch is played and moved to the
                                // front of both histories instead.
                                MainActivity.recentTracksFromSearch.get(position).setUrl(soundcloudAPI.getWebpageObject(MainActivity.recentTracksFromSearch.get(position).getSoundCloudAPIurl()).getString("url"));
                                PlayerFragment.playerTrack = MainActivity.recentTracksFromSearch.get(position);
                                MainActivity.recentTracks.add(0,MainActivity.recentTracksFromSearch.get(position));
                                MainActivity.recentTracks = MainActivity.removeDuplicates(MainActivity.recentTracks);
                                MainActivity.recentTracksFromSearch.add(0,MainActivity.recentTracksFromSearch.get(position));
                                MainActivity.recentTracksFromSearch = MainActivity.removeDuplicates(MainActivity.recentTracksFromSearch);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (NullPointerException e){

                    }
                    try {
                        // The search history is saved before the search screen refreshes, and
                        // recentTracks is saved again after it; failed writes are only printed.
                        data.writeData(MainActivity.recentTracksFromSearch,MainActivity.c, "recentTracksFromSearch.bin");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((SearchFragment) MainActivity.searchFragment).refresh();
                    //saves data
                    try {
                        data.writeData(MainActivity.recentTracks,MainActivity.c, "recentTracks.bin");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    System.out.println("player track set");

                    // Playback is prepared again here, since the search branch may have replaced
                    // playerTrack.
                    PlayerFragment.prepareTrack(true);
                    System.out.println("prepare track done");
                    MainActivity.refreshHistory();
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    /**
     * Looks up the row's four child views once, when the row is inflated, so binding only sets
     * their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView myTitle;
        TextView myDescription;
        TextView myDuration;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            myTitle = itemView.findViewById(R.id.textView1);
            myDescription = itemView.findViewById(R.id.textView2);
            myDuration = itemView.findViewById(R.id.textView3);
        }
    }

    /**
     * Formats milliseconds as m:ss. For example, 185000 ms is 185 s, which gives 3 minutes and 5
     * seconds and is shown as "3:05".
     */
    public String getDuration(int position){
        Integer milliseconds = tracks.get(position).getDuration();
        // Integer division drops partial seconds, so 59999 ms shows as "0:59".
        Integer minutes = (milliseconds/1000)/60;
        Integer seconds = (milliseconds/1000) %60;
        String secondsAsString = seconds.toString();
        if(seconds < 10){
            secondsAsString = "0" + secondsAsString;
        }
        return minutes.toString() +":"+ secondsAsString;
    }

    /**
     * Blocks until every track's artwork is downloaded. If the task fails or is interrupted, every
     * entry is null, as for a failed download.
     */
    public static List<Drawable> returnDrawableList(List<Track> tracks){
        GetDrawableListAsync d = new GetDrawableListAsync(tracks);
        List<Drawable> result = new ArrayList<>(Collections.nCopies(tracks.size(), null));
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
