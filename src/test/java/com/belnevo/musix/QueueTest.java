package com.belnevo.musix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    AppHost host;
    ActivityController<ActivityMain> controller;

    @Before
    public void start() throws Exception {
        File music = tmp.newFolder("music");
        for (String name : new String[] { "alpha/one.mp3", "alpha/two.mp3", "beta/three.mp3" }) {
            File file = new File(music, name);
            file.getParentFile().mkdirs();
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("music/" + name)) {
                Files.copy(in, file.toPath());
            }
        }
        host = new AppHost(music);
        startApp();
    }

    /** Starts the app and shows its queue page. */
    void startApp() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        host.run(3000);
        ((ViewPager) ActivityMain.pager).setCurrentItem(ActivityMain.PAGE_QUEUE, false);
        host.run(200);
    }

    static String[] paths(ArrayList<Item> items) {
        String[] paths = new String[items.size()];
        for (int i = 0; i < paths.length; i++)
            paths[i] = items.get(i).getPath();
        return paths;
    }

    /** What the database holds for the queue. */
    String[] storedQueue() {
        FragmentTurn.reloadPlaylists(controller.get());
        return paths(ActivityMain.playlists.get(0));
    }

    static MotionEvent touch(int action, float x, View row) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, row.getTop() + row.getHeight() / 2f, 0);
    }

    @Test
    public void draggedRowMovesInTheQueueAndTheService() throws Exception {
        String[] before = paths(ActivityMain.playlists.get(0));
        assertArrayEquals(before, ActivityMain.service.getTrackPaths());
        DragSortListView list = NowPlayingView.listView;
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, list.getChildAt(0)));
        host.run(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 200);
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, list.getChildAt(2)));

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
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, row));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, list.getWidth() - 5, row));

        String[] left = { before[0], before[2] };
        assertArrayEquals(left, paths(ActivityMain.playlists.get(0)));
        assertArrayEquals(left, ActivityMain.service.getTrackPaths());
        assertArrayEquals(left, storedQueue());
    }

    @Test
    public void chosenRowPlays() throws Exception {
        DragSortListView list = NowPlayingView.listView;
        list.performItemClick(list.getChildAt(2), 2, 0);
        host.run(500);
        assertEquals(ActivityMain.playlists.get(0).get(2).getPath(), ActivityMain.service.getCurrentPath());
    }

    void restartApp() {
        host.run(500);
        controller.pause().stop().destroy();
        ActivityMain.playlists.clear();
        FragmentTurn.playlistInfos.clear();
        startApp();
    }

    @Test
    public void tracksAddedToANewPlaylistAreListedAfterARestart() {
        ArrayList<Item> library = TrackListScreen.query(
                AudioLibrary.getInstance(controller.get()).getReadableDatabase(), null, null);
        ArrayList<Item> picked = new ArrayList<Item>();
        picked.add(library.get(2));
        picked.add(library.get(0));
        new AddTracksTask(controller.get(), 5, "Road trip", false).execute(picked);
        restartApp();
        assertArrayEquals(paths(picked), paths(ActivityMain.playlists.get(5)));
        View tab = FragmentTurn.tabHost.getChildAt(FragmentTurn.tabIndexOf(5));
        assertEquals("Road trip", ((TextView) tab).getText().toString());
        tab.performClick();
        assertEquals(2, NowPlayingView.listView.getCount());
    }

    @Test
    public void favouriteButtonAddsThePlayingTrackAndTakesItOutAgain() {
        String playing = FragmentPlayer.trackInfo.libraryEntry.getPath();
        controller.get().findViewById(R.id.player_favorite).performClick();
        restartApp();
        assertArrayEquals(new String[] { playing }, paths(ActivityMain.playlists.get(1)));

        controller.get().findViewById(R.id.player_favorite).performClick();
        restartApp();
        assertEquals(0, ActivityMain.playlists.get(1).size());
    }
}
