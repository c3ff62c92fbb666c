/*
 * Drives the app's main activity under Robolectric against a small music folder copied from test
 * resources, and checks the library lists, the player page, the sidebar buttons, volume, the tilt
 * layout, back navigation, menu exit and first-start dialogs. Each test begins in start(), which
 * copies four resource files, hands the folder to AppHost, builds the activity through its whole
 * lifecycle and runs the host for 3000 ms. Tests then act on views or on the static state
 * ActivityMain exposes (service, playlists, panels, bars). They poll with host.runUntil until the
 * expected state shows or the time limit ends. close() then exits through the menu.
 */
package com.belnevo.musix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevo.musix.audiolibscreen.LibraryScreen;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.testutil.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.belnevo.musix.testutil.ParcelingContextShadow.class)
public class ActivityMainTest {
    /**
     * A fresh folder for each test, removed after it, so files from one test never reach another
     * test's scan.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    AppHost host;
    ActivityController<ActivityMain> controller;
    ActivityMain activity;

    @Before
    public void start() throws Exception {
        File music = tmp.newFolder("music");
        // Three tracks in two folders plus one image; bindsTheServiceAndTheLibraryListsShowTheScan
        // expects these to give 3 tracks, 2 albums and 2 artists.
        for (String name : new String[] { "alpha/one.mp3", "alpha/two.mp3", "beta/three.mp3", "beta/cover.png" }) {
            File file = new File(music, name);
            // Files.copy does not create parent directories, so alpha and beta are made first.
            file.getParentFile().mkdirs();
            // A missing resource gives a null stream, and Files.copy then throws a
            // NullPointerException, so setup fails rather than scanning fewer files.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("music/" + name)) {
                Files.copy(in, file.toPath());
            }
        }
        host = new AppHost(music);
        // setup() runs create, start, resume and visible, so the views exist before any test acts.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
        // No test waits again before its first check, so everything start() needs, such as the
        // scan and the service binding, must finish within these 3000 ms.
        host.run(3000);
    }

    /** Menu: Exit (the notification's Close), so that no progress tick of this test's service posts into the next test. */
    @After
    public void close() {
        // A test that already chose Exit, as menuExitEndsTheNotificationAndStopsTheService does,
        // leaves the activity finishing, and Exit is then not sent twice.
        if (!activity.isFinishing())
            activity.onMenuItemClick(null, null, 2, 2);
        // The 100 ms lets the work the exit posts run while this test's looper is still current.
        host.run(100);
    }

    /**
     * Reads the view's current text as a String; an id that names a view other than a TextView
     * throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The false argument skips the smooth scroll, so the page is current at once; 300 ms of host
     * time then passes before the caller acts.
     */
    private void showPage(int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        host.run(300);
    }

