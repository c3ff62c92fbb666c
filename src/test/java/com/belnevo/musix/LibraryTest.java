/*
 * Tests the audio library database and the scan run through MediaManager, with MediaStoreStandIn
 * registered as the MediaStore provider over a temporary music folder. setUp copies the same three
 * tracks and cover image, makes AsyncTasks run inline on the calling thread, and gets the
 * AudioLibrary instance for a plain FragmentActivity. tearDown closes it and clears its static
 * instance so the next test opens a new one. Most tests scan with flags 1 or 5 and then query
 * tracks, artists, albums, genres, the stored total size and the broadcast report. Two tests
 * instead run the full ActivityMain through AppHost with tasks on their own threads.
 */
package com.belnevo.musix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belnevo.musix.audiolib.AlbumArtLoader;
import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.audiolib.MediaManager;
import com.belnevo.musix.preference.AppPreferences;
import com.belnevo.musix.testutil.AppHost;
import com.belnevo.musix.testutil.ParcelingContextShadow;

import musixhost.MediaStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * A fresh folder per test, so the files one test deletes or adds never reach another test's
     * scan.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File music;
    FragmentActivity activity;
    AudioLibrary library;

    @Before
    public void setUp() throws Exception {
        music = tmp.newFolder("music");
        copy("music/alpha/one.mp3", "alpha/one.mp3");
        copy("music/alpha/two.mp3", "alpha/two.mp3");
        copy("music/beta/three.mp3", "beta/three.mp3");
        copy("music/beta/cover.png", "beta/cover.png");
        // The provider gets the folder first and is then registered under MediaStore.AUTHORITY, so
        // the app's media store queries resolve to it.
        MediaStoreStandIn.setFolder(music);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // With Runnable::run as executor, each AsyncTask's background work runs at once on the
        // thread that executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // getInstance hands back one shared instance per process, which is why tearDown must clear
        // it.
        library = AudioLibrary.getInstance(activity);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the default executor so inline execution does not carry into other test
        // classes.
        ShadowPausedAsyncTask.reset();
        library.close();
        // Sets the private static field instance to null by reflection; without this the next
        // test's getInstance would return the library closed above.
        Field instance = AudioLibrary.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void copy(String resource, String target) throws Exception {
        File file = new File(music, target);
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
            Files.copy(in, file.toPath());
        }
    }

    /** Scans the library (the music folder) and waits for its genre import. */
    private void scan(int flags) throws Exception {
        // The folder is registered before the scan starts.
        library.addFolder(music.getPath());
        new MediaManager(activity).startScan(activity, flags);
        // Idling the main looper runs what the scan posted there, such as the progress dialog
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for one.mp3's genre up to 100 times, 20 ms apart, about 2 s of real time; after
        // that it returns even with no genre, and the test's own assertions decide.
        for (int i = 0; i < 100 && genreOf("one.mp3") == null; i++) {
            Thread.sleep(20);
        }
    }

    private Set<String> trackNames() {
        Set<String> names = new HashSet<>();
        // Keeps only file names, so two tracks with the same name in different folders count once
        // in the set.
        Cursor cursor = library.getAllTracks();
        while (cursor.moveToNext()) {
            names.add(new File(cursor.getString(cursor.getColumnIndex("_data"))).getName());
        }
        cursor.close();
        return names;
    }

    private String genreOf(String fileName) {
        // The pattern "%/" + fileName matches any stored path ending in a slash and that name; the
        // first genre row found is returned, or null when there is none.
        Cursor cursor = library.getReadableDatabase().rawQuery("SELECT g.name FROM genres g JOIN tracks t"
                + " ON t._id = g.track_id WHERE t._data LIKE ?", new String[] { "%/" + fileName });
        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return name;
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text on its own line, so a
     * dialog's labels can be searched as one string.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void firstScanFillsLibraryAndShowsTotals() throws Exception {
        scan(1);

        // cover.png is not a track, so exactly the three mp3 names must be stored.
        assertEquals(Set.of("one.mp3", "two.mp3", "three.mp3"), trackNames());
        Cursor artists = library.getArtists();
        assertEquals(2, artists.getCount());
        artists.close();
        Cursor track = library.getTrackByPath(new File(music, "alpha/one.mp3").getPath());
        track.moveToFirst();
        // one.mp3 and two.mp3 must share an album of 2 tracks.
        assertEquals(2, library.getAlbumTrackCount(track.getInt(track.getColumnIndex("album_id"))));
        assertEquals("First Song", track.getString(track.getColumnIndex("title")));
        track.close();
        long size = 0;
        for (String name : new String[] { "alpha/one.mp3", "alpha/two.mp3", "beta/three.mp3" }) {
            size += new File(music, name).length();
        }
        // The stored all_songs_size must equal the byte sum of the three mp3 files, leaving
        // cover.png out.
        assertEquals(size, AppPreferences.getInstance(activity).getLong("all_songs_size", 0L));

        // The scan's progress dialog stays open at the end, showing the added count and the
        // up-to-date message.
        DialogFragment progress = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("mProgressDialogScan");
        Dialog dialog = progress.getDialog();
        assertTrue(dialog.isShowing());
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        assertTrue(text.toString(), text.toString().contains("Added: 3"));
        assertTrue(text.toString(), text.toString().contains("Library is up to date"));
    }

    @Test
    public void rescanReportsAddedAndRemovedTracks() throws Exception {
        scan(1);
        // With two.mp3 deleted and four.mp3 added, a rescan with flags 5 must report 1 added and 1
        // removed.
        assertTrue(new File(music, "alpha/two.mp3").delete());
        copy("music-extra/four.mp3", "beta/four.mp3");
        // Cleared so the last broadcast read below can only come from the rescan.
        shadowOf(activity.getApplication()).clearBroadcastIntents();

        scan(5);

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The report is taken from the last broadcast sent.
        Intent report = sent.get(sent.size() - 1);
        assertEquals(1, report.getIntExtra("com.belnevo.musix.broadcastreceiverUIupdate.tracksAddedCount", -1));
        assertEquals(1, report.getIntExtra("com.belnevo.musix.broadcastreceiverUIupdate.tracksRemovedCount", -1));
        assertEquals(Set.of("one.mp3", "three.mp3", "four.mp3"), trackNames());
        Cursor track = library.getTrackByPath(new File(music, "beta/four.mp3").getPath());
        track.moveToFirst();
        // four.mp3's artist must count 2 tracks, so the added file joins an artist already in the
        // library.
        assertEquals(2, library.getArtistTrackCount(track.getLong(track.getColumnIndex("artist_id"))));
        track.close();
        long size = 0;
        for (String name : new String[] { "alpha/one.mp3", "beta/three.mp3", "beta/four.mp3" }) {
            size += new File(music, name).length();
        }
        assertEquals(size, AppPreferences.getInstance(activity).getLong("all_songs_size", 0L));
    }

    @Test
    public void twoScansAtOnceReleaseTheirWakeLock() throws Exception {
        // Starts a first scan without idling, keeps its wake lock, and lets scan() start a second
        // one; the first lock must no longer be held afterwards.
        library.addFolder(music.getPath());
        new MediaManager(activity).startScan(activity, 5);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        scan(5);
        assertFalse(first.isHeld());
    }

    @Test
    public void openingAFileTheMediaScannerHasNotIndexedDoesNothing() throws Exception {
        scan(1);
        // Opening a path that is in no index must leave the track set unchanged.
        new MediaManager(activity).openTrack(new File(music, "alpha/unknown.mp3").getPath());
        assertEquals(Set.of("one.mp3", "two.mp3", "three.mp3"), trackNames());
    }

    private Bitmap loadArt(String path, String albumImage) {
        // A one-element array lets the callback store the bitmap, since a lambda can only capture
        // effectively final locals.
        final Bitmap[] result = new Bitmap[1];
        AlbumArtLoader.getInstance().load(activity, 64, 64, path, albumImage,
                (bitmap, p, size, width, height, start) -> result[0] = bitmap, true);
        // Idles the looper, then sleeps 20 ms, up to 100 times; returns null when no bitmap
        // arrives in about 2 s.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return result[0];
    }

    @Test
    @Config(shadows = ParcelingContextShadow.class)
    public void aStartWithNoMusicThenARescanFindsTheMusicCopiedInLater() throws Exception {
        ShadowPausedAsyncTask.reset(); // the app runs its tasks on their own threads
        File device = tmp.newFolder("device");
        // The device folder starts empty, so the first start must list 0 tracks.
        AppHost host = new AppHost(device);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        host.run(3000);
        AbsListView tracks = main.findViewById(R.id.library_list);
        assertEquals(0, tracks.getCount());
        // The music is moved in after the app has started, so only the rescan can find it.
        for (String folder : new String[] { "alpha", "beta" })
            Files.move(new File(music, folder).toPath(), new File(device, folder).toPath());
        // Position 0 selects Rescan library; the tracks list must then show 3 rows within 5000 ms.
        main.onMenuItemClick(null, null, 0, 0); // Menu: Rescan library
        assertTrue(host.runUntil(() -> tracks.getCount() == 3, 5000));
    }

    @Test
    @Config(shadows = ParcelingContextShadow.class)
    public void musicCopiedInWhileTheAppWasClosedIsFoundAtTheNextStartBesideAFolderThatIsAFile() throws Exception {
        ShadowPausedAsyncTask.reset(); // the app runs its tasks on their own threads
        AppHost host = new AppHost(music);
        ActivityController<ActivityMain> first = Robolectric.buildActivity(ActivityMain.class).setup();
        host.run(3000);
        // Registers a file path as a library folder, the folder that is a file in the test name.
        // The next start must still find 4 tracks, including four.mp3 copied in while no activity
        // ran.
        AudioLibrary.getInstance(first.get()).addFolder(new File(music, "alpha/one.mp3").getPath());
        first.pause().stop().destroy();
        copy("music-extra/four.mp3", "beta/four.mp3");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AbsListView tracks = main.findViewById(R.id.library_list);
        // 4 rows means the next start's scan found the file copied in beside the file-path folder.
        assertTrue(host.runUntil(() -> tracks.getCount() == 4, 5000));
        host.run(1500); // the rescan's last steps end before the next test
    }

    @Test
    public void albumArtComesFromEmbeddedPictureOrFolderImage() throws Exception {
        scan(1);
        Bitmap embedded = loadArt(new File(music, "alpha/one.mp3").getPath(), null);
        assertNotNull(embedded);
        // The embedded picture comes back 32 pixels wide even with 64 by 64 requested.
        assertEquals(32, embedded.getWidth());

        // the folder image reaches the albums table as the album's art
        Cursor track = library.getTrackByPath(new File(music, "beta/three.mp3").getPath());
        track.moveToFirst();
        String albumArt = library.getAlbumArt(track.getInt(track.getColumnIndex("album_id")));
        track.close();
        assertEquals(new File(music, "beta/cover.png").getPath(), albumArt);
        // three.mp3 must still yield a bitmap when no album image is passed in.
        assertNotNull(loadArt(new File(music, "beta/three.mp3").getPath(), null));
    }

    @Test
    public void genreIsReadFromTheTags() throws Exception {
        scan(1);
        // Genres come from each file's tags: one.mp3 gives Rock and three.mp3 gives Jazz.
        // getTagValue must read the same value through jaudiotagger's GENRE key, with TCON, the
        // ID3v2 genre frame, also given.
        assertEquals("Rock", genreOf("one.mp3"));
        assertEquals("Jazz", genreOf("three.mp3"));
        assertEquals("Jazz", AlbumArtLoader.getInstance().getTagValue(new File(music, "beta/three.mp3"),
                org.jaudiotagger.tag.FieldKey.GENRE, "TCON"));
    }
}
