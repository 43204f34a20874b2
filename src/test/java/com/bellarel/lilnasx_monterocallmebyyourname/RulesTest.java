/*
 * Checks, through Robolectric, the rules the track lists depend on. Data reads saved tracks back
 * in order and returns none for a missing or empty file, and removeDuplicates keeps first
 * occurrences and at most fifty. Playlist filters chart tracks and fetches a linked playlist's
 * tracks. RecyclerAdapter's drawables stay aligned with its tracks. Tests that make requests call
 * StartApp.start first, so MainActivity.clientId and the served catalog are in place.
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import static com.bellarel.lilnasx_monterocallmebyyourname.AppTest.ids;
import static com.bellarel.lilnasx_monterocallmebyyourname.AppTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the track lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The genre is appended to the percent-encoded prefix soundcloud%3Agenres%3A, and the client
     * id is a parameter so a wrong one can be tried.
     */
    static String chart(String genre, String clientId) {
        return "https://api-v2.soundcloud.com/charts?kind=top&genre=soundcloud%3Agenres%3A" + genre + "&high_tier_only=false&client_id=" + clientId + "&limit=50&offset=0&linked_partitioning=1&app_locale=en";
    }

    @Test
    public void savedTracksComeBackInOrderAndAMissingOrEmptyFileGivesNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Track saved = new Track("Title", "Artist", "http://stream", "http://art", 185000, 7L);
        new Data().writeData(List.of(saved, track(3), track(5)), context, "queue.bin");
        List<Track> read = Data.readData(context, "queue.bin");
        assertEquals(ids(7L, 3L, 5L), ids(read));
        // Title, artist, url, artwork address and duration all survive the round trip; the
        // drawable is transient and is not checked.
        assertEquals("Title|Artist|http://stream|http://art|185000", read.get(0).getTitle() + "|" + read.get(0).getArtist() + "|"
                + read.get(0).getUrl() + "|" + read.get(0).getArtworkUrl() + "|" + read.get(0).getDuration());
        assertEquals(0, Data.readData(context, "recentTracks.bin").size());
        context.openFileOutput("recentTracks.bin", Context.MODE_PRIVATE).close();
        // A zero-length file reads as an empty list, like a missing one.
        assertEquals(0, Data.readData(context, "recentTracks.bin").size());
    }

    @Test
    public void removeDuplicatesKeepsFirstOccurrencesAndCapsAtFifty() {
        // First occurrences are kept in their order: 2, 1, 2, 3, 1 gives 2, 1, 3.
        assertEquals(ids(2L, 1L, 3L), ids(MainActivity.removeDuplicates(List.of(track(2), track(1), track(2), track(3), track(1)))));
        List<Track> many = new ArrayList<>();
        for (long id = 0; id < 60; id++) {
            many.add(track(id));
        }
        assertEquals(50, MainActivity.removeDuplicates(many.subList(0, 50)).size());
        // Sixty distinct tracks come back as fifty, and exactly fifty are left unchanged.
        assertEquals(50, MainActivity.removeDuplicates(many).size());
    }

    @Test
    public void aChartKeepsProgressiveTracksWithoutArabicTitlesMostPlayedFirst() throws Exception {
        StartApp.start();
        assertEquals(ids(1001L, 1002L, 1004L), ids(new Playlist("pop", chart("pop", MainActivity.clientId), 0L).getTracks()));
        assertEquals(ids(1000L, 1011L, 1012L), ids(new Playlist("hiphoprap", chart("hiphoprap", MainActivity.clientId), 0L).getTracks()));
        // A wrong client id yields an empty playlist, not an exception.
        assertEquals(0, new Playlist("pop", chart("pop", "wrong"), 0L).getTracks().size());
    }

    @Test
    public void aLinkedPlaylistFetchesItsIdOnlyTracksInASecondRequest() throws Exception {
        StartApp.start();
        Playlist playlist = new Playlist("https://api-v2.soundcloud.com/resolve?url=https://soundcloud.com/example-user-2/sets/musicas-relaxantes&client_id=" + MainActivity.clientId);
        assertEquals("Músicas Relaxantes", playlist.getName());
        // The resolve answer gives the name and the track order; the tracks listed by id alone are
        // filled in by a second request.
        assertEquals(ids(1032L, 1021L, 1051L, 1053L), ids(playlist.getTracks()));
    }

    @Test
    public void artworkComesInTrackOrderWithAGapForAFailedDownload() throws Exception {
        StartApp.start();
        List<Track> tracks = new Playlist("pop", chart("pop", MainActivity.clientId), 0L).getTracks();
        // A track whose artwork download fails is inserted at index 1.
        tracks.add(1, new Track("No art", "A", "u", StartApp.server.address() + "/artwork/none.png", 1000, 9L));
        List<Drawable> drawables = RecyclerAdapter.returnDrawableList(tracks);
        assertEquals(4, drawables.size());
        assertNotNull(drawables.get(0));
        assertNull(drawables.get(1));
        // Each drawable stays at its track's index, with null where the download failed.
        assertNotNull(drawables.get(2));

        // An interrupted wait gives a gap for every track, and a playlist's list still opens.
        Thread.currentThread().interrupt();
        // The constructor builds its drawables with the thread still interrupted, so all four
        // entries are null, yet the list keeps one per track.
        assertEquals(Arrays.asList(null, null, null, null), new RecyclerAdapter(tracks, true).drawables);
    }
}
