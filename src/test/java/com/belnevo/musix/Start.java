/*
 * Builds an AppHost over the chosen music folder, launches ActivityMain from the package's own
 * launch intent and lets the host run for a settle period before reading anything. It then
 * captures the window by drawing the decor view into a bitmap and saving it as a PNG. Last, it
 * reports the static FragmentPlayer.trackInfo, the first entry of ActivityMain.playlists and the
 * rows shown on each library tab.
 */
package com.belnevo.musix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belnevo.musix.audiolibscreen.LibraryScreen;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.testutil.AppHost;
import com.belnevo.musix.testutil.ParcelingContextShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The start: runs the app under Robolectric as Android starts its launcher activity, on a device
 * whose music is the files of a folder (-Dmusic=DIR, default samples/music). After the app has
 * scanned and settled it writes a PNG of the window (-Dshot=FILE, default target/musix.png) and prints
 * what the screen's lists show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = ParcelingContextShadow.class)
public class Start {
    @Test
    public void start() throws Exception {
        File music = new File(System.getProperty("music", "samples/music")).getAbsoluteFile();
        File shot = new File(System.getProperty("shot", "target/musix.png")).getAbsoluteFile();
        // A missing path, or one that is not a directory, stops the run before any host or
        // activity is created.
        if (!music.isDirectory())
            throw new IllegalArgumentException("no music folder " + music);
        AppHost host = new AppHost(music);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
        // Long.getLong reads -Dsettle in milliseconds; when it is absent, 5000 is passed.
        host.run(Long.getLong("settle", 5000));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup() has produced. With the
        // configured mdpi qualifiers one dp is one pixel, so a full-window decor view gives 480 by
        // 800 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Musix, music from " + music);
        System.out.println("Screenshot: " + shot);
        System.out.println("Player: " + FragmentPlayer.trackInfo.title + " / " + FragmentPlayer.trackInfo.artist
                + " / " + FragmentPlayer.trackInfo.album + " (" + FragmentPlayer.trackInfo.durationText + ")");
        ArrayList<String> queue = new ArrayList<String>();
        // Playlist 0 is reported as the queue; a null entry leaves the list empty, so this prints
        // "Queue (0):".
        ArrayList<Item> items = ActivityMain.playlists.get(0);
        if (items != null) {
            for (Item item : items)
                queue.add(item.getTitle() + " - " + item.getArtist());
        }
        print("Queue", queue);
        print("Library tracks", AppHost.shownRows(activity, LibraryScreen.TAB_TRACKS));
        print("Library albums", AppHost.shownRows(activity, LibraryScreen.TAB_ALBUMS));
        print("Library artists", AppHost.shownRows(activity, LibraryScreen.TAB_ARTISTS));
        print("Library genres", AppHost.shownRows(activity, LibraryScreen.TAB_GENRES));
        // Runs whatever is still queued on the main looper before the test returns.
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Prints a header with the row count, then each row on its own line indented by two spaces; an
     * empty list prints only the header.
     */
    private static void print(String name, java.util.List<String> rows) {
        System.out.println(name + " (" + rows.size() + "):");
        for (String row : rows)
            System.out.println("  " + row);
    }
}
