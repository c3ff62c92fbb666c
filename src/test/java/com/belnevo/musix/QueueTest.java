/*
 * Robolectric tests that copy three bundled mp3 files into a temporary music folder, start
 * ActivityMain over it through AppHost and act on the queue page's drag-sort list. The drag, swipe
 * and tap tests check that playlist 0 in the static ActivityMain.playlists, the service's track
 * paths and the queue read back from the database keep the same order. The remaining tests add
 * library tracks to other playlists through the app's tasks and the favourite button, then call
 * restartApp. restartApp destroys the activity and empties the static playlist maps, so anything
 * asserted afterwards was read back from storage. host.run moves the app's clock between steps so
 * that posted work can finish first.
 */
package com.belnevo.musix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.audiolibscreen.TrackListScreen;
import com.belnevo.musix.dragndrop.DragSortListView;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.testutil.AppHost;
import com.belnevo.musix.turn.FragmentTurn;
import com.belnevo.musix.turn.NowPlayingView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.belnevo.musix.testutil.ParcelingContextShadow.class)
public class QueueTest {
    /**
     * A new folder for each test, deleted afterwards, so one test's copied files and database
     * never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    AppHost host;
    ActivityController<ActivityMain> controller;

    @Before
    public void start() throws Exception {
        File music = tmp.newFolder("music");
        for (String name : new String[] { "alpha/one.mp3", "alpha/two.mp3", "beta/three.mp3" }) {
            File file = new File(music, name);
            // The alpha and beta subfolders do not exist yet, and Files.copy does not create
            // parent folders.
            file.getParentFile().mkdirs();
            // The resource path mirrors the relative name, so each copy lands at the same subpath
            // under music that it has under the resources.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("music/" + name)) {
                Files.copy(in, file.toPath());
            }
        }
        // The host is built over the filled folder before the activity starts, so the first
        // library scan finds all three files.
        host = new AppHost(music);
        startApp();
    }

    /** Starts the app and shows its queue page. */
    void startApp() {
        // setup drives the activity through create, start and resume; the 3000 ms run that follows
        // lets the startup work finish.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        host.run(3000);
        ((ViewPager) ActivityMain.pager).setCurrentItem(ActivityMain.PAGE_QUEUE, false);
        host.run(200);
    }

    /**
     * Keeps list order so that assertArrayEquals compares order as well as content.
     */
    static String[] paths(ArrayList<Item> items) {
        String[] paths = new String[items.size()];
        for (int i = 0; i < paths.length; i++)
            paths[i] = items.get(i).getPath();
        return paths;
    }

    /** What the database holds for the queue. */
    String[] storedQueue() {
        // Reloads the playlists from the database into ActivityMain.playlists, so entry 0 now
        // holds what was stored rather than the in-memory list.
        FragmentTurn.reloadPlaylists(controller.get());
        return paths(ActivityMain.playlists.get(0));
    }

    static MotionEvent touch(int action, float x, View row) {
        // The event's y is the vertical middle of the given row, so the list resolves it to that
        // row; downTime and metaState are 0.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, row.getTop() + row.getHeight() / 2f, 0);
    }

