package com.bellarel.lilnasx_monterocallmebyyourname;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Data {
    /**
     * Overwrites the app-private file with one serialized Track per list element, in list order.
     * readData reads them back in the same order.
     */
    public void writeData(List<Track> tracks, Context context, String filename) throws IOException {
        File f1 = new File("mydir");
        if (!f1.exists()) {
            f1.mkdir();
        }

        File f = new File(f1, filename);

        FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);

        ObjectOutputStream oos = new ObjectOutputStream(fos);

        for (Track track : tracks) {
            oos.writeObject(track);
        }
        oos.close();
    }

    public static List<Track> readData(Context context, String filename) throws ClassNotFoundException {
        Track track;
        List<Track> tracks = new ArrayList<>();
        // A missing file, or reaching the end of the stream, raises an IOException. Either way the
        // tracks read so far are returned, possibly none, and the streams are closed.
        try (FileInputStream fis = context.openFileInput(filename);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            while ((track = (Track) ois.readObject()) != null) {
                tracks.add(track);
            }
        } catch (IOException io) {
            io.printStackTrace();
        }

        return tracks;
    }
}
