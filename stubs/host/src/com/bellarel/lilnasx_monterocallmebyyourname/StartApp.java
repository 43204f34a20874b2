/*
 * Stand-in for an Android device and its launcher, with Robolectric as the host: starts the
 * SoundCloud stand-in server (stubs/soundcloud) on loopback and points the app at it, lets the
 * shadow MediaPlayer prepare the stand-in's streams at their tracks' lengths, starts MainActivity as
 * a launcher would, and prints its first screen.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.bellarel.lilnasx_monterocallmebyyourname;

import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import soundcloud.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static StandInServer server;

    /**
     * Starts MainActivity against the stand-in (started once), with the fragments that it creates
     * on a background thread in place. Each start is a new process, so the app's fragments are
     * cleared first. A start whose thread never makes them goes on after thirty seconds.
     */
    public static MainActivity start() throws Exception {
        if (server == null) {
            server = new StandInServer(0, "stubs/soundcloud/catalog.tsv");
            pointAt(server.address());
        }
        Field address = DataSource.class.getDeclaredField("dataSource");
        address.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                return new ShadowMediaPlayer.MediaInfo(server.duration((String) address.get(source)), 0);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        MainActivity.homeFragment = MainActivity.searchFragment = MainActivity.historyFragment = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; MainActivity.historyFragment == null && i < 3000; i++) {
            Thread.sleep(10);
        }
        return activity;
    }

    /**
     * Points the app's SoundCloud API and web site addresses at a stand-in server.
     */
    public static void pointAt(String address) {
        System.setProperty("soundcloud.api", address);
        System.setProperty("soundcloud.site", address);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        PlayerFragment player = (PlayerFragment) MainActivity.playerFragment;
        System.out.println("== " + activity.getTitle());
        System.out.println(((TextView) activity.findViewById(R.id.textView)).getText() + "  "
                + ((TextView) activity.findViewById(R.id.totalTimeStamp)).getText());
        System.out.println("Queue:");
        for (Track track : player.itemsAdapter.tracks) {
            System.out.println("  " + track.getArtist() + " - " + track.getTitle());
        }
        System.out.println("Similar tracks:");
        for (Track track : player.itemsAdapterSimilarTracks.tracks) {
            System.out.println("  " + track.getArtist() + " - " + track.getTitle());
        }
    }
}
