/*
 * Shows a home screen with a list of chart tracks and sixteen cover images, each of which opens
 * one playlist in a new PlaylistFragment. The constructor builds a chart playlist that supplies
 * both the track list and the header artwork, then starts a background thread that appends sixteen
 * playlists to a shared list in a fixed order, so cover k reads playlists.get(k). onCreateView
 * wires the track list, the swipe handling and the cover taps onto each newly inflated view. A tap
 * on a cover whose playlist has not been appended yet starts a waiter thread that polls the shared
 * list and then repeats the tap on the main thread. Swiping a track row either way appends that
 * track to MainActivity's queue and saves the queue to a file.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance owns one playlists list, filled once from the constructor, so covers tapped after
 * the view is rebuilt still find the entries appended earlier.
 */
public class HomeFragment extends Fragment {
    /**
     * Kept across view rebuilds: onCreateView creates it only while it is null, so a rebuilt view
     * is given the same adapter object again.
     */
    RecyclerAdapter itemsAdapter;
    /**
     * Assigned in onCreateView before addSwipeFunctionality runs, because that method attaches the
     * swipe helper to whatever this field holds at that moment.
     */
    private RecyclerView recyclerView;
    /**
     * Filled by the thread that createPlaylists starts and read by the cover taps, so every call on
     * it is synchronized.
     */
    private List<Playlist> playlists = Collections.synchronizedList(new ArrayList<>());
    /**
     * The chart playlist's own track list; the adapter is built on it and onSwiped indexes it by
     * adapter position, so the rows must appear in this list's order.
     */
    private List<Track> tracks = new ArrayList<>();
    private boolean scrollable = true;
    private int loadedItems = 8;
    /**
     * Built once in the constructor; its tracks feed the list and its first track's artwork
     * becomes the header image.
     */
    private Playlist topPlaylist;
    /**
     * Null when the chart has no tracks, and onCreateView then passes that null straight to
     * setImageDrawable.
     */
    public Drawable topDrawable;

    /**
     * Runs on whatever thread creates the fragment: the chart playlist and its first artwork are
     * produced here, while the sixteen cover playlists are built afterwards on their own thread.
     */
    public HomeFragment() {
        super();
        // The client id is read once here and spliced into the chart query, so
        // MainActivity.clientId must already be set when the fragment is created; createPlaylists
        // reads it again later on its own thread.
        String clientId = MainActivity.clientId;
        // Asks for the top chart across all genres, 50 items from offset 0. createPlaylists builds
        // the identical query for 'all-music' as index 0, so the first cover opens the same chart
        // as a separate Playlist object.
        topPlaylist = new Playlist("global top", "https://api-v2.soundcloud.com/charts?kind=top&genre=soundcloud%3Agenres%3Aall-music&high_tier_only=false&client_id=" + clientId + "&limit=50&offset=0&linked_partitioning=1&app_locale=en", 0l);
        // From here on tracks and the chart share one list object, which both the adapter and the
        // swipe handler read.
        tracks=topPlaylist.getTracks();
        // The artwork of the chart's first track is loaded here, before any view exists. An empty
        // chart has none, and the top image stays blank.
        if (!tracks.isEmpty()) {
            topDrawable = MyAdapter.LoadImageFromWebOperations(topPlaylist.getTracks().get(0).getArtworkUrl());
        }
        // Returns as soon as the fill thread starts; a cover tapped before its entry is appended
        // takes the waiting path set up in onCreateView.
        createPlaylists();
    }

