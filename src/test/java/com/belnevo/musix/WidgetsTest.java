package com.belnevo.musix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnevo.musix.player.RunnableScheduler;
import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.player.UpdateService;
import com.belnevo.musix.testutil.MediaInfoHost;
import com.belnevo.musix.testutil.ParcelingContextShadow;
import com.belnevo.musix.widgets.SmallWidget;
import com.belnevo.musix.widgets.WidgetConfigSmall;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The playing notification, the home-screen widget, headset plugs and media buttons, with
 * ServicePlayer running under Robolectric on the audio files in src/test/resources/music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcelingContextShadow.class) // broadcasts copied when sent, as on a device
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<ServicePlayer> controller;
    private UpdateService service;
    private List<File> tracks;

    @Before
    public void startService() throws Exception {
        tracks = MediaInfoHost.registerResource("music");
        MediaInfoHost.registerAssets(context, "beep.wav", "point1sec.mp3");
        controller = Robolectric.buildService(ServicePlayer.class).create();
        service = UpdateService.Stub.asInterface(controller.get().onBind(new Intent(context, ServicePlayer.class)));
        idle(1000);
        int n = tracks.size();
        String[] uris = new String[n];
        String[] titles = new String[n];
        String[] artists = new String[n];
        String[] images = new String[n];
        long[] rowIds = new long[n];
        int[] durations = new int[n];
        for (int i = 0; i < n; i++) {
            uris[i] = tracks.get(i).getAbsolutePath();
            titles[i] = "Title " + i;
            artists[i] = "Artist " + i;
            images[i] = "";
            rowIds[i] = i + 1;
            durations[i] = MediaInfoHost.durationMs(tracks.get(i));
        }
        service.playList(uris, titles, titles, artists, images, rowIds, durations, 0); // playList
        idle(1000);
        pause();
        service.playTrack(0, 0); // playTrack
        idle(100);
        // Keep the first track playing while a test runs.
        service.setRepeatMode(2); // repeat mode: the current track again
        pause();
    }

    /** Ends the service as the system does, so its singletons don't carry into the next test. */
    @After
    public void stopService() {
        controller.destroy();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Lets the service's command thread finish, then the main looper run what it posted. */
    private static void settle() {
        for (int i = 0; i < 2; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            idle(500);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Hands the service each intent started since, as the system does. */
    private void deliverStartedServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            controller.get().onStartCommand(intent, 0, 1);
            settle();
        }
    }

    /** The service drops an action within 500 ms (wall clock) of the one before. */
    private static void pause() throws InterruptedException {
        Thread.sleep(600);
    }

    /** Clicks a view of a notification or widget; the service gets the intent it starts. */
    private void click(View root, int id) throws InterruptedException {
        deliverStartedServices();
        pause();
        root.findViewById(id).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        deliverStartedServices();
    }

    private Notification notification() {
        deliverStartedServices();
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsAct() throws Exception {
        // Paused, the shown time stays put while the buttons are tried.
        click(notification().bigContentView.apply(context, new FrameLayout(context)), R.id.widget_play_pause);
        assertFalse(service.isPlaying());
        View view = notification().bigContentView.apply(context, new FrameLayout(context));
        assertEquals("Title 0", text(view, R.id.widget_title_textView));
        assertEquals("Artist 0", text(view, R.id.widget_artist_textView));
        click(view, R.id.widget_next);
        assertEquals(1, service.getCurrentTrackIndex()); // the current entry
        assertEquals("2/" + tracks.size() + ". Artist 1 - Title 1", notification().tickerText.toString());
        click(view, R.id.widget_previous);
        assertEquals(0, service.getCurrentTrackIndex());

        view.findViewById(R.id.widget_close).performClick();
        idle(1000);
        assertNull(notification());
    }

    private View shownNotification() {
        Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
        return shown.bigContentView.apply(context, new FrameLayout(context));
    }

    @Test
    public void notificationKeepsTheTrackThroughACoverWithoutArtAndProgressTicks() throws Exception {
        service.next(); // the second track has no artwork
        idle(1000);
        assertEquals("Title 1", text(shownNotification(), R.id.widget_title_textView));
        Thread.sleep(1500); // while a track plays, the notification's clock ticks once a second
        View view = shownNotification();
        assertEquals("Title 1", text(view, R.id.widget_title_textView));
        click(view, R.id.widget_previous);
        assertEquals(0, service.getCurrentTrackIndex());
    }

    @Test
    public void theNotificationStaysDownOnceThePlayingServiceIsDestroyed() throws Exception {
        assertNotNull(notification());
        controller.destroy();
        Thread.sleep(1500); // the clock ticks once a second while a track plays
        assertNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1));
    }

    @Test
    public void widgetShowsTheTrackAndItsButtonsAct() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(SmallWidget.class, R.layout.widget_small_layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, SmallWidget.class);
        info.configure = new ComponentName(context, WidgetConfigSmall.class);
        shadowOf(manager).putWidgetInfo(id, info);
        service.next();
        idle(1000);
        View view = shadowOf(manager).getViewFor(id);
        assertEquals("Title 1", text(view, R.id.widget_title_textView));
        assertEquals("Artist 1", text(view, R.id.widget_artist_textView));
        click(view, R.id.widget_previous);
        assertEquals(0, service.getCurrentTrackIndex());
        assertEquals("Title 0", text(shadowOf(manager).getViewFor(id), R.id.widget_title_textView));
        click(shadowOf(manager).getViewFor(id), R.id.widget_play_pause);
        assertFalse(service.isPlaying());
    }

    @Test
    public void unpluggingPausesAndPluggingInResumes() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(100);
        assertFalse(service.isPlaying());
        // A plug reported within 2 s of the receiver's registration is taken as its sticky state.
        Thread.sleep(2000);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(100);
        assertTrue(service.isPlaying());
        // The system's "audio becoming noisy" while the headset is in pauses again.
        pause();
        context.sendBroadcast(new Intent("android.media.AUDIO_BECOMING_NOISY"));
        idle(100);
        assertFalse(service.isPlaying());
    }

    private final RemoteMediaControlReceiver buttons = new RemoteMediaControlReceiver();

    private void press(int keyCode) throws InterruptedException {
        pause();
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        buttons.onReceive(context, intent);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        buttons.onReceive(context, intent);
    }

    @Test
    public void mediaButtonsPlayPauseSkipAndGoBack() throws Exception {
        // At a music volume above 0 the headset tick sounds first, and the command runs after it.
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        idle(100);
        assertEquals(1, service.getCurrentTrackIndex());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        idle(100);
        assertEquals(0, service.getCurrentTrackIndex());
        // One press of the headset button toggles once the 500 ms double-press window has passed,
        // here before the short track ends.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        idle(600);
        assertFalse(service.isPlaying());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        idle(600);
        assertTrue(service.isPlaying());
        // Two presses within the window skip to the next track.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        idle(600);
        assertEquals(1, service.getCurrentTrackIndex());
    }

    @Test
    public void configureSavesTheWidgetSettingsAndReturnsItsId() {
        Intent intent = new Intent(context, WidgetConfigSmall.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetConfigSmall activity = Robolectric.buildActivity(WidgetConfigSmall.class, intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((RadioGroup) form.getChildAt(2)).getChildAt(2).performClick(); // background: colour
        ((CheckBox) form.getChildAt(5)).setChecked(false); // no shadow
        form.getChildAt(form.getChildCount() - 1).performClick(); // OK
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(2, prefs.getInt("widget_background_type_7", 0));
        assertFalse(prefs.getBoolean("widget_shadow_transparence_7", true));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLongDelayRunsFromAnAlarm() throws Exception {
        // The scheduler is a process-wide singleton; this test's process is a fresh application.
        java.lang.reflect.Field instance = RunnableScheduler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        boolean[] ran = {false};
        RunnableScheduler.getInstance(context).schedule(() -> ran[0] = true, System.currentTimeMillis() + 600000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertFalse(ran[0]);
        alarm.operation.send();
        idle(100);
        assertTrue(ran[0]);
    }
}