    @Test
    public void draggedRowMovesInTheQueueAndTheService() throws Exception {
        String[] before = paths(ActivityMain.playlists.get(0));
        assertArrayEquals(before, ActivityMain.service.getTrackPaths());
        DragSortListView list = NowPlayingView.listView;
        // Press on row 0, wait past the tap and long-press timeouts plus 200 ms so a drag begins,
        // then release over row 2.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, list.getChildAt(0)));
        host.run(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 200);
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, list.getChildAt(2)));

        // Row 0 is dropped at position 2: a queue A, B, C becomes B, C, A.
        String[] moved = { before[1], before[2], before[0] };
        assertArrayEquals(moved, paths(ActivityMain.playlists.get(0)));
        assertArrayEquals(moved, ActivityMain.service.getTrackPaths());
        assertArrayEquals(moved, storedQueue());
    }

    @Test
    public void swipedRowLeavesTheQueueAndTheService() throws Exception {
        String[] before = paths(ActivityMain.playlists.get(0));
        DragSortListView list = NowPlayingView.listView;
        View row = list.getChildAt(1);
        // Press 5 px from the left edge and release 5 px from the right edge of the same row, a
        // swipe across nearly the whole width.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, row));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, list.getWidth() - 5, row));

        // Row 1 is taken out: A, B, C leaves A, C.
        String[] left = { before[0], before[2] };
        assertArrayEquals(left, paths(ActivityMain.playlists.get(0)));
        assertArrayEquals(left, ActivityMain.service.getTrackPaths());
        assertArrayEquals(left, storedQueue());
    }

    @Test
    public void chosenRowPlays() throws Exception {
        DragSortListView list = NowPlayingView.listView;
        // Clicks the row at position 2 with id 0; the 500 ms run lets the service switch tracks.
        list.performItemClick(list.getChildAt(2), 2, 0);
        host.run(500);
        assertEquals(ActivityMain.playlists.get(0).get(2).getPath(), ActivityMain.service.getCurrentPath());
    }

    void restartApp() {
        // Lets pending saves finish before the activity is torn down.
        host.run(500);
        controller.pause().stop().destroy();
        // Both maps are static and would survive the activity, so they are emptied to force a
        // fresh load.
        ActivityMain.playlists.clear();
        FragmentTurn.playlistInfos.clear();
        startApp();
    }

    @Test
    public void tracksAddedToANewPlaylistAreListedAfterARestart() {
        ArrayList<Item> library = TrackListScreen.query(
                AudioLibrary.getInstance(controller.get()).getReadableDatabase(), null, null);
        ArrayList<Item> picked = new ArrayList<Item>();
        // Picked in the order 2 then 0, so the assertion shows the playlist keeps the pick order,
        // not the library order.
        picked.add(library.get(2));
        picked.add(library.get(0));
        new AddTracksTask(controller.get(), 5, "Road trip", false).execute(picked);
        restartApp();
        assertArrayEquals(paths(picked), paths(ActivityMain.playlists.get(5)));
        // tabIndexOf turns the playlist id 5 into its tab position.
        View tab = FragmentTurn.tabHost.getChildAt(FragmentTurn.tabIndexOf(5));
        assertEquals("Road trip", ((TextView) tab).getText().toString());
        tab.performClick();
        // Clicking the tab shows playlist 5 in the list, which holds the two picked tracks.
        assertEquals(2, NowPlayingView.listView.getCount());
    }

    /**
     * Queries the library again on every call; each row index refers to the query's order.
     */
    ArrayList<Item> libraryTracks(int... rows) {
        ArrayList<Item> library = TrackListScreen.query(
                AudioLibrary.getInstance(controller.get()).getReadableDatabase(), null, null);
        ArrayList<Item> picked = new ArrayList<Item>();
        for (int row : rows)
            picked.add(library.get(row));
        return picked;
    }

    @Test
    public void tracksAddedTwiceToANewPlaylistAreAllListedAfterARestart() {
        new AddTracksTask(controller.get(), 5, "Road trip", false).execute(libraryTracks(2, 0));
        // The first task must finish before the second starts, so the second add appends to a
        // playlist that already exists.
        host.run(500);
        new AddTracksTask(controller.get(), 5, "Road trip", false).execute(libraryTracks(1));
        restartApp();
        // The second add appends: rows 2 and 0, then 1.
        assertArrayEquals(paths(libraryTracks(2, 0, 1)), paths(ActivityMain.playlists.get(5)));
    }

    @Test
    public void tracksAddedToTheFavouritesKeepTheirOwnEntries() {
        String playing = FragmentPlayer.trackInfo.libraryEntry.getPath();
        ArrayList<Item> others = new ArrayList<Item>();
        // Leaves out the track that is playing, which the favourite button adds by itself.
        for (Item item : libraryTracks(0, 1, 2))
            if (!item.getPath().equals(playing))
                others.add(item);
        // The first click adds the playing track to playlist 1.
        controller.get().findViewById(R.id.player_favorite).performClick();
        host.run(500);
        new AddTracksTask(controller.get(), 1, "Favourites", false).execute(others);
        host.run(500);
        controller.get().findViewById(R.id.player_favorite).performClick(); // takes the playing track out
        restartApp();
        assertArrayEquals(paths(others), paths(ActivityMain.playlists.get(1)));
    }

    @Test
    public void theShownQueueTakesTheAddedTrackOnlyWhenTheTaskEnds() throws Exception {
        new AddTracksTask(controller.get(), 0, "Queue", false).execute(libraryTracks(0));
        // Polls for up to 100 × 20 ms = 2 s until the queue holds 4 entries, the 3 copied tracks
        // plus the new one.
        for (int i = 0; i < 100 && ActivityMain.playlists.get(0).size() < 4; i++)
            Thread.sleep(20); // the task's own thread adds it; the UI thread does not run meanwhile
        // The adapter still counts 3, because the UI thread has not yet run the task's finishing
        // step.
        assertEquals(3, NowPlayingView.listView.getAdapter().getCount());
        host.run(500);
        // After the looper runs, the finishing step has updated the list to 4.
        assertEquals(4, NowPlayingView.listView.getCount());
    }

    @Test
    public void tracksFromACursorGoToAnEmptyPlaylistWithoutATab() {
        ActivityMain.playlists.put(6, new ArrayList<Item>()); // a new playlist, before it has a tab
        Cursor tracks = AudioLibrary.getInstance(controller.get()).getReadableDatabase()
                .rawQuery("SELECT _id FROM tracks", null);
        // The cursor holds the id of every library track, three rows.
        new AddTracksCursorTask(controller.get(), 6, 0, 0, -1).execute(tracks);
        restartApp();
        // 3 is the number of files copied in start.
        assertEquals(3, ActivityMain.playlists.get(6).size());
    }

    @Test
    public void aListPreparedForTheQueueShowsItsOwnCount() {
        PrepareMusicListTask task = new PrepareMusicListTask(0, controller.get(), 0, 6, 17, false, null);
        task.doInBackground(libraryTracks(1)); // the task's two parts in turn, so the panel is read
        task.onPostExecute(null);              // as the task leaves it
        // One library track was prepared, so the panel reads "1 tracks".
        assertEquals("1 tracks", ((TextView) controller.get().findViewById(R.id.turn_info_count)).getText().toString());
    }

    @Test
    public void aSearchListForAPlaylistWithoutATabIsKept() {
        ArrayList<Item> picked = libraryTracks(2, 0);
        // The target playlist is 6, which has no tab; the assertion reads playlists.get(6).
        new SearchMusicListTask(-1, controller.get(), 6, 9, 16, false).execute(new ArrayList[] { picked });
        host.run(500);
        assertArrayEquals(paths(picked), paths(ActivityMain.playlists.get(6)));
    }

    @Test
    public void favouriteButtonAddsThePlayingTrackAndTakesItOutAgain() {
        String playing = FragmentPlayer.trackInfo.libraryEntry.getPath();
        controller.get().findViewById(R.id.player_favorite).performClick();
        restartApp();
        // After the first click and a restart, favourites hold just the playing track.
        assertArrayEquals(new String[] { playing }, paths(ActivityMain.playlists.get(1)));

        controller.get().findViewById(R.id.player_favorite).performClick();
        restartApp();
        // The second click takes the track out again, and the restart shows it stayed out.
        assertEquals(0, ActivityMain.playlists.get(1).size());
    }
}
