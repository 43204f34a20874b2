/*
 * Shows one Playlist's tracks in a RecyclerView and lets the user add a track to the shared play
 * queue by swiping its row either way. setPlaylist must be called before the view is created,
 * because onCreateView reads the playlist's name and tracks immediately. Each swipe appends the
 * track to MainActivity.queue, saves the whole queue to queue.bin, refreshes the queue display,
 * and then rebinds the row so it comes back into the list.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.io.IOException;

public class PlaylistFragment extends Fragment {

    SoundcloudAPI soundcloudAPI = MainActivity.soundcloudAPI;
    RecyclerAdapter itemsAdapter;
    private Playlist playlist;
    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.playlist, container, false);

        //sets title of playlist
        getActivity().setTitle(playlist.getName());


        recyclerView = v.findViewById(R.id.recycler_view);
        // Passing true makes the adapter download every track's artwork before its constructor
        // returns, so creating this view waits for those downloads.
        itemsAdapter = new RecyclerAdapter(playlist.getTracks(),true);

        // set layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(itemsAdapter);

        // Needs recyclerView to be assigned first, since the touch helper is attached to it.
        addSwipeFunctionality();

        return v;

    }

    public void addSwipeFunctionality(){
        // Drag flags are 0, so rows cannot be reordered; only left and right swipes are reported.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Matches the index into playlist.getTracks(), because the adapter was built on
                // that same list.
                int position = viewHolder.getAdapterPosition();
                Data data = new Data();
                switch (direction) {
                    // Left and right swipes run identical steps.
                    case ItemTouchHelper.LEFT:
                        MainActivity.queue.add(playlist.getTracks().get(position));
                        try {
                            // The whole queue is written after every swipe. A failed write is only
                            // printed, and the in-memory queue keeps the new track.
                            data.writeData(MainActivity.queue,MainActivity.c,"queue.bin");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainActivity.refreshQueue();
                        // The swipe has slid the row off screen. Reporting a change rebinds it so
                        // it reappears, because the track stays in the playlist.
                        itemsAdapter.notifyItemChanged(position);
                        break;
                    case ItemTouchHelper.RIGHT:
                        MainActivity.queue.add(playlist.getTracks().get(position));
                        try {
                            data.writeData(MainActivity.queue,MainActivity.c,"queue.bin");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainActivity.refreshQueue();
                        itemsAdapter.notifyItemChanged(position);
                        break;
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Paints the primary colour and a queue icon behind the row as it slides; super
                // then draws the row at its offset.
                new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                        .addBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                        .addActionIcon(R.drawable.outline_queue_black_18)
                        .create()
                        .decorate();

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }


}