    /**
     * Each call inflates a fresh view and rewires everything onto it, reusing the adapter, the
     * tracks and the playlists that the instance keeps between calls.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        //create the adapter
        if (itemsAdapter != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            addSwipeFunctionality();
            recyclerView.setAdapter(itemsAdapter);
            System.out.println("itemsAdapter in home is not null");
        } else {
            itemsAdapter = new RecyclerAdapter(tracks, true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            addSwipeFunctionality();
            recyclerView.setAdapter(itemsAdapter);
        }
        // setForceDarkAllowed exists only from API 29 on, so older devices skip the call; on newer
        // ones it keeps force dark from recoloring the header artwork.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.findViewById(R.id.image).setForceDarkAllowed(false);
        }
        ImageView topImage = view.findViewById(R.id.image);
        // No loading happens here: the header only shows the drawable that the constructor already
        // fetched.
        topImage.setImageDrawable(topDrawable);
        // The sixteen cover handlers share one pattern: read a fixed index of playlists, open that
        // entry in a PlaylistFragment, and if the entry is missing, wait for it off the main
        // thread. This header cover uses index 0, the 'all-music' chart that createPlaylists
        // appends first.
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    // get throws IndexOutOfBoundsException while the list is still empty; that
                    // exception, not a size check, selects the waiting path.
                    fragment.setPlaylist(playlists.get(0));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    // A separate waiter thread starts for every tap that misses, so repeated taps
                    // during loading each schedule their own retry.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The wait allows at most 999 sleeps of 10 ms, roughly ten seconds. It runs
                            // on its own thread, so the tap returns at once; the view then hands the
                            // result back to the main thread, and drops it if it has left the screen.
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 1 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    // An interrupt is only printed and the loop keeps counting, so
                                    // the wait still ends at its cap.
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the main thread, because the waiter may
                                    // have stopped at its cap rather than because the entry
                                    // arrived.
                                    if (playlists.size() < 1){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The entry is there now, so the tap is handled again.
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    // Leaving here skips the transaction; the replace happens only in the repeated
                    // onClick once the entry exists.
                    return;
                }
                // replace swaps this fragment out of fragment_container, and no back-stack entry
                // is added here, so the PlaylistFragment simply takes this fragment's place.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView topImage2 = view.findViewById(R.id.image2);
        // Second cover, index 1, the 'pop' chart. Entries are appended in order, so index 1 exists
        // once size() reaches 2, which is the bound the waiter below uses.
        topImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(1));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Worked case: if the list holds 1 entry at the tap, the loop sleeps
                            // in 10 ms steps until the second append makes the size 2, or until i
                            // reaches 1000.
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 2 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A size still below 2 here means the wait ran out, and the
                                    // tap ends with the failure toast.
                                    if (playlists.size() < 2){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView topImage3 = view.findViewById(R.id.image3);
        // Third cover, index 2, the 'hiphoprap' chart; the waiter and the recheck use 3 as the
        // needed size.
        topImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(2));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The counter starts at 1 and the loop exits once it reaches 1000, so
                            // a tap waits through at most 999 sleeps before the result is posted.
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 3 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 3){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Repeats this cover's own handler, so the retry reads index 2
                                    // again and now reaches the transaction below.
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView topImage4 = view.findViewById(R.id.image4);
        // Fourth cover, index 3, the 'rbsoul' chart; it can open only after four chart playlists
        // have been built, since each one is appended in turn.
        topImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(3));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 4 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 4){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The retry runs on the main thread through post, so the
                                    // fragment transaction in onClick is started from the main
                                    // thread exactly as for a direct tap.
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView topImage5 = view.findViewById(R.id.image5);
        // Fifth cover, index 4, the 'indie' chart; the waiter needs size 5.
        topImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(4));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Worked case: if the fill thread has appended 3 entries, this loop
                            // keeps polling while the fourth and fifth are built, and exits as
                            // soon as size() reads 5.
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 5 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 5){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView topImage6 = view.findViewById(R.id.image6);
        // Sixth cover, index 5, the 'disco' chart; the waiter needs size 6.
        topImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(5));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 6 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same main-thread recheck as the other covers; a size of 5 or
                                    // less ends this tap with the failure toast and no
                                    // transaction.
                                    if (playlists.size() < 6){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView topImage7 = view.findViewById(R.id.image7);
        // Seventh cover, index 6, the 'deephouse' chart; the waiter needs size 7.
        topImage7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(6));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // As in every handler, this counter is local to the waiter, so waits
                            // started by different taps run out independently of one another.
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 7 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 7){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView topImage8 = view.findViewById(R.id.image8);
        // Eighth cover, index 7, the 'danceedm' chart, the last entry appended by the first loop
        // in createPlaylists; the waiter needs size 8.
        topImage8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(7));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 8 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reaching 8 here also means the fill thread has finished
                                    // every genre chart and has moved on to the linked sets.
                                    if (playlists.size() < 8){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });

        ImageView playlistImage = view.findViewById(R.id.playlistImage1);
        long t= System.currentTimeMillis();
        long end = System.currentTimeMillis() ;
        System.out.println("time to load one playlist cover image " + (end-t));
        // First linked-set cover, index 8. Those sets are appended only after all eight charts are
        // built, so this entry appears only after nine Playlist constructions have finished.
        playlistImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(8));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 9 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 9){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView playlistImage2 = view.findViewById(R.id.playlistImage2);
        // Second linked-set cover, index 9, the second link in createPlaylists; the waiter needs
        // size 10.
        playlistImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(9));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 10 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            // Posting from the waiter thread moves the recheck and the retry back
                            // to the main thread, which owns the view and the fragment manager.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 10){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView playlistImage3 = view.findViewById(R.id.playlistImage3);
        // Third linked-set cover, index 10; the waiter needs size 11.
        playlistImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(10));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 11 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 11){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView playlistImage4 = view.findViewById(R.id.playlistImage4);
        // Fourth linked-set cover, index 11; the waiter needs size 12.
        playlistImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(11));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 12 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    // As in the other waiters, an interrupted sleep is only
                                    // printed, and the counter still advances toward the cap.
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 12){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView playlistImage5 = view.findViewById(R.id.playlistImage5);
        // Fifth linked-set cover, index 12; the waiter needs size 13.
        playlistImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(12));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 13 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 13){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView playlistImage6 = view.findViewById(R.id.playlistImage6);
        // Sixth linked-set cover, index 13; the waiter needs size 14.
        playlistImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(13));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 14 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 14){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The retry reads index 13 again, so it opens whichever
                                    // playlist sits at that position once the list is long enough.
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView playlistImage7 = view.findViewById(R.id.playlistImage7);
        // Seventh linked-set cover, index 14; the waiter needs size 15.
        playlistImage7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(14));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 15 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 15){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        ImageView playlistImage8 = view.findViewById(R.id.playlistImage8);
        // Last cover, index 15, the final link; its entry exists only once the fill thread has
        // appended all sixteen, so this cover waits on the whole fill.
        playlistImage8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment fragment = new PlaylistFragment();
                try {
                    fragment.setPlaylist(playlists.get(15));
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(getContext(), "Loading PLaylist", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 1;
                            //tries to wait for the load of the playlist.
                            while (playlists.size() < 16 && i < 1000) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                System.out.println("i = " + i);
                                System.out.println(playlists.size());
                                i++;
                            }
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playlists.size() < 16){
                                        Toast.makeText(getContext(), "Sorry, Playlist couldn't load", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    onClick(v);
                                }
                            });
                        }
                    }).start();
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });

        // The view returned here carries the list, the header image and all sixteen tap handlers;
        // nothing is loaded after this point except by the fill thread.
        return view;
    }

    /**
     * Fills the shared synchronized list from one new thread, so each entry's index is fixed by
     * the order of the two loops: 0 to 7 are the genre charts and 8 to 15 are the linked sets.
     */
    private void createPlaylists() {
        Thread playlistThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Order matters: the covers in onCreateView read these positions by number, so
                // reordering the names changes which chart each cover opens.
                String[] staticPlaylistNames = new String[]{
                        "all-music", "pop", "hiphoprap",
                        "rbsoul", "indie",
                        "disco", "deephouse",
                        "danceedm"
                };
                for (int i = 0; i < staticPlaylistNames.length; i++) {
                    String s = staticPlaylistNames[i];
                    // Read on each pass, so every chart query uses the client id as it stands on
                    // this thread at that moment.
                    String clientId = MainActivity.clientId;
                    // Each genre name goes into the same chart query as the constructor's, 50
                    // items from offset 0; the Playlist is fully built on this thread before it is
                    // added.
                    Playlist p = new Playlist(s, "https://api-v2.soundcloud.com/charts?kind=top&genre=soundcloud%3Agenres%3A" + s + "&high_tier_only=false&client_id=" + clientId + "&limit=50&offset=0&linked_partitioning=1&app_locale=en", 0l);
                    // Adding only after construction means a waiting cover never sees a half-built
                    // entry; if a constructor throws, this thread ends and the later indexes stay
                    // missing until each waiter gives up.
                    playlists.add(p);
                }
                // These links are appended after all eight charts, as indexes 8 to 15 in array
                // order.
                String[] staticPlaylistLinks = new String[]{
                        "https://soundcloud.com/example-user-1/sets/chilloutwithme",
                        "https://soundcloud.com/example-user-2/sets/musicas-relaxantes",
                        "https://soundcloud.com/example-user-3/sets/best",
                        "https://soundcloud.com/example-user-4/sets/r-b",
                        "https://soundcloud.com/example-user-5/sets/best",
                        "https://soundcloud.com/soundcloud-shine/sets/ear-candy-fresh-pop-picks",
                        "https://soundcloud.com/example-user-6/sets/best-of-2017",
                        "https://soundcloud.com/example-user-7/sets/dance"
                };
                for (int i = 0; i < staticPlaylistLinks.length; i++) {
                    String s = staticPlaylistLinks[i];
                    String clientId = MainActivity.clientId;
                    // Uses the one-argument Playlist constructor, with the link wrapped in a
                    // resolve query instead of a chart query.
                    Playlist playlist = new Playlist("https://api-v2.soundcloud.com/resolve?url=" + s + "&client_id=" + clientId);
                    playlists.add(playlist);
                }
            }
        });
        // start returns at once; neither the constructor nor onCreateView waits for any entry.
        playlistThread.start();
    }

    /**
     * Builds a swipe helper and attaches it to the recyclerView field, so it must run after
     * onCreateView has set that field; onCreateView calls it once for each new view.
     */
    public void addSwipeFunctionality() {
        // No drag directions and both sideways swipe directions: rows cannot be reordered, only
        // swiped left or right.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Because no drag direction is enabled, a move is never started; returning false
                // reports that no move took place.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row's adapter position picks the track from tracks, which holds only
                // while the adapter lists the tracks in the same order.
                int position = viewHolder.getAdapterPosition();
                // A new Data object is made for each swipe and is used only to write the queue
                // file.
                Data data = new Data();
                // a swipe in either direction adds the track to the queue
                switch (direction) {
                    case ItemTouchHelper.LEFT:
                    case ItemTouchHelper.RIGHT:
                        // The Track itself is appended, so swiping the same row twice queues that
                        // track twice.
                        MainActivity.queue.add(tracks.get(position));
                        try {
                            // The whole queue is written to 'queue.bin' after each add; on
                            // IOException the track stays in the in-memory queue and only the file
                            // falls behind.
                            data.writeData(MainActivity.queue, MainActivity.c, "queue.bin");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Runs after the add, so the refresh sees the queue with the new track
                        // already in it.
                        MainActivity.refreshQueue();
                        // Rebinding the row brings it back into place; without this the swiped row
                        // would stay slid out, since the helper expects a swiped item to be
                        // removed or changed.
                        itemsAdapter.notifyItemChanged(position);
                        break;
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The decorator paints colorPrimary and the queue icon into the area the row
                // uncovers as it slides by dX.
                RecyclerViewSwipeDecorator.Builder builder = new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                builder.addBackgroundColor(
                        ContextCompat.getColor(getContext(),
                                R.color.colorPrimary))
                        .addActionIcon(R.drawable.outline_queue_black_18)
                        .create()
                        .decorate();

                // The base class then moves the row by dX, after the decoration has already been
                // drawn on the same canvas.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        // A new helper each time ties swipes to the RecyclerView of the current view only.
        ItemTouchHelper helper = new ItemTouchHelper(simpleCallback);
        helper.attachToRecyclerView(recyclerView);
    }
    /**
     * Returns the chart playlist built in the constructor, the same object whose tracks fill the
     * list.
     */
    public Playlist getTopPlaylist(){
        return topPlaylist;
    }
}