    /**
     * performItemClick calls the list's item click listener with a newly built row view, the row
     * as position and the row again as id, as a tap would.
     */
    private void clickRow(int listId, int row) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /**
     * runUntil lambdas cannot throw checked exceptions, so a RemoteException from the binder
     * becomes an AssertionError that fails the test.
     */
    private boolean playing() {
        try {
            return ActivityMain.service.isPlaying();
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Presses the sidebar play button and fails unless the service reports playing within 3000 ms.
     */
    private void play() {
        activity.findViewById(R.id.play_button).performClick();
        assertTrue(host.runUntil(this::playing, 3000));
    }

    @Test
    public void bindsTheServiceAndTheLibraryListsShowTheScan() {
        assertNotNull(ActivityMain.service);
        assertEquals(3, AppHost.shownRows(activity, LibraryScreen.TAB_TRACKS).size());
        assertEquals(2, AppHost.shownRows(activity, LibraryScreen.TAB_ALBUMS).size());
        assertEquals(2, AppHost.shownRows(activity, LibraryScreen.TAB_ARTISTS).size());
        assertFalse(AppHost.shownRows(activity, LibraryScreen.TAB_GENRES).isEmpty());
        assertEquals(3, ActivityMain.playlists.get(0).size());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void choosingATrackWhileAnotherPlaysPlaysItAndThePlayerShowsItsCover() throws RemoteException {
        playSongsOfAMinute(); // so that one still plays when another is chosen
        host.run(2000);
        assertTrue(playing());
        // Finds the first track under beta, the folder that holds cover.png. The loop has no
        // bound, so it needs such a track in playlist 0.
        int row = 0;
        while (!ActivityMain.playlists.get(0).get(row).getPath().contains("beta"))
            row++;
        Item chosen = ActivityMain.playlists.get(0).get(row);
        showPage(ActivityMain.PAGE_LIBRARY);
        // The playlist index is used as the library list row, so this relies on the list showing
        // tracks in playlist order.
        clickRow(R.id.library_list, row);
        // Both must hold at once: the service plays and the player title has changed to the chosen
        // track.
        assertTrue(host.runUntil(() -> playing() && text(R.id.player_title).equals(chosen.getTitle()), 3000));
        assertEquals(chosen.getArtist(), text(R.id.player_artist));
        // Native graphics decodes the cover so its centre pixel can be read; the expected value is
        // compared as a packed ARGB int.
        assertTrue(host.runUntil(() -> coverPixel() == 0xFF3366CC, 2000));
    }

    /** Each test file lasts about 1 s; as songs of a minute they play on while a test acts. */
    private void playSongsOfAMinute() {
        // MediaInfo(60000, 0) gives each track's data source a 60000 ms duration and no
        // preparation delay in the shadow player.
        for (Item item : ActivityMain.playlists.get(0))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        play();
    }

    private int coverPixel() {
        // Returns 0 while no bitmap is shown, such as before the cover loads, so runUntil keeps
        // polling instead of throwing.
        android.graphics.drawable.Drawable cover = ((ImageView) activity.findViewById(R.id.player_cover)).getDrawable();
        if (!(cover instanceof android.graphics.drawable.BitmapDrawable) || ((android.graphics.drawable.BitmapDrawable) cover).getBitmap() == null)
            return 0;
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) cover).getBitmap();
        // Samples the pixel at the bitmap's centre, e.g. (32, 32) for a 64 by 64 cover.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void buttonsAndSidebarDriveTheService() throws RemoteException {
        playSongsOfAMinute();
        host.run(1500); // a pause within 500 ms (of real time) of the play is ignored
        // While the service plays, the sidebar play button shows the pause description.
        assertEquals("sidebar_btn_pause", activity.findViewById(R.id.play_button).getContentDescription());
        // Pauses through the player page's own button; then both sidebar play buttons must switch
        // back to the play description.
        activity.findViewById(R.id.player_play).performClick();
        assertTrue(host.runUntil(() -> !playing(), 3000));
        assertTrue(host.runUntil(() -> "sidebar_btn_play".equals(activity.findViewById(R.id.play_button).getContentDescription()), 2000));
        assertEquals("sidebar_btn_play", activity.findViewById(R.id.play_button_alt).getContentDescription());
        // Playback started at entry 0, so next must bring entry 1's title to the player page, and
        // prev then returns to entry 0.
        activity.findViewById(R.id.next_button).performClick();
        assertTrue(host.runUntil(() -> text(R.id.player_title).equals(
                ActivityMain.playlists.get(0).get(1).getTitle()), 3000));
        host.run(1500); // the track change has ended
        activity.findViewById(R.id.prev_button).performClick();
        assertTrue(host.runUntil(() -> text(R.id.player_title).equals(
                ActivityMain.playlists.get(0).get(0).getTitle()), 3000));
        // Only checks that the mode changed, so the order in which modes cycle is not fixed by
        // this test.
        int repeat = ActivityMain.service.getRepeatMode();
        activity.findViewById(R.id.repeat_button).performClick();
        assertNotEquals(repeat, ActivityMain.service.getRepeatMode());
    }

    @Test
    public void longPressOnNextStepsThroughTracks() throws Exception {
        View next = activity.findViewById(R.id.next_button);
        // The 300 ms sleep is real time, not looper time. Cancelling the timer afterwards freezes
        // longPressCount before the check that it stepped at least twice.
        next.performLongClick();
        Thread.sleep(300);
        activity.longPressTimer.cancel();
        assertTrue(activity.longPressCount >= 2);
        long now = SystemClock.uptimeMillis();
        // Read after the timer stops, so it is the track the long-press steps reached; lifting the
        // finger must play that track.
        int target = ActivityMain.currentPosition;
        // A lone ACTION_UP ends the long press, as a lifted finger would.
        next.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(host.runUntil(() -> text(R.id.player_title).equals(
                ActivityMain.playlists.get(0).get(target).getTitle()), 3000));
    }

    @Test
    public void longPressOnNextOverTheOverlayInTheLibraryEndsWithTheTouch() {
        // Even with the library page showing and the overlay visible, lifting the finger must end
        // the long press; a null longPressTimer afterwards shows the timer was dropped.
        showPage(ActivityMain.PAGE_LIBRARY);
        ActivityMain.overlayView.setVisibility(View.VISIBLE);
        View next = activity.findViewById(R.id.next_button);
        next.performLongClick();
        long now = SystemClock.uptimeMillis();
        next.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNull(activity.longPressTimer);
    }

    @Test
    public void closingTheScreenDuringACoverChangeEndsIt() {
        activity.setAlbumArt(null, null, null); // a cover arrives: the shown one slides away for 350 ms
        // Destroys the activity inside the 350 ms slide, so the slide's end and a later cover
        // arrive after destroy; the test passes if neither throws.
        controller.pause().stop().destroy();
        host.run(500);
        activity.setAlbumArt(null, null, null); // a cover loaded while the screen closed
        host.run(500);
    }

    @Test
    public void progressAndDurationUpdate() {
        play();
        // Progress must move within 1000 ms, and the duration label must equal the bar's max
        // formatted by AppUtils.formatTime.
        assertTrue(host.runUntil(() -> FragmentPlayer.progressBar.getProgress() > 0, 1000));
        assertTrue(FragmentPlayer.progressBar.getMax() > 0);
        assertEquals(AppUtils.formatTime(FragmentPlayer.progressBar.getMax()), text(R.id.player_duration));
    }

    @Test
    public void volumeBarsAndPanelChangeTheVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Setting the right bar to 3 writes STREAM_MUSIC and mirrors onto the left bar. volume_up
        // then raises it one step to 4, and a volume-down key lowers it back to 3 and moves the
        // right bar as well.
        ActivityMain.rightVolumeBar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, ActivityMain.leftVolumeBar.getProgress());
        activity.findViewById(R.id.volume_up).performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // onKeyDown is called directly, so the key never passes through the view tree's dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        host.run(100);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, ActivityMain.rightVolumeBar.getProgress());
    }

    @Test
    public void tiltingSwitchesTheHandLayout() throws RemoteException {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Values {9, 0, 0} put gravity along the x axis, as with a phone on its side; after 1000
        // ms the left panel must show and the right one hide.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 9, 0, 0 }).build());
        host.run(1000);
        assertEquals(View.VISIBLE, ActivityMain.leftPanel.getVisibility());
        assertEquals(View.GONE, ActivityMain.rightPanel.getVisibility());
        // Once the layout has switched, the alternate play button must also start playback.
        activity.findViewById(R.id.play_button_alt).performClick();
        assertTrue(host.runUntil(this::playing, 3000));
    }

    @Test
    public void backReturnsThroughThePages() {
        showPage(ActivityMain.PAGE_LIBRARY);
        // Opening an album from the grid shows the container and the back button. back_button
        // hides the container but stays on the library page. A system back then returns to the
        // player page and hides the back button.
        LibraryScreen.showTab(LibraryScreen.TAB_ALBUMS);
        clickRow(R.id.library_grid, 0);
        host.run(300);
        assertEquals(View.VISIBLE, ActivityMain.container.getVisibility());
        assertEquals(View.VISIBLE, ActivityMain.backButton.getVisibility());
        activity.findViewById(R.id.back_button).performClick();
        host.run(300);
        assertEquals(View.GONE, ActivityMain.container.getVisibility());
        assertEquals(ActivityMain.PAGE_LIBRARY, ActivityMain.currentPage);
        activity.onBackPressed();
        host.run(300);
        assertEquals(ActivityMain.PAGE_PLAYER, ActivityMain.currentPage);
        assertEquals(View.GONE, ActivityMain.backButton.getVisibility());
    }

    @Test
    public void menuExitEndsTheNotificationAndStopsTheService() throws InterruptedException {
        playSongsOfAMinute();
        host.run(2000);
        // While playing, the service must have posted at least one notification.
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        activity.onMenuItemClick(null, null, 2, 2);
        host.run(500);
        assertTrue(activity.isFinishing());
        // getNextStoppedService returns stopService intents in the order they were sent; the first
        // must name ServicePlayer.
        assertEquals(ServicePlayer.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        host.service.onDestroy(); // as Android ends the stopped service
        notifications.cancelAll(); // a progress tick already under way at the exit may post once more
        Thread.sleep(1500); // the ticks run each second of real time
        host.run(100);
        // After the cancel and a tick period of real time, an empty list shows that no tick posted
        // the notification again once the service ended.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void theThirdStartAsksForTheOverlayPermission() {
        // Together with the activity from start(), starts 2 and 3 make three starts. Each destroys
        // the previous activity, builds a new one and runs 5500 ms.
        for (int start = 2; start <= 3; start++) {
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(ActivityMain.class).setup();
            host.run(5500);
        }
        // Commits pending fragment transactions so that findFragmentByTag can see a dialog added
        // during the last start.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("tag_overlay_ask_dialog"));
    }

    @Test
    public void firstLaunchHelpShowsOnce() {
        // start() already built the first activity, so the latest dialog is its first-launch help.
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(help);
        assertTrue(help.isShowing());
        help.dismiss();
        // Clears recorded dialogs, so a null after the second start means that start showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(ActivityMain.class).setup();
        host.run(3000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
