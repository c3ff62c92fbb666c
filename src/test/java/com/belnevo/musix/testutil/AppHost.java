package com.belnevo.musix.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.belnevo.musix.player.ServicePlayer;

import musixhost.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

/**
 * The device's part for running the app under Robolectric: the permissions the installer grants,
 * the music folder the MediaStore stand-in serves (with each file's media info), and the player
 * service that Android would start and bind. Robolectric only records started services, so run() hands each start on to the service.
 */
public final class AppHost {
    public final ServicePlayer service;
    private final ServiceController<ServicePlayer> controller;
    private int startId;

    public AppHost(File musicFolder) {
        freshProcess();
        MediaStoreStandIn.setFolder(musicFolder);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        try { // Android's installer grants an app that targets SDK 22 each permission its manifest asks for
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf((android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        MediaInfoHost.register(musicFolder);
        MediaInfoHost.registerAssets(app, "beep.wav", "point1sec.mp3");
        controller = Robolectric.buildService(ServicePlayer.class).create();
        service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServicePlayer.class),
                service.onBind(new Intent(app, ServicePlayer.class)));
    }

    /** The rows the library page's list shows on the tab. */
    public static java.util.List<String> shownRows(android.app.Activity activity, int tab) {
        com.belnevo.musix.audiolibscreen.LibraryScreen.showTab(tab);
        android.widget.AbsListView list = (android.widget.AbsListView) activity.findViewById(
                tab == com.belnevo.musix.audiolibscreen.LibraryScreen.TAB_ALBUMS ? com.belnevo.musix.R.id.library_grid
                        : com.belnevo.musix.R.id.library_list);
        java.util.List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(String.valueOf(list.getItemAtPosition(i)));
        return rows;
    }

    /** Runs the app until the condition holds, at most maxMillis; tells whether it came to hold. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long maxMillis) {
        for (long done = 0; done < maxMillis; done += 100) {
            if (condition.getAsBoolean())
                return true;
            run(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Robolectric keeps the app's static state from one test to the next in the same JVM; a new
     * app process starts without it. This drops the singletons and the main screen's state.
     */
    static void freshProcess() {
        try {
            for (Class<?> c : new Class<?>[] { com.belnevo.musix.audiolib.AudioLibrary.class,
                    com.belnevo.musix.audiolib.AudioLibraryHolder.class, com.belnevo.musix.audiolib.AlbumArtLoader.class,
                    com.belnevo.musix.BootScheduler.class,
                    com.belnevo.musix.playbackreport.PlaybackReporter.class, com.belnevo.musix.player.RunnableScheduler.class,
                    com.belnevo.musix.player.ArtworkCache.class }) {
                java.lang.reflect.Field field = c.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
            for (String name : new String[] { "rightHandMode", "isAlternateLayout", "isLeftHanded" }) {
                java.lang.reflect.Field field = com.belnevo.musix.ActivityMain.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.belnevo.musix.preference.PreferenceStore.clearInstance();
        com.belnevo.musix.ActivityMain.playlists.clear();
        com.belnevo.musix.ActivityMain.trackItems.clear();
        com.belnevo.musix.ActivityMain.service = null;
        com.belnevo.musix.ActivityMain.currentPosition = 0;
        com.belnevo.musix.ActivityMain.currentPlaylist = 0;
        com.belnevo.musix.ActivityMain.currentPlaylistId = 0;
        com.belnevo.musix.ActivityMain.playingPlaylistId = 0;
        com.belnevo.musix.turn.FragmentTurn.playlistInfos.clear();
        com.belnevo.musix.player.FragmentPlayer.trackInfo = new com.belnevo.musix.player.FragmentPlayer.TrackInfo();
        com.belnevo.musix.player.FragmentPlayer.progressReceiver = null;
        com.belnevo.musix.audiolibscreen.LibraryScreen.currentTab = 0;
    }

    /**
     * Lets the app run for the given time: main looper tasks and service starts. The service's
     * command thread runs in real time, so each 50 ms step also gives it 20 ms.
     */
    public void run(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        for (long done = 0; done < millis; done += 50) {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ServicePlayer.class.getName()))
                    service.onStartCommand(intent, 0, ++startId);
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
