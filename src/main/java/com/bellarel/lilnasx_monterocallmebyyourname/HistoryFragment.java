/*
 * Shows MainActivity's recent tracks in a RecyclerView and lets a swipe in either direction append
 * the track to the shared queue. The adapter is built once and kept when the view is recreated.
 * refresh rebuilds it from the current recentTracks but attaches it only when the history tab is
 * selected; otherwise onCreateView attaches it the next time the view is made. Each swipe writes
 * the queue to queue.bin and then asks MainActivity to reload it and refresh the player.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.content.Context;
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
import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Stays non-null once built, which is how onCreateView tells a first view from a recreated
     * one.
     */
    public RecyclerAdapter itemsAdapter;
    private List<Track> tracks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.history, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);

        // On the first view this takes the current recentTracks list object and builds the
        // adapter; later views reuse the adapter that showList or refresh left behind.
        if (itemsAdapter == null) {
            tracks = MainActivity.recentTracks;
            showList();
        } else {
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(itemsAdapter);
        }

        // Each new view gets its own ItemTouchHelper, since the RecyclerView it inflates is a new
        // one.
        addSwipeFunctionality();

        return view;
    }

    private void showList() {
        itemsAdapter = new RecyclerAdapter(tracks, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(itemsAdapter);
    }

    public void refresh(Context c) {
        tracks = MainActivity.recentTracks;
        itemsAdapter = new RecyclerAdapter(tracks, false);

        // Off the history tab the new adapter is only stored; onCreateView picks it up later
        // because itemsAdapter is no longer null.
        if (MainActivity.bottomNavigationView.getSelectedItemId() == R.id.nav_history) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(itemsAdapter);
        }
    }

    /*
     * Swiping a history item left or right adds it to the queue.
     */
    public void addSwipeFunctionality() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false means rows never move, and the callback also gives no drag
                // directions.
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                        .addBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                        .addActionIcon(R.drawable.outline_queue_black_18)
                        .create()
                        .decorate();

                // The decorator paints the background and icon behind the row first; super then
                // moves the row by dX.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                Data data = new Data();

                switch(direction) {
                    case ItemTouchHelper.RIGHT:
                        // The track stays in history; it is only appended to the queue.
                        MainActivity.queue.add(tracks.get(position));
                        try {
                            data.writeData(MainActivity.queue, MainActivity.c, "queue.bin");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // refreshQueue reloads queue from queue.bin, so if the write failed, the
                        // in-memory queue goes back to what the file holds.
                        MainActivity.refreshQueue();
                        // Redrawing the unchanged row brings the swiped-out view back into place.
                        itemsAdapter.notifyItemChanged(position);
                        break;
                    case ItemTouchHelper.LEFT:
                        MainActivity.queue.add(tracks.get(position));
                        try {
                            data.writeData(MainActivity.queue, MainActivity.c, "queue.bin");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainActivity.refreshQueue();
                        itemsAdapter.notifyItemChanged(position);
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
