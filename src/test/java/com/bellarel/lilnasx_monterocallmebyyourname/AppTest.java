/*
 * Drives the app through Robolectric as a user would: each test starts MainActivity, then switches
 * tabs, taps rows and buttons, or swipes rows through their ItemTouchHelper callback. It then
 * checks the fragment in the container, PlayerFragment's static track and MediaPlayer, and the
 * lists Data wrote to queue.bin, recentTracks.bin and recentTracksFromSearch.bin. Helpers run the
 * main looper after each action, so work the app posts is done before the assertions read state.
 * Tests that need an edited catalog start a second StandInServer through serve, and in a finally
 * block point the app back at StartApp.server and stop it, so later tests see the usual catalog.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soundcloud.StandInServer;

/**
 * What a user does in the app, each run from MainActivity's start against the SoundCloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Work posted to the main looper, such as fragment changes and UI updates, runs only when the
     * test idles the looper, so every helper that acts calls this before returning.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selecting the bottom navigation item fires the activity's listener, and idling applies
     * whatever fragment change it posts before shown() reads the container.
     */
    static void tab(int id) {
        MainActivity.bottomNavigationView.setSelectedItemId(id);
        idle();
    }

    /**
     * Tests compare the result by identity with MainActivity's static fragments to tell which
     * screen is up.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The search is scoped to the shown fragment's view because Home, a playlist, History and the
     * player's queue all use R.id.recycler_view.
     */
    static RecyclerView list(MainActivity activity, int id) {
        return shown(activity).getView().findViewById(id);
    }

    /** Taps a Home cover from the Home tab, and waits while its playlist is loading. */
    static void openCover(MainActivity activity, int cover) throws Exception {
        tab(R.id.nav_home);
        activity.findViewById(cover).performClick();
        // A cover only starts the load, so the caller must wait before asserting on the screen it
        // opens.
        waitForCover(activity);
    }

    static void waitForCover(MainActivity activity) throws Exception {
        // Polls at most 300 times with 50 ms sleeps, about 15 seconds. It stops early once the
        // container no longer holds homeFragment or the failure toast has shown, and on timeout it
        // returns quietly, leaving the caller's assertions to fail.
        for (int i = 0; i < 300 && shown(activity) == MainActivity.homeFragment && !ShadowToast.showedToast("Sorry, Playlist couldn't load"); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Starts a stand-in serving the catalog's lines as edit changes them (null drops one), and points the app at it. */
    static StandInServer serve(Function<String, String> edit) throws Exception {
        // Each catalog line passes through edit and null results are filtered out, so one function
        // can both rewrite rows and drop them.
        File catalog = File.createTempFile("catalog", ".tsv");
        Files.write(catalog.toPath(), Files.readAllLines(Paths.get("stubs/soundcloud/catalog.tsv")).stream()
                .map(edit).filter(Objects::nonNull).collect(Collectors.toList()));
        StandInServer server = new StandInServer(0, catalog.getPath());
        // From here the app's requests go to the new server; the caller must restore
        // StartApp.server's address and stop this one.
        StartApp.pointAt(server.address());
        return server;
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView binds view holders only during layout, so the list is measured and laid
        // out at 480 by 8000 pixels. That height binds every row of these short lists, and
        // findViewHolderForAdapterPosition would return null for an unbound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static void tap(RecyclerView list, int position) {
        // Clicking itemView reaches the adapter's row listener, and idling lets the playback or
        // navigation it posts finish.
        row(list, position).itemView.performClick();
        idle();
    }

    /** Swipes a row through the ItemTouchHelper callback attached to the list. */
    static void swipe(RecyclerView list, int position, int direction) throws Exception {
        // The callback sits in ItemTouchHelper's private field mCallback, and reflection reads it
        // so onSwiped can be called directly, with no drag gesture to simulate.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // An attached ItemTouchHelper is one of the list's item decorations, so the decorations
        // are scanned for it. A list with none is left untouched, and the swipe silently does
        // nothing.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i))).onSwiped(row(list, position), direction);
                idle();
                return;
            }
        }
    }

    /**
     * Tracks are compared by id because Track has no equals, and tracks read back from a file are
     * new objects.
     */
    static List<Long> ids(List<Track> tracks) {
        return tracks.stream().map(Track::getId).collect(Collectors.toList());
    }

    /**
     * Reading the file back checks what was persisted, not only the list held in memory.
     */
    static List<Long> saved(String file) throws Exception {
        return ids(Data.readData(RuntimeEnvironment.getApplication(), file));
    }

    /**
     * List.equals compares element by element, so this immutable list matches the ArrayList the
     * other ids returns. With no arguments it gives the empty list used for emptied files.
     */
    static List<Long> ids(Long... ids) {
        return List.of(ids);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The six-argument constructor makes no request and loads no drawable; it stores "u" as both
     * url and soundCloudAPIurl. That lets saved lists be written before the app starts.
     */
    static Track track(long id) {
        return new Track("T" + id, "A", "u", "artwork", 60000, id);
    }

    @Test
    public void startReadsSavedListsAndPreparesTheMainTrackOnThePlayerTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The files are written before StartApp.start so that the start reads them back into
        // MainActivity's static lists.
        new Data().writeData(List.of(track(1), track(2)), context, "queue.bin");
        new Data().writeData(List.of(track(3)), context, "recentTracks.bin");
        new Data().writeData(List.of(track(4)), context, "recentTracksFromSearch.bin");
        MainActivity activity = StartApp.start();
        assertEquals(ids(1L, 2L), ids(MainActivity.queue));
        assertEquals(ids(3L), ids(MainActivity.recentTracks));
        assertEquals(ids(4L), ids(MainActivity.recentTracksFromSearch));
        assertEquals(32, MainActivity.clientId.length());
        assertTrue(MainActivity.homeFragment instanceof HomeFragment && MainActivity.searchFragment instanceof SearchFragment);
        // The player track is 1000, not the saved queue's head 1, so the saved queue does not pick
        // the starting track; its url is the resolved stream address, not the API address.
        assertEquals(1000L, (long) PlayerFragment.playerTrack.getId());
        assertTrue(PlayerFragment.playerTrack.getUrl().endsWith("/stream/1000.wav"));
        assertTrue(PlayerFragment.songIsReady);
        assertEquals("Player", activity.getTitle());
        assertSame(MainActivity.playerFragment, shown(activity));
    }

    @Test
    public void playerShowsTheTrackAndItsButtonsAndSeekBarControlPlayback() throws Exception {
        MainActivity activity = StartApp.start();
        assertEquals("Sample Artist - Midnight Orchard slowed and reverb", text(activity, R.id.textView));
        assertEquals("2:17", text(activity, R.id.totalTimeStamp));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(137000, seekBar.getMax());

        View play = activity.findViewById(R.id.playButton);
        // With the track just prepared, the first click is expected to leave it stopped. Only
        // after the looper runs does a click start playback, and the next one pauses it.
        PlayerFragment.prepareTrack(false);
        play.performClick();
        assertFalse(PlayerFragment.song.isPlaying());
        idle();
        play.performClick();
        assertTrue(PlayerFragment.song.isPlaying());
        play.performClick();
        assertFalse(PlayerFragment.song.isPlaying());

        seekBar.setProgress(60000);
        // Setting progress alone does not seek; the seek to 60000 and the resumed playback come
        // from the listener's start and stop tracking calls.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onStopTrackingTouch(seekBar);
        idle();
        assertEquals(60000, PlayerFragment.song.getCurrentPosition());
        assertTrue(PlayerFragment.song.isPlaying());
        activity.findViewById(R.id.previousButton).performClick();
        idle();
        assertEquals(0, PlayerFragment.song.getCurrentPosition());

        PlayerFragment player = (PlayerFragment) MainActivity.playerFragment;
        // After the player tab is left, the once-a-second timestamp update no longer writes
        // currentTimeStamp, so the test's text survives. Coming back restarts it, and the text is
        // overwritten within a second.
        tab(R.id.nav_home);
        TextView left = player.currentTimeStamp;
        left.setText("left");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("left", left.getText().toString());
        tab(R.id.nav_player);
        player.currentTimeStamp.setText("back");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals("back", player.currentTimeStamp.getText().toString());
    }

    @Test
    public void nextAndAFinishedTrackPlayTheHeadOfTheQueue() throws Exception {
        MainActivity activity = StartApp.start();
        PlayerFragment player = (PlayerFragment) MainActivity.playerFragment;
        RecyclerView similar = list(activity, R.id.recycler_view_similar_tracks);
        // Right swipes on related rows 0 and 1 queue 1011 and 1012, and the rows stay in the
        // related list.
        swipe(similar, 0, ItemTouchHelper.RIGHT);
        swipe(similar, 1, ItemTouchHelper.RIGHT);
        // The queue's second track, 1012, is put into recentTracks by hand, so the next step shows
        // how duplicates in the history are resolved.
        MainActivity.recentTracks.add(player.itemsAdapter.tracks.get(1));

        activity.findViewById(R.id.nextButton).performClick();
        idle();
        assertEquals(1011L, (long) PlayerFragment.playerTrack.getId());
        assertTrue(PlayerFragment.playerTrack.getUrl().endsWith("/stream/1011.wav"));
        assertTrue(PlayerFragment.song.isPlaying());
        assertEquals("Kid Orbit - Blocks Away", text(activity, R.id.textView));
        // Next plays the queue head 1011, puts it first in the history ahead of the hand-added
        // 1012, removes it from the queue and loads 1011's related tracks.
        assertEquals(ids(1011L, 1012L), saved("recentTracks.bin"));
        assertEquals(ids(1012L), saved("queue.bin"));
        assertEquals(ids(1012L), ids(player.itemsAdapter.tracks));
        assertEquals(ids(1000L, 1012L, 1013L), ids(player.itemsAdapterSimilarTracks.tracks));

        shadowOf(PlayerFragment.song).invokeCompletionListener();
        idle();
        assertEquals(1012L, (long) PlayerFragment.playerTrack.getId());
        // Completion plays the new head 1012. The history 1012, 1011, 1012 keeps first occurrences
        // only and is saved as 1012, 1011, and the queue is left empty.
        assertEquals(ids(1012L, 1011L), saved("recentTracks.bin"));
        assertEquals(ids(), saved("queue.bin"));
    }

    @Test
    public void swipingAQueueRowEitherWayRemovesIt() throws Exception {
        MainActivity activity = StartApp.start();
        RecyclerView similar = list(activity, R.id.recycler_view_similar_tracks);
        // Left swipes on the related list queue 1011 and 1012, the same as right swipes. On the
        // queue list, a left swipe and then a right swipe each remove the head: 1011, 1012 becomes
        // 1012, then empty.
        swipe(similar, 0, ItemTouchHelper.LEFT);
        swipe(similar, 1, ItemTouchHelper.LEFT);
        swipe(list(activity, R.id.recycler_view), 0, ItemTouchHelper.LEFT);
        assertEquals(ids(1012L), saved("queue.bin"));
        swipe(list(activity, R.id.recycler_view), 0, ItemTouchHelper.RIGHT);
        assertEquals(ids(), saved("queue.bin"));
        assertEquals(0, ((PlayerFragment) MainActivity.playerFragment).itemsAdapter.getItemCount());
    }

    @Test
    public void relatedTracksQueueOnASwipeAndPlayOnATap() throws Exception {
        MainActivity activity = StartApp.start();
        RecyclerView similar = list(activity, R.id.recycler_view_similar_tracks);
        assertEquals(3, similar.getAdapter().getItemCount());
        assertEquals("Blocks Away", ((TextView) row(similar, 0).itemView.findViewById(R.id.textView1)).getText());
        // A swipe queues a related row without playing it, while a tap plays it and records it in
        // the history.
        swipe(similar, 1, ItemTouchHelper.LEFT);
        assertEquals(ids(1012L), saved("queue.bin"));
        tap(similar, 0);
        assertEquals(1011L, (long) PlayerFragment.playerTrack.getId());
        assertTrue(PlayerFragment.song.isPlaying());
        assertEquals("Blocks Away", text(activity, R.id.textView));
        assertEquals(ids(1011L), saved("recentTracks.bin"));
    }

    @Test
    public void homeListsTheTopChartAndPlaysOrQueuesARow() throws Exception {
        MainActivity activity = StartApp.start();
        tab(R.id.nav_home);
        assertEquals("Home", activity.getTitle());
        RecyclerView chart = list(activity, R.id.recycler_view);
        // Only the first four chart rows are checked, and in the order the chart gives them.
        assertEquals(ids(1000L, 1001L, 1011L, 1061L), ids(((RecyclerAdapter) chart.getAdapter()).tracks).subList(0, 4));
        // Home keeps the top artwork in topDrawable, and the header image shows that same
        // instance.
        assertSame(((HomeFragment) MainActivity.homeFragment).topDrawable, ((ImageView) activity.findViewById(R.id.image)).getDrawable());
        assertNotNull(((HomeFragment) MainActivity.homeFragment).topDrawable);
        tap(chart, 1);
        assertEquals(1001L, (long) PlayerFragment.playerTrack.getId());
        assertEquals(ids(1001L), saved("recentTracks.bin"));
        // A right swipe on a chart row queues the track, here the third row, 1011.
        swipe(chart, 2, ItemTouchHelper.RIGHT);
        assertEquals(ids(1011L), saved("queue.bin"));

        // A chart whose only track is dropped for its title is empty, and Home still opens.
        StandInServer emptyChart = serve(line -> !line.startsWith("track") ? line : line.startsWith("track\t1000\t") ? line.replace("Midnight Orchard", "أغنية") : null);
        try {
            // The edit keeps every non-track line, gives track 1000 an Arabic title and drops all
            // other tracks. Charts leave out Arabic titles, so the chart that Home lists is empty,
            // yet Home must still open.
            activity = StartApp.start();
            tab(R.id.nav_home);
            assertSame(MainActivity.homeFragment, shown(activity));
            assertEquals(0, list(activity, R.id.recycler_view).getAdapter().getItemCount());
        } finally {
            // Runs even when an assertion fails, so later tests do not inherit the edited catalog.
            StartApp.pointAt(StartApp.server.address());
            emptyChart.stop();
        }
    }

    @Test
    public void aCoverOpensItsPlaylist() throws Exception {
        MainActivity activity = StartApp.start();
        openCover(activity, R.id.image2);
        assertTrue(shown(activity) instanceof PlaylistFragment);
        // The activity title follows the playlist each cover opens.
        assertEquals("pop", activity.getTitle());
        openCover(activity, R.id.playlistImage8);
        assertEquals("Dance", activity.getTitle());
    }

    @Test
    public void aCoverWhosePlaylistNeverLoadsSaysSo() throws Exception {
        StartApp.start();
        // The edited catalog drops every playlist line, so no cover's playlist can load.
        StandInServer noPlaylists = serve(line -> line.startsWith("playlist") ? null : line);
        try {
            MainActivity activity = StartApp.start();
            tab(R.id.nav_home);
            activity.findViewById(R.id.playlistImage1).performClick();
            // The loading toast appears as soon as the cover is clicked, before any result.
            assertEquals("Loading PLaylist", ShadowToast.getTextOfLatestToast());
            waitForCover(activity);
            assertEquals("Sorry, Playlist couldn't load", ShadowToast.getTextOfLatestToast());
            // On failure the app shows the failure toast and stays on Home rather than opening an
            // empty playlist.
            assertSame(MainActivity.homeFragment, shown(activity));
        } finally {
            StartApp.pointAt(StartApp.server.address());
            noPlaylists.stop();
        }
    }

    @Test
    public void aPlaylistScreenShowsItsNameAndTracksAndPlaysOrQueuesThem() throws Exception {
        MainActivity activity = StartApp.start();
        openCover(activity, R.id.playlistImage1);
        assertEquals("Chill Out With Me", activity.getTitle());
        RecyclerView tracks = list(activity, R.id.recycler_view);
        // The playlist's rows keep its own track order.
        assertEquals(ids(1051L, 1031L, 1022L, 1052L, 1033L, 1053L), ids(((RecyclerAdapter) tracks.getAdapter()).tracks));
        tap(tracks, 3);
        assertEquals(1052L, (long) PlayerFragment.playerTrack.getId());
        swipe(tracks, 0, ItemTouchHelper.LEFT);
        assertEquals(ids(1051L), saved("queue.bin"));
    }

    @Test
    public void searchListsMatchesAndATapPlaysAndRecordsIt() throws Exception {
        // One earlier search result is saved so the recent searches are not empty at start.
        new Data().writeData(List.of(track(4)), RuntimeEnvironment.getApplication(), "recentTracksFromSearch.bin");
        MainActivity activity = StartApp.start();
        tab(R.id.nav_search);
        SearchFragment search = (SearchFragment) MainActivity.searchFragment;
        assertSame(search.recentItemsAdapter, search.recyclerView.getAdapter());
        ((SearchView) activity.findViewById(R.id.search_field)).setQuery("nova", true);
        assertEquals(ids(1062L, 1064L), ids(((RecyclerAdapter) search.recyclerView.getAdapter()).tracks));
        tap(search.recyclerView, 1);
        assertEquals(1064L, (long) PlayerFragment.playerTrack.getId());
        assertTrue(PlayerFragment.playerTrack.getUrl().endsWith("/stream/1064.wav"));
        // The tapped result goes first in the recent searches, ahead of the saved 4, and also into
        // the general history.
        assertEquals(ids(1064L, 4L), saved("recentTracksFromSearch.bin"));
        assertEquals(ids(1064L), saved("recentTracks.bin"));

        // Back puts the recent searches back on the list, now with 1064 first.
        activity.onBackPressed();
        assertEquals(ids(1064L, 4L), ids(((RecyclerAdapter) search.recyclerView.getAdapter()).tracks));
        // The tap reorders MainActivity.recentTracksFromSearch in place, but the adapter works on
        // the copy refresh made. Its tracks therefore keep the length of its drawables, and row 1
        // can still be laid out and bound.
        tap(search.recyclerView, 0);
        assertNotNull(row(search.recyclerView, 1));
    }

    @Test
    public void historyListsPlayedTracksNewestFirstAndPlaysOrQueuesThem() throws Exception {
        MainActivity activity = StartApp.start();
        tab(R.id.nav_home);
        // Taps on chart rows 1, 2 and 1 play 1001, 1011 and 1001. Newest first without duplicates,
        // the history becomes 1001, 1011.
        tap(list(activity, R.id.recycler_view), 1);
        tap(list(activity, R.id.recycler_view), 2);
        tap(list(activity, R.id.recycler_view), 1);
        tab(R.id.nav_history);
        RecyclerView history = list(activity, R.id.recycler_view);
        assertEquals(ids(1001L, 1011L), ids(((RecyclerAdapter) history.getAdapter()).tracks));
        swipe(history, 0, ItemTouchHelper.LEFT);
        assertEquals(ids(1001L), saved("queue.bin"));
        // Playing 1011 from History moves it back to the front: 1011, 1001.
        tap(history, 1);
        assertEquals(1011L, (long) PlayerFragment.playerTrack.getId());
        assertEquals(ids(1011L, 1001L), saved("recentTracks.bin"));
    }

    @Test
    public void theFloatingButtonShowsHidesAndTogglesPlayback() throws Exception {
        StartApp.start();
        MainActivity.showfab();
        assertEquals(View.VISIBLE, MainActivity.fab.getVisibility());
        MainActivity.hidefab();
        assertEquals(View.GONE, MainActivity.fab.getVisibility());
        // performClick calls the listener even on a GONE view, so the toggle is tested right after
        // hidefab.
        MainActivity.fab.performClick();
        assertTrue(PlayerFragment.song.isPlaying());
        MainActivity.fab.performClick();
        assertFalse(PlayerFragment.song.isPlaying());
    }

    @Test
    public void clearingEmptiesEachListAndItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String file : new String[]{"queue.bin", "recentTracks.bin", "recentTracksFromSearch.bin"}) {
            new Data().writeData(List.of(track(1)), context, file);
        }
        StartApp.start();
        // Each clear empties its static list and also writes its file, which the saved() checks
        // below read back.
        MainActivity.clearHistory();
        MainActivity.clearSearchHistory();
        MainActivity.clearQueue();
        assertEquals(0, MainActivity.recentTracks.size() + MainActivity.recentTracksFromSearch.size() + MainActivity.queue.size());
        assertEquals(ids(), saved("queue.bin"));
        assertEquals(ids(), saved("recentTracks.bin"));
        assertEquals(ids(), saved("recentTracksFromSearch.bin"));
    }

    @Test
    public void backReturnsToTheHomeListAndToRecentSearches() throws Exception {
        MainActivity activity = StartApp.start();
        openCover(activity, R.id.playlistImage1);
        activity.onBackPressed();
        idle();
        assertSame(MainActivity.homeFragment, shown(activity));

        tab(R.id.nav_search);
        SearchFragment search = (SearchFragment) MainActivity.searchFragment;
        ((SearchView) activity.findViewById(R.id.search_field)).setQuery("glass", true);
        // Back from search results shows the recent searches again and empties tracks, so the next
        // onCreateView would pick the recent adapter.
        activity.onBackPressed();
        assertSame(search.recentItemsAdapter, search.recyclerView.getAdapter());
        assertEquals(0, search.tracks.size());
    }

    @Test
    public void theFirstAdShowsOnceAndLaterOnesAfterAGrowingInterval() throws Exception {
        MainActivity activity = StartApp.start();
        // The first ad dialog shows at start, and the banner AdView holds one child.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, ((AdView) activity.findViewById(R.id.adView)).getChildCount());
        // Checking again at once shows nothing new, because the interval has not passed.
        activity.checkForAds();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        List<Long> intervals = new ArrayList<>();
        for (int shown = 2; shown <= 8; shown++) {
            // Moving startForAd back by one more than adInterval makes the interval elapse at
            // once. The alternating tabs then make every tab() call a change of tab, which is
            // expected to show the next dialog.
            activity.startForAd -= activity.adInterval + 1;
            tab(shown % 2 == 0 ? R.id.nav_history : R.id.nav_player);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            intervals.add(activity.adInterval);
        }
        // After each shown ad the interval grows by 10000, from 130000 up to a cap of 180000.
        assertEquals(List.of(130000L, 140000L, 150000L, 160000L, 170000L, 180000L, 180000L), intervals);
        // Going back 179000, less than the 180000 interval, shows no further dialog.
        activity.startForAd -= 179000;
        tab(R.id.nav_history);
        assertEquals(8, ShadowDialog.getShownDialogs().size());
    }
}
