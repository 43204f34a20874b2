/*
 * Hosts the app's screens and runs its startup. At start it loads the saved recent, search and
 * queue lists, sets up the API client, builds the player fragment, and builds the other three
 * fragments on a background thread. The bottom navigation swaps these fragments into one
 * container. The static fields are shared state that fragments and the static helpers read and
 * write, so c must be set in onCreate before any helper that touches files runs. Each successful
 * tab switch also checks a growing timer and shows an interstitial ad once it has run out.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so that fragments can check which tab is selected, as HistoryFragment.refresh does.
     */
    public static BottomNavigationView bottomNavigationView;
    /**
     * Application context used by the static file helpers; it is set first in onCreate.
     */
    public static Context c;
    public static SoundcloudAPI soundcloudAPI;
    public static Fragment currentFragment;
    public static Fragment playerFragment;
    public static Fragment previousFragment;
    /**
     * Written by the background thread in startFragments and read on the UI thread; volatile makes
     * those writes visible across threads.
     */
    public static volatile Fragment searchFragment;
    public static volatile Fragment homeFragment;
    public static volatile Fragment historyFragment;
    public static String clientId;
    /**
     * These three lists mirror recentTracks.bin, recentTracksFromSearch.bin and queue.bin. The
     * refresh and clear methods replace the list objects rather than changing them, so anything
     * holding an old reference keeps the old list.
     */
    public static List<Track> recentTracks = new ArrayList<>();
    public static List<Track> recentTracksFromSearch = new ArrayList<>();
    public static List<Track> queue = new ArrayList<>();
    public static FloatingActionButton fab;

    /**
     * ads
     */
    long adInterval = 120000; //2 minutes
    /**
     * Holds an ad that has loaded and not yet been shown; while it is null, showAd only logs.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Time of onCreate, or of the last checkForAds call that passed its interval; checkForAds
     * measures elapsed time from here.
     */
    public long startForAd;
    /**
     * Lets the first ad that loads be shown as soon as it arrives, once per activity instance.
     */
    private boolean showedFirstAd = false;

    /**
     * track prepared in the player on start
     */
    private String mainTrackUrl = "https://soundcloud.com/sample-artist/lil-nas-x-montero-call-me-by-your-name-slowed-and-reverb";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Set before anything else so the static helpers have a context.
        c = getApplicationContext();


        long start = System.currentTimeMillis();
        startForAd = System.currentTimeMillis();

        /* ads */
        loadAd();

        try {
            // readData returns an empty or partial list instead of throwing when a file is missing
            // or unreadable, so a first launch starts with empty lists.
            recentTracks = Data.readData(getApplicationContext(), "recentTracks.bin");
            recentTracksFromSearch = Data.readData(getApplicationContext(), "recentTracksFromSearch.bin");
            queue = Data.readData(getApplicationContext(), "queue.bin");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        long soundCloudStart = System.currentTimeMillis();
        soundcloudAPI = new SoundcloudAPI();
        // clientId is copied right after fetchCredentials returns, so it holds whatever the API
        // object has at that point.
        soundcloudAPI.fetchCredentials();
        clientId = soundcloudAPI.getClientId();
        long soundCloudEnd = System.currentTimeMillis();

        System.out.println("time to start soundCloud: " + (soundCloudEnd - soundCloudStart));


        long fragmentTimeBegin = System.currentTimeMillis();
        // Must run before the transaction below, which needs playerFragment.
        startFragments();
        long fragmentTimeEnd = System.currentTimeMillis();

        System.out.println("time to start fragments: " + (fragmentTimeEnd - fragmentTimeBegin));

        /**
         * set up player fragment.
         */
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                playerFragment).commit();

        bottomNavigationView = findViewById(R.id.bottom_nav);
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);
        // Selecting the player tab goes through navListener, which replaces the container with
        // playerFragment again and pushes it on the back stack.
        bottomNavigationView.setSelectedItemId(R.id.nav_player);

        fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("floating action button clicked");
                // Pauses only when the song is playing and ready; otherwise it starts only if
                // ready, so clicks before the track is ready do nothing. The icon shows the action
                // the next click will take.
                if (PlayerFragment.song.isPlaying() && PlayerFragment.songIsReady) {
                    PlayerFragment.song.pause();
                    fab.setImageResource(R.drawable.outline_play_arrow_24);
                } else {
                    if (PlayerFragment.songIsReady) {
                        System.out.println("should start playing");
                        PlayerFragment.song.start();
                        System.out.println("song started");
                        fab.setImageResource(R.drawable.outline_pause_24);
                    }
                }
            }
        });

        long end = System.currentTimeMillis();

        System.out.println("onCreate time: " + (end - start));
    }


    /**
     * Create the player fragment and start the other fragments in a background thread
     */
    private void startFragments() {

        long homeStart = System.currentTimeMillis();
        // Made on the UI thread so that it exists before onCreate commits it.
        playerFragment = new PlayerFragment();


        // The other three fragments stay null until this thread assigns them. navListener, which
        // ignores a tab until its fragment is there, and the static refresh methods read them.
        Thread homeFrag = new Thread(new Runnable() {
            @Override
            public void run() {
                homeFragment = new HomeFragment();
                searchFragment = new SearchFragment();
                historyFragment = new HistoryFragment();
            }
        });

        // The thread is not joined, so onCreate goes on while the three fragments are being built.
        homeFrag.start();


        // The start track is set and prepared on PlayerFragment's static state before any fragment
        // view exists.
        PlayerFragment.playerTrack = new Track(mainTrackUrl);
        PlayerFragment.prepareTrack(false);

        long homeEnd = System.currentTimeMillis();



        System.out.println("home fragment time " + (homeEnd - homeStart));
    }



    /**
     * currentFragment records the last fragment put in the container here; addToBackStack keeps
     * the replaced one so it can be popped.
     */
    public void replaceFragment(Fragment someFragment) {
        currentFragment = someFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, someFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * bottom nav on click listener
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    Fragment selectedFragment = null;

                    switch (item.getItemId()) {
                        case R.id.nav_home:
                            selectedFragment = homeFragment;
                            setTitle("Home");
                            break;
                        case R.id.nav_search:
                            selectedFragment = searchFragment;
                            setTitle("Search");
                            break;
                        case R.id.nav_history:
                            selectedFragment = historyFragment;
                            setTitle("History");
                            break;
                        case R.id.nav_player:
                            selectedFragment = playerFragment;
                            setTitle("Player");
                            break;
                    }
                    // A tab whose fragment the background thread has not made yet stays unselected.
                    if (selectedFragment == null) {
                        return false;
                    }

                    // Ads are checked only for a tab whose fragment exists, just before the
                    // switch.
                    checkForAds();
                    replaceFragment(selectedFragment);
                    return true;
                }
            };

    public static void hidefab() {
        // The fab's own layout params are set back unchanged before hiding, so only the visibility
        // changes.
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) fab.getLayoutParams();
        fab.setLayoutParams(params);
        fab.setVisibility(View.GONE);
    }

    public static void showfab() {
        // Acts only when the fab is GONE; a fab that is INVISIBLE stays as it is.
        if (fab.getVisibility() == View.GONE) {
            FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) fab.getLayoutParams();
            fab.setLayoutParams(params);
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back does not pop the fragment back stack or close the
        // activity. On the home tab it puts homeFragment in again, which also pushes a new back
        // stack entry.
        if (bottomNavigationView.getSelectedItemId() == R.id.nav_home) {
            replaceFragment(homeFragment);
        }

        // for search fragment to show original home list rather than search results list
        if (bottomNavigationView.getSelectedItemId() == R.id.nav_search) {
            // If search results are shown, the list falls back to recentItemsAdapter and tracks is
            // emptied, so the next back press leaves the list alone.
            if (((SearchFragment) searchFragment).tracks.size() > 0) {
                ((SearchFragment) searchFragment).recyclerView.setLayoutManager(new LinearLayoutManager(c));
                ((SearchFragment) searchFragment).recyclerView.setAdapter(((SearchFragment) searchFragment).recentItemsAdapter);
                ((SearchFragment) searchFragment).tracks = new ArrayList<>();
            }
        }
    }

    public static Fragment getPlayerFragment() { return playerFragment; }

    /**
     * Removes tracks with duplicate ids and caps the size of the list
     */
    public static List<Track> removeDuplicates(List<Track> list) {

        // Create a new ArrayList
        List<Track> newList = new ArrayList<Track>();

        // Traverse through the first list
        for (Track element : list) {

            // If this element is not present in newList
            // then add it
            boolean duplicate = false;

            // loop through newList and check if the element is already in the list or not
            for (Track list_element : newList) {
                // Ids are compared with equals and the first track with a given id is kept; for
                // example, ids a, b, a, c give a, b, c.
                if (element.getId().equals(list_element.getId())) {
                    duplicate = true;
                }
            }
            if (!duplicate) {
                newList.add(element);
            }
        }
        // return the new list
        if (newList.size() <= 50) {
            return newList;
        }
        else {
            // Fifty-one or more unique tracks return only the first 50, as a subList view of
            // newList.
            return newList.subList(0, 50);
        }
    }

    /**
     * Reloads recentTracks from its file and rebuilds the history adapter; historyFragment must
     * already exist, since the cast and the call need it.
     */
    public static void refreshHistory() {
        try {
            recentTracks = Data.readData(c, "recentTracks.bin");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ((HistoryFragment)historyFragment).refresh(c);
    }

    /**
     * Reloads the queue from queue.bin, discarding any in-memory change not yet written, then
     * refreshes the player fragment.
     */
    public static void refreshQueue() {
            try {
                queue = Data.readData(c, "queue.bin");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        ((PlayerFragment)playerFragment).refresh(c);
    }

    public static void clearHistory() {
        // A new empty list is written, so the file then holds just a stream header and readData
        // gives an empty list.
        recentTracks = new ArrayList<>();

        Data data = new Data();
        try {
            data.writeData(recentTracks, c, "recentTracks.bin");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearSearchHistory() {
        recentTracksFromSearch = new ArrayList<>();

        Data data = new Data();
        try {
            data.writeData(recentTracksFromSearch, c, "recentTracksFromSearch.bin");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void clearQueue() {
        // Works the same way as clearHistory: the next readData of queue.bin yields an empty list.
        queue = new ArrayList<>();

        Data data = new Data();
        try {
            data.writeData(queue, c, "queue.bin");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on each successful tab switch. Once more than adInterval ms have passed since
     * startForAd, it shows any ready ad, starts the next load, resets the clock and lengthens the
     * interval.
     */
    public void checkForAds() {
        long currentTime = System.currentTimeMillis();

        System.out.println("in checkForAd");

        System.out.println(currentTime - startForAd);
        System.out.println(adInterval);

        if (currentTime - startForAd > adInterval) {
            System.out.println("should show adddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddd");
            showAd();
            loadAd();
            startForAd = System.currentTimeMillis();
            // The interval grows by 10000 ms at each expiry while it is below 180000: 120000,
            // 130000 and so on up to 170000, then 180000, where it stays.
            if (adInterval < 180000) {
                adInterval += 10000; //increase 10 seconds
            }
        }
    }

    /**
     * Loading is asynchronous, and mInterstitialAd is set only when a load succeeds.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        System.out.println("onAdLoaded");
                        // The first ad to load is shown at once and a new load starts; later loads
                        // only store the ad for checkForAds.
                        if (!showedFirstAd) {
                            showedFirstAd = true;
                            showAd();
                            loadAd();   //start loading again
                        }
                    }
                });
    }

    public void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            System.out.println("The interstitial ad is showing");


            // The callback is set after show is called. onAdShowedFullScreenContent clears
            // mInterstitialAd, so each loaded ad is shown once and later calls wait for a new
            // load.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.

                    System.out.println("The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    System.out.println("The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null;
                    System.out.println("The ad was shown.");
                }
            });
        } else {
            System.out.println("The interstitial ad wasn't ready yet.");
        }
    }
}
