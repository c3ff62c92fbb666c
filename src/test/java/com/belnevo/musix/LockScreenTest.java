package com.belnevo.musix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnevo.musix.lockscreen.LockScreen;
import com.belnevo.musix.lockscreen.LockScreenSeekBar;
import com.belnevo.musix.lockscreen.VisualizerView;
import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.player.UpdateService;
import com.belnevo.musix.preference.AppPreferences;
import com.belnevo.musix.standout.SquareWindow;
import com.belnevo.musix.standout.StandOutWindow;
import com.belnevo.musix.testutil.MediaInfoHost;
import com.belnevo.musix.testutil.ParcelingContextShadow;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The lock screen, its visualizer and the floating window, with ServicePlayer playing the audio
 * files of src/test/resources/music. The binder's method names are the interface's; comments name
 * the service job a call runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belnevo.musix", shadows = ParcelingContextShadow.class) // app clock = looper clock
public class LockScreenTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ServiceController<ServicePlayer> controller;
    private UpdateService service;
    private List<File> tracks;

    @Before
    public void startPlaying() throws Exception {
        // The lock screen's hint pulses without end; unpaused, each of its frames would move the
        // clock on by itself while the looper idles. Paused, the clock moves only in idle().
        ShadowChoreographer.setPaused(true);
        tracks = MediaInfoHost.registerResource("music");
        MediaInfoHost.registerAssets(context, "beep.wav", "point1sec.mp3");
        controller = Robolectric.buildService(ServicePlayer.class).create();
        IBinder binder = controller.get().onBind(new Intent(context, ServicePlayer.class));
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, ServicePlayer.class), binder);
        service = UpdateService.Stub.asInterface(binder);
        MediaInfoHost.giveQueue(service, tracks); // playList
        idle(4000); // the start ends with a stop 2 s or more later; a play within 500 ms of it is ignored
        service.playTrack(0, 0); // play entry 0; each test file lasts about 1 s
        idle(100);
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    /** Runs the main looper for the given time, a frame at a time so that animations run on. */
    private static void idle(long ms) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long step; ms > 0; ms -= step) {
            step = Math.min(ms, frame);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }

    /** Turns the screen off, as the system does, and starts the activity the service asks for. */
    private LockScreen openLockScreen() {
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(10);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());
        ActivityController<LockScreen> lock = Robolectric.buildActivity(LockScreen.class, started).setup();
        idle(150);
        return lock.get();
    }

    /** The next recorded service intent for the class; fails when there is none. */
    private static Intent next(java.util.function.Supplier<Intent> recorded, Class<?> serviceClass) {
        for (Intent intent = recorded.get(); intent != null; intent = recorded.get())
            if (intent.getComponent() != null && serviceClass.getName().equals(intent.getComponent().getClassName()))
                return intent;
        throw new AssertionError("no intent for " + serviceClass.getName());
    }

    private static <T extends View> T view(LockScreen lock, String id) {
        return lock.findViewById(ResourceHelper.getId(id));
    }

    @Test
    public void screenOffOpensLockScreenWithThePlayingTrack() {
        LockScreen lock = openLockScreen();
        assertEquals(tracks.get(0).getName(), ((TextView) view(lock, "title_tv")).getText().toString());
        assertEquals("1/" + tracks.size(), ((TextView) view(lock, "count_tv")).getText().toString());
    }

    @Test
    public void buttonsAndSeekBarDrivePlayback() throws Exception {
        LockScreen lock = openLockScreen();
        idle(500); // next plays nothing within 500 ms of the last play
        view(lock, "next_btn").performClick();
        idle(100);
        assertTrue(service.isPlaying());
        assertEquals(1, service.getCurrentTrackIndex()); // the current entry
        assertEquals(tracks.get(1).getName(), ((TextView) view(lock, "title_tv")).getText().toString());
        idle(500); // a pause within 500 ms of the last play is ignored
        view(lock, "play_btn").performClick();
        idle(800);
        assertFalse(service.isPlaying());
        assertTrue(service.getPlaybackPosition() >= 400); // playback position
        LockScreenSeekBar seekBar = view(lock, "progress_sb");
        seekBar.onProgressChanged(seekBar, 50, true);
        idle(100);
        assertTrue(service.getPlaybackPosition() < 400);
        assertEquals(1, service.getCurrentTrackIndex());
    }

    @Test
    public void swipeClosesLockScreen() {
        LockScreen lock = openLockScreen();
        View root = view(lock, "root_lock");
        float y = root.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 40; x <= root.getWidth() * 0.8f; x += 40)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, root.getWidth() * 0.8f, y, 0));
        assertFalse(lock.isFinishing());
        idle(500);
        assertTrue(lock.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void visualizerDrawsTheServicesData() throws Exception {
        shadowOf(context).grantPermissions("android.permission.RECORD_AUDIO");
        LockScreen lock = openLockScreen(); // its connection restarts the service's visualizer
        view(lock, "next_btn").performClick(); // a fresh track, as each test file lasts about 1 s
        idle(100);
        Field field = ServicePlayer.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        Visualizer device = (Visualizer) field.get(null);
        device.setEnabled(false);
        device.setCaptureSize(1024); // the device's default size, which the shadow lacks
        device.setEnabled(true);
        ShadowVisualizer capture = Shadow.extract(device);
        View visualizer = view(lock, "visualizer");
        assertEquals(0, pixelsInUpperHalf(visualizer));
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 120);
                return Visualizer.SUCCESS;
            }
        });
        assertTrue(service.isPlaying());
        capture.triggerDataCapture();
        idle(100);
        assertNotEquals(0, pixelsInUpperHalf(visualizer));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barVisualizerWithOneColourSpansAWideView() {
        AppPreferences.getInstance(context).putInt("vs_settings_position", 0); // the one-colour preset
        VisualizerView bars = new VisualizerView(context);
        bars.layout(0, 0, 400, 100);
        byte[] fft = new byte[1024];
        Arrays.fill(fft, (byte) 120);
        bars.updateWaveform(fft);
        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        bars.draw(new Canvas(bitmap));
        assertNotEquals(0, bitmap.getPixel(390, 90) >>> 24);
    }

    private static int pixelsInUpperHalf(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight() / 2; y++)
                if (bitmap.getPixel(x, y) >>> 24 != 0)
                    count++;
        return count;
    }

    @Test
    public void floatingWindowOpensAndClosesWhenTheLockScreenComes() {
        ShadowSettings.setCanDrawOverlays(true);
        StandOutWindow.show(context, SquareWindow.class, 0, null); // as the service's launcher opens it
        Intent show = next(shadowOf(context)::getNextStartedService, SquareWindow.class);
        ServiceController<SquareWindow> window = Robolectric.buildService(SquareWindow.class, show).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(window.get().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        window.withIntent(next(shadowOf(context)::getNextStartedService, SquareWindow.class)).startCommand(0, 2);
        assertTrue(shadowOf(window.get()).isStoppedBySelf());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf()); // the player service goes on
        window.destroy();
        assertEquals(0, windows.getViews().size());
    }
}
