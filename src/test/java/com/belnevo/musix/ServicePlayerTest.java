package com.belnevo.musix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belnevo.musix.equalizer.EqualizerSettings;
import com.belnevo.musix.player.RunnableScheduler;
import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.player.UpdateService;
import com.belnevo.musix.player.VolumeFader;
import com.belnevo.musix.testutil.MediaInfoHost;
import com.belnevo.musix.testutil.ParcelingContextShadow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.util.DataSource;

/**
 * ServicePlayer started under Robolectric with a queue of the small audio files in
 * src/test/resources/music, used through its binder as ActivityMain and the lock screen use it.
 * The binder's method names are the interface's; where a name says something else, the comment
 * names the service job the call runs. The tracks last about 1 s, and play, pause and stop ignore a
 * call within 500 ms of the last one, so the waits below are timed against both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belnevo.musix", shadows = ParcelingContextShadow.class) // app clock = looper clock
public class ServicePlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    private ServiceController<ServicePlayer> controller;
    private UpdateService service;
    private List<File> tracks;

    @Before
    public void startService() throws Exception {
        tracks = MediaInfoHost.registerResource("music");
        MediaInfoHost.registerAssets(context, "beep.wav", "point1sec.mp3");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        VolumeFader.instance = null; // the fader is process-wide; an earlier test may have left it mid-fade
        bind();
        MediaInfoHost.giveQueue(service, tracks); // playList
        idle(2500); // the start ends with a stop 2 s later (StopAndUpdateHandler)
    }

    private void bind() {
        controller = Robolectric.buildService(ServicePlayer.class).create();
        service = UpdateService.Stub.asInterface(controller.get().onBind(new Intent(context, ServicePlayer.class)));
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void play(int index) throws Exception {
        service.playTrack(index, 0); // playTrack
        idle(100);
    }

    private MediaPlayer playing() {
        for (MediaPlayer player : players) {
            if (shadowOf(player).isReallyPlaying()) {
                return player;
            }
        }
        return null;
    }

    @Test
    public void playsPausesAndResumes() throws Exception {
        play(0);
        assertTrue(service.isPlaying());
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        idle(500); // play, pause and stop each ignore a call within 500 ms of the last
        service.pausePlayback(); // pause
        idle(800);
        assertFalse(service.isPlaying());
        int pausedAt = service.getPlaybackPosition(); // playback position
        assertTrue(pausedAt >= 500);
        play(service.getCurrentTrackIndex()); // the current entry, from the paused position
        assertTrue(service.isPlaying());
        assertTrue(service.getPlaybackPosition() >= pausedAt);
    }

    @Test
    public void skipsToNextAndPrevious() throws Exception {
        play(0);
        idle(500);
        service.next();
        idle(100);
        assertEquals(1, service.getCurrentTrackIndex()); // the current entry
        assertTrue(service.isPlaying());
        idle(500);
        service.previous();
        idle(100);
        assertEquals(0, service.getCurrentTrackIndex());
        assertTrue(service.isPlaying());
    }

    @Test
    public void seeksWithinTheTrackAndPastItsEnd() throws Exception {
        play(0);
        idle(500);
        service.seekTo(600);
        idle(50);
        assertTrue(service.getPlaybackPosition() >= 600);
        assertEquals(0, service.getCurrentTrackIndex());
        service.seekTo(60000);
        idle(100);
        assertEquals(1, service.getCurrentTrackIndex());
        assertTrue(service.isPlaying());
    }

    @Test
    public void repeatsTheTrackOrStopsAtTheEndAndShufflesTheOrder() throws Exception {
        play(0);
        service.setRepeatMode(2); // repeat mode: the current track again
        idle(1500);
        assertEquals(0, service.getCurrentTrackIndex());
        assertTrue(service.isPlaying());
        service.setRepeatMode(1); // repeat mode: stop after the last entry
        play(tracks.size() - 1);
        idle(1500);
        assertFalse(service.isPlaying());

        service.setShuffle(true);
        assertTrue(service.isShuffle()); // shuffle on
        play(0);
        HashSet<Integer> seen = new HashSet<>();
        for (int i = 0; i < tracks.size(); i++) {
            seen.add(service.getCurrentTrackIndex());
            service.next();
            idle(1000);
        }
        assertEquals(tracks.size(), seen.size());
    }

    @Test
    public void advancesWhenATrackEnds() throws Exception {
        play(0);
        idle(1300);
        assertEquals(1, service.getCurrentTrackIndex());
        assertTrue(service.isPlaying());
    }

    @Test
    public void anEntryWithoutAFileIsNotCountedAndIsPassedOver() throws Exception {
        String[] uris = { tracks.get(0).getAbsolutePath(), "", tracks.get(2).getAbsolutePath() };
        String[] names = { "a", "b", "c" };
        service.playList(uris, names, names, names, new String[] {"", "", ""}, new long[] {1, 2, 3},
                new int[3], 0); // playList
        assertEquals("1/2", service.getPositionText()); // position text: the entry without a file is left out
        idle(600);
        play(1);
        assertEquals(2, service.getCurrentTrackIndex());
        assertTrue(service.isPlaying());
    }

    @Test
    public void removingThePlayingEntryLeavesATitleForTheNext() throws Exception {
        play(1);
        service.removeTrack(1);
        String first = tracks.get(0).getName();
        assertEquals(first + " - " + first, service.getTitleText()); // title text of the next entry
    }

    @Test
    public void removingEntriesBeforeThePlayingOneKeepsItCurrent() throws Exception {
        play(2);
        service.removeTracks(new int[] {1, 0}); // removeTracks, highest position first
        assertEquals(0, service.getCurrentTrackIndex());
        assertEquals(tracks.get(2).getAbsolutePath(), service.getCurrentPath());
    }

    @Test
    public void aStartAfterTheBindKeepsThePlayingPlayer() throws Exception {
        play(0);
        controller.get().onStartCommand(new Intent(context, ServicePlayer.class), 0, 1); // a new command thread
        idle(500);
        service.pausePlayback(); // pause
        idle(100);
        assertNull(playing());
    }

    @Test
    public void fadesInOnPlayAndOutOnPause() throws Exception {
        service.setFadePlayOn(true); // fade on play and pause
        play(0);
        MediaPlayer player = playing();
        assertTrue(shadowOf(player).getLeftVolume() < 0.5f);
        idle(500);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0.01f);
        service.pausePlayback(); // pause, after a fade-out
        idle(300);
        assertTrue(shadowOf(player).isReallyPlaying());
        assertTrue(shadowOf(player).getLeftVolume() < 0.6f);
    }

    @Test
    public void crossfadesIntoTheNextTrack() throws Exception {
        service.setCrossFade(true, 400); // crossfade over the last 400 ms
        play(0);
        idle(700);
        assertEquals(1, service.getCurrentTrackIndex());
        assertEquals(2, players.stream().filter(p -> shadowOf(p).isReallyPlaying()).count());
        idle(600);
        assertEquals(1, players.stream().filter(p -> shadowOf(p).isReallyPlaying()).count());
        assertTrue(service.isPlaying());
    }

    @Test
    public void aSkipDuringACrossfadeFadesOutTheTrackThatWasFadingIn() throws Exception {
        for (File track : tracks) // songs of a minute, so that only the skips change the track
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        service.setCrossFade(true, 400); // crossfade on
        service.setCrossFadeManLen(3000); // a skip crossfades over 3 s
        play(0);
        idle(500);
        service.next();
        idle(1000); // next ignores a call within 1 s of the last
        service.next();
        idle(250);
        // the track that was fading in plays on, fading out, under the one now fading in
        assertEquals(2, players.stream().filter(p -> shadowOf(p).isReallyPlaying()).count());
    }

    @Test
    public void aFadeQueuedWithoutATrackLetsTheNextFadesRun() throws Exception {
        VolumeFader fader = VolumeFader.getInstance(context);
        Object lock = new Object();
        fader.fadeIn(null, 25, null, lock);
        fader.fadeOut(null, 25, null, lock);
        fader.crossFade(null, null, 25, null, lock);
        service.setFadePlayOn(true); // fade on play
        play(0);
        assertTrue(shadowOf(playing()).getLeftVolume() < 0.5f); // the play's fade-in has begun
    }

    @Test
    public void aTaskCancelledAndScheduledAgainRunsOnlyAtItsNewTime() throws Exception {
        RunnableScheduler scheduler = RunnableScheduler.getInstance(context);
        int[] runs = new int[1];
        Runnable task = () -> runs[0]++;
        scheduler.schedule(task, ShadowSystem.currentTimeMillis() + 1000); // on the app's clock
        scheduler.cancel(task);
        scheduler.schedule(task, ShadowSystem.currentTimeMillis() + 3000);
        idle(2000);
        assertEquals(0, runs[0]);
        idle(1500);
        assertEquals(1, runs[0]);
    }

    @Test
    public void restoresTheQueueAndPositionAfterARestart() throws Exception {
        play(1);
        idle(500);
        service.pausePlayback(); // pause
        idle(800);
        int position = service.getPlaybackPosition();
        controller.destroy();
        bind();
        idle(1000); // (2 s after the start, StopAndUpdateHandler stops and rewinds)
        assertEquals(tracks.size(), service.getQueueSize());
        assertEquals(1, service.getCurrentTrackIndex());
        assertEquals(position, service.getPlaybackPosition(), 50);
        assertEquals(tracks.get(1).getAbsolutePath(), service.getCurrentPath());
    }

    @Test
    public void audioFocusLossAndPhoneCallsPauseAndResume() throws Exception {
        service.setRepeatMode(2); // repeat mode: the track loops, so only focus and calls stop it
        play(0);
        idle(400);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(context.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle(100);
        assertFalse(service.isPlaying());
        idle(700);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(100);
        assertTrue(service.isPlaying());

        idle(1000); // past the loop's restart, which counts as the last play
        PhoneStateListener call = shadowOf(context.getSystemService(TelephonyManager.class)).getListener();
        call.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
        idle(100);
        assertFalse(service.isPlaying());
        idle(700);
        call.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        idle(100);
        assertTrue(service.isPlaying());
    }

    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        play(0);
        service.setRepeatMode(2); // repeat the track, so only the timer ends playback
        idle(600); // the timer must not fire within 500 ms of a repeat, which would ignore the pause
        service.setTimer(2, false); // sleep timer: 2 s, then stop
        service.setTimer(4, false); // set again: 4 s, in place of the 2 s
        idle(3000);
        assertTrue(service.isPlaying());
        idle(1500);
        assertFalse(service.isPlaying());
        assertTrue(service.getTimerTime() < 0); // timer time: none left
    }

    @Test
    public void aSleepTimerStillSetWhenTheServiceEndsDoesNotFireIntoIt() throws Exception {
        play(0);
        service.setTimer(1, false); // sleep timer: 1 s
        controller.destroy();
        idle(1500); // past the timer's end: nothing runs against the ended service
        bind(); // the next start, for stopService()
    }

    @Test
    public void appliesAndKeepsEqualizerAndBalance() throws Exception {
        play(0);
        service.applyEqualizer(100, 200, 300, 400, 500, 600, 700, 800, 5, 6, 7, true); // equalizer bands
        idle(300);
        EqualizerSettings saved = new EqualizerSettings();
        saved.load(context);
        assertEquals(100, saved.band0);
        assertEquals(800, saved.band7);
        assertEquals(6, saved.bassBoost);
        assertEquals(7, saved.loudness);
        assertEquals(5, saved.balance);

        service.setBalance(3, true); // balance towards the left
        MediaPlayer player = playing();
        assertEquals(0.7f, shadowOf(player).getLeftVolume(), 0.01f);
        assertEquals(0.3f, shadowOf(player).getRightVolume(), 0.01f);

        service.setAudioFxEnabled(true); // audio effects on
        assertTrue(service.isAudioFxEnabled()); // audio effects enabled
    }

    @Test
    public void savesAndLoadsVisualizerPresets() throws Exception {
        // the oscilloscope store
        service.saveOscilloscopeVisualizer("Mine", 0xff00ff00, 0xff000000, true, false, 40, 3, true, false);
        assertTrue(Arrays.asList(service.getOscilloscopeVisualizerNames()).contains("Mine"));
        String[] oscilloscope = service.getOscilloscopeVisualizerSettings("Mine");
        assertEquals(9, oscilloscope.length);
        assertEquals(String.valueOf(0xff00ff00), oscilloscope[1]);
        service.removeOscilloscopeVisualizer("Mine");
        assertFalse(Arrays.asList(service.getOscilloscopeVisualizerNames()).contains("Mine"));

        // the wave store
        service.saveWaveVisualizer("Wavy", new int[] {1, 2, 3}, true, 7, false, 9, true, false, true);
        assertTrue(Arrays.asList(service.getWaveVisualizerNames()).contains("Wavy"));
        assertEquals(13, service.getWaveVisualizerSettings("Wavy").length);
    }
}
