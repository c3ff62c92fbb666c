package com.belnevo.musix.player;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.AppConstants;
import com.belnevo.musix.AppUtils;
import com.belnevo.musix.CommandBroadcastReceiver;
import com.belnevo.musix.RemoteMediaControlReceiver;
import com.belnevo.musix.ResourceHelper;
import com.belnevo.musix.audiolib.AudioLibraryHolder;
import com.belnevo.musix.equalizer.EqualizerSettings;
import com.belnevo.musix.headset.BluetoothHeadsetReceiver;
import com.belnevo.musix.headset.WiredHeadsetReceiver;
import com.belnevo.musix.lockscreen.LockScreen;
import com.belnevo.musix.preference.PreferenceStore;
import com.belnevo.musix.standout.SquareWindow;
import com.belnevo.musix.standout.StandOutWindow;
import com.belnevo.musix.playbackreport.PlaybackReporter;
import com.belnevo.musix.widgets.NotificationWidget;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ServicePlayer extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Set to callbackHandler by initService and cleared in onDestroy; initService also calls it
     * directly with the message {1, 0} when a sleep timer with play enabled ran out while the
     * service was down.
     */
    public static Handler.Callback activeCallback;
    /**
     * Shared with VisualizerReleaseTask, which releases it and sets it back to null under
     * playerLock; pauseInternal disables it on every accepted pause.
     */
    static Visualizer visualizer;
    /**
     * Static, so its value outlives a single service instance: wakeUp clears it and shows the
     * notification, enterIdle sets it, and while it is true isEqualizerOn and initEqualizer reread
     * the stored equalizer flag instead of trusting the field.
     */
    static boolean idle = true;
    /**
     * Built once by createAudioFxSession from the audio session ids of the two silent players, and
     * released and nulled by releaseEffects(true).
     */
    private static AudioEffectsManager sessionEffects;
    /**
     * Cleared both by restartVisualizer after cancelling it and by the task itself once it has
     * released the visualizer.
     */
    static VisualizerReleaseTask visualizerTask;
    /**
     * The player that carries the current track; swapPlayers exchanges it with nextPlayer together
     * with their equalizer and bass boost objects, so a reference taken before a swap can point at
     * the other player afterwards.
     */
    static VolumeTrackingMediaPlayer mainPlayer;
    static VolumeTrackingMediaPlayer nextPlayer;
    /**
     * Reset to 0 when handleServiceMessage ends a held-key seek with command 9.
     */
    static int seekCount;
    /**
     * True while a held headset key drives ProgressTicker or ProgressUpdater through
     * pendingHandler; command 9 clears it and removes both tasks.
     */
    public static boolean seeking;
    /**
     * Set to the service in initService; many helpers pass it to PreferenceStore, VolumeFader,
     * RunnableScheduler and other singletons, so they need initService to have run first.
     */
    public static Context appContext;
    public static long statTime;
    /**
     * Two players prepared on a short silent asset; only their audio session ids are used, as the
     * sessions for sessionEffects.
     */
    static VolumeTrackingMediaPlayer[] silentPlayerList = new VolumeTrackingMediaPlayer[2];
    /**
     * Static lock for mainPlayer, nextPlayer and their effects, taken on the main thread, on
     * CommandHandler's thread and inside VolumeFader, which receives this same object in its fade
     * calls.
     */
    static final Object playerLock = new Object();
    Runnable equalizerRunnable;
    Handler progressHandler;
    /**
     * Read by playNextOnCompletion: 0 always moves on, 1 stops after the last track in rank order
     * unless shuffle is on, and any other value replays the current track; getRepeatMode refreshes
     * it from the playlist_repeat preference.
     */
    short repeatMode;
    boolean shuffleFlag;
    byte[] coverBytesA;
    byte[] coverBytesB;
    private Handler delayHandler;
    private BroadcastReceiver updateReceiver;
    MediaPlayer beepPlayer;
    Bitmap albumBitmap;
    private AudioLibraryHolder playlistDb;
    /**
     * Each entry stores all its values as strings; an empty soundUri marks an entry with no
     * playable file, and the shuffle value is the entry's rank in play order, used by
     * nextShuffleIndex and prevShuffleIndex.
     */
    ArrayList playlist;
    Equalizer equalizerMain;
    Equalizer equalizerNext;
    BassBoost bassBoostMain;
    BassBoost bassBoostNext;
    WiredHeadsetReceiver headsetReceiver;
    BluetoothHeadsetReceiver bluetoothReceiver;
    private BroadcastReceiver noisyReceiver;
    KeyguardManager.KeyguardLock keyguardLock;
    private CommandBroadcastReceiver commandReceiver;
    private String lastSoundUri;
    /**
     * Last level passed to setVolumeLevel, on a 0–10 scale.
     */
    private float fadeVolume;
    /**
     * Time of the last accepted play, pause or stop; playFrom, pauseInternal and stopInternal
     * ignore calls that come within 500 ms of it.
     */
    private long lastActionTime;
    boolean resumePending;
    EqualizerSettings equalizerHelper;
    protected AudioManager audioManager;
    private AudioFocusHandler focusHandler;
    protected RemoteMediaControlReceiver mediaReceiver;
    TelephonyManager telephonyManager;
    RemoteControlClient mediaControlClient;
    /**
     * Bit value 1 means playing and 2 paused when advanceTrack sets them; pauseInternal writes 2,
     * stopInternal 4 and onDestroy 0, and getPlaybackPosition treats 0 as nothing having been
     * played yet.
     */
    int playState = 0;
    final String tagPlayer;
    final String bluetoothTag;
    /**
     * Playback position in ms kept for when the player cannot report one; restoreState loads it,
     * getPlaybackPosition and the broadcasts fall back to it, and track changes reset it to 0.
     */
    int seekPosition;
    int currentIndex;
    /**
     * Index of the entry that follows currentIndex in shuffle-rank order; nextShuffleIndex
     * recomputes it whenever the queue, the current track or the shuffle and repeat settings
     * change.
     */
    int nextIndex;
    Intent playIntent;
    /**
     * Sent with every track broadcast and stored under turn_id; the binder sets and reads it
     * directly.
     */
    private int playlistId;
    private String playlistNameText;
    /**
     * Eleven slots: 0–7 hold the eight equalizer sliders, 8 the balance step (0–10, 5 centered), 9
     * the bass boost strength and 10 the loudness; initService fills them from EqualizerSettings.
     */
    short[] eqBandsArray;
    private boolean equalizerOn;
    boolean extraFlag;
    /**
     * Returned by isPlaying when no player exists or the player throws; pauseInternal and
     * stopInternal clear it.
     */
    boolean playingFallback;
    protected NotificationWidget notificationHelper;
    /**
     * While true no notification is shown and broadcasts and saved state report playback as
     * stopped.
     */
    boolean prepareToExit;
    /**
     * Time in ms decoded by setTimeOfSending and restored from preferences; postStandOutCommand
     * acts only while it lies in the future, and once it has passed the visualizer mode is forced
     * to 256.
     */
    protected long timeOfSending;
    private boolean headsetConnected;
    /**
     * Count of queue entries with a missing or empty soundUri; many checks compare it with
     * playlist.size() to tell whether anything at all can be played.
     */
    int unplayableCount;
    /**
     * Handler on a HandlerThread created in onStartCommand; start intents are posted to it, so
     * their commands run off the main thread one at a time in arrival order.
     */
    CommandHandler commandHandler;
    int savedSession;
    Handler pendingHandler;
    Runnable pendingRunnable;
    Runnable pendingRunnable2;
    /**
     * Set when a seek reached the end of the track and playback moved on; scrollForwardTo treats
     * every further seek as a skip until something clears it.
     */
    boolean seekPastEnd;
    /**
     * Set by stopInternal; pauseInternal skips all player work while it is true.
     */
    boolean stopped;
    /**
     * Becomes true after the first broadcast with real track data; onBind runs initService only
     * while it is false, so binding sets the service up once.
     */
    private boolean sendNotified;
    boolean crossFadeOn;
    private boolean fadePlayOn;
    /**
     * Crossfade length in ms for automatic track changes; 500 until initService loads
     * cross_fade_len.
     */
    int crossFadeLen;
    /**
     * Fade length in ms for manual track changes; playFrom divides it by 20 to get the number of
     * fade steps.
     */
    private int crossFadeManLen;
    private boolean startFlag;
    int flavor;
    protected Handler.Callback callbackHandler;
    boolean serviceCreating;
    boolean startedFlag;
    ServicePlayer selfRef;
    /**
     * Stream volume saved by duckVolume so that restoreVolume can write it back.
     */
    int savedVolume;
    boolean crossFadeSwitched;
    boolean lockScreenSuppressed;
    boolean pendingFlag;
    boolean startupDone;
    /**
     * Visualizer mode last set by setVisSettingsTab; while bit 0x100 is set, restartVisualizer
     * does not create a new visualizer.
     */
    int visFlags;
    Object lockA;
    Object lockB;
    /**
     * False only while the latest start command was 114.
     */
    boolean commandAllowed;
    /**
     * Time of the last pause or stop, also stored under standout_enable; getStandOutDeadline and
     * showLockScreenIfNeeded measure a one-minute window from it.
     */
    long startTimeMillis;
    Runnable resetRunnable;
    CommandBroadcastReceiver.Listener receiverCallback;
    /**
     * Set by playList; while it is true playFrom only records pendingPlay and returns, and
     * sendUiUpdate sends nothing.
     */
    boolean isBatchPlaying;
    /**
     * These seven buffers collect chunks sent by restoreQueue; the next playList or enqueueList
     * turns them into entries placed before the arrays of that call, then replaces them with empty
     * lists.
     */
    ArrayList urisList;
    ArrayList albumsList;
    ArrayList trackNamesList;
    ArrayList artistsList;
    ArrayList imagesList;
    ArrayList rowIdsList;
    ArrayList timesList;
    Handler uiHandler;
    private long lastFileModified;
    AsyncTask loadTask;
    Handler equalizerHandler;
    /**
     * Balance step and switch last given to setBalance, kept so that reapplyBalance can apply them
     * again to new players.
     */
    private int balanceValue;
    private boolean balanceEnabled;
    boolean firstRun;
    Runnable lowMemoryRunnable;
    /**
     * Requests playback once the queue is ready; playFrom sets it while a batch is in progress and
     * removeTrack sets it when the playing track is removed.
     */
    boolean pendingPlay;
    /**
     * Cleared whenever a new data source is loaded; the binder reports it through isTrackPrepared.
     */
    boolean isSilentPlayerReady;
    /**
     * Scheduled through RunnableScheduler to start the automatic crossfade; a new schedule, a
     * pause, a stop or switching crossfade off cancels the previous one so at most one stays
     * pending.
     */
    Runnable crossFadeRunnable;
    /**
     * True when scheduleCrossFade had less than crossFadeLen left and used crossFadeManLen
     * instead; playNextOnCompletion then skips the crossfade when advancing, or uses the manual
     * length when repeating.
     */
    boolean crossFadeTail;
    /**
     * Checked by onCompletion to tell whether the scheduled crossfade already took over the track
     * change.
     */
    boolean crossFadeDone;
    boolean fadeManual;
    private final ExecutorService fadeExecutor;
    /**
     * True from the start of a track change in playFrom until loading finishes or fails;
     * advanceTrack, previousTrack and pauseInternal refuse to act while it is set.
     */
    boolean trackChanging;
    boolean trackSwitched;
    boolean playlistDirty;
    private final ExecutorService equalizerExecutor;
    Handler visualizerHandler;
    Handler mainHandler;
    /**
     * Value handed on by postStandOutCommand, since the Message it passes to messageCallback
     * carries no data of its own.
     */
    int pendingCommand;
    Handler.Callback messageCallback;
    /**
     * Set by pauseInternal and cleared 700 ms later by ActionUnlockTask; playFrom, advanceTrack
     * and previousTrack ignore requests while it is set.
     */
    boolean actionLocked;
    /**
     * Times of the last accepted next and previous, each limited to one per second.
     */
    private long lastNextTime;
    private long lastPrevTime;
    Runnable timerRunnable;
    /**
     * Absolute sleep timer end time in ms, kept in step with the timer_time preference.
     */
    private long timerEnd;
    Handler postHandler;
    /**
     * Stores behind the binder's oscilloscope and wave visualizer methods.
     */
    OscilloscopeVisualizerStore standOutHandlerRef;
    WaveVisualizerStore playlistHandlerRef;
    /**
     * Returned from onBind; it refers to the service only through a weak reference.
     */
    private final IBinder binder;
    boolean keyguardDisabled;
    boolean lockScreenDisabled;
    PhoneStateListener phoneListener;
    String lastTitle;

    /**
     * Sets defaults only; work that needs a Context, such as preferences, players and receivers,
     * happens later in initService.
     */
    public ServicePlayer() {
        tagPlayer = "ServicePlayer";
        bluetoothTag = "bluetooth";
        seekPosition = 0;
        currentIndex = 0;
        nextIndex = 1;
        playIntent = null;
        playlistId = 0;
        playlistNameText = "";
        // Slot 8 starts at 5, the centered balance step, and every other slider starts flat at 0.
        eqBandsArray = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0};
        equalizerOn = false;
        extraFlag = false;
        playingFallback = false;
        notificationHelper = null;
        prepareToExit = false;
        timeOfSending = -1L;
        headsetConnected = false;
        unplayableCount = 0;
        commandHandler = null;
        savedSession = 0;
        pendingHandler = null;
        pendingRunnable = null;
        pendingRunnable2 = null;
        seekPastEnd = false;
        // A new instance counts as stopped until playback has begun.
        stopped = true;
        sendNotified = false;
        crossFadeOn = false;
        fadePlayOn = false;
        crossFadeLen = 500;
        crossFadeManLen = 0;
        startFlag = true;
        flavor = AppConstants.FLAVOR;
        callbackHandler = new MessageDispatcher(this);
        serviceCreating = false;
        startedFlag = false;
        selfRef = this;
        savedVolume = 0;
        crossFadeSwitched = false;
        lockScreenSuppressed = false;
        pendingFlag = false;
        visFlags = 0;
        lockA = new Object();
        lockB = new Object();
        commandAllowed = true;
        startTimeMillis = System.currentTimeMillis();
        resetRunnable = new LockscreenHideRunnable(this);
        receiverCallback = new CommandBroadcastHandler(this);
        isBatchPlaying = false;
        urisList = new ArrayList<>();
        albumsList = new ArrayList<>();
        trackNamesList = new ArrayList<>();
        artistsList = new ArrayList<>();
        imagesList = new ArrayList<>();
        rowIdsList = new ArrayList<>();
        timesList = new ArrayList<>();
        // Handler() binds to the looper of the thread running the constructor, while mainHandler
        // below names the main looper explicitly.
        uiHandler = new Handler();
        lastFileModified = -1L;
        loadTask = null;
        equalizerHandler = null;
        // 5 is the centered balance step, matching the default in slot 8 of eqBandsArray.
        balanceValue = 5;
        balanceEnabled = false;
        firstRun = true;
        lowMemoryRunnable = new PositionSaveTicker(this);
        pendingPlay = false;
        isSilentPlayerReady = false;
        crossFadeRunnable = null;
        crossFadeTail = false;
        crossFadeDone = false;
        fadeManual = false;
        fadeExecutor = Executors.newFixedThreadPool(1);
        trackChanging = false;
        trackSwitched = false;
        playlistDirty = false;
        equalizerExecutor = Executors.newFixedThreadPool(1);
        visualizerHandler = null;
        mainHandler = new Handler(Looper.getMainLooper());
        pendingCommand = 0;
        messageCallback = new SquareWindowHandler(this);
        actionLocked = false;
        lastNextTime = 0L;
        lastPrevTime = 0L;
        timerRunnable = null;
        timerEnd = 0L;
        postHandler = new Handler();
        standOutHandlerRef = new OscilloscopeVisualizerStore(this);
        playlistHandlerRef = new WaveVisualizerStore(this);
        binder = new PlayerBinder(this);
        keyguardDisabled = false;
        lockScreenDisabled = false;
        phoneListener = new CallStateListener(this);
        lastTitle = "";
    }

    /**
     * Tears down and re-registers media button handling, which leaves a freshly created
     * RemoteControlClient in mediaControlClient.
     */
    private void resetMediaControls() {
        releaseMediaSession();
        registerMediaControls();
    }

    private int getPlaybackState() {
        return playState;
    }

    /**
     * Registers receivers for wired headset plug events, Bluetooth A2DP connection changes and the
     * becoming-noisy broadcast; each receiver object is created only once and onDestroy
     * unregisters the same three objects.
     */
    private void registerNoisyReceivers() {
        if (headsetReceiver == null) {
            headsetReceiver = new WiredHeadsetReceiver();
            headsetReceiver.registeredAt = System.currentTimeMillis();
        }
        registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothHeadsetReceiver();
        }
        registerReceiver(bluetoothReceiver,
                new IntentFilter("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"));
        if (noisyReceiver == null) {
            noisyReceiver = new HeadsetDisconnectReceiver(this);
        }
        registerReceiver(noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
    }

    /**
     * Lowers the music stream to a fifth of its level. Example: a volume of 12 becomes 12 / 5 = 2
     * by integer division, and any volume below 5 becomes 0.
     */
    final void duckVolume() {
        if (audioManager != null) {
            savedVolume = audioManager.getStreamVolume(3);
            audioManager.setStreamVolume(3, savedVolume / 5, 0);
        }
    }

    /**
     * Writes back the level saved by duckVolume; before any duck has happened savedVolume is still
     * 0, so calling this first would set the stream to 0.
     */
    final void restoreVolume() {
        if (audioManager != null) {
            audioManager.setStreamVolume(3, savedVolume, 0);
        }
    }

    final void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService("audio");
        }
        // Focus is requested for the music stream (3) with AUDIOFOCUS_GAIN (1), always with the
        // same listener.
        if (focusHandler == null) {
            focusHandler = new AudioFocusHandler(this);
        }
        audioManager.requestAudioFocus(focusHandler, 3, 1);
    }

    /**
     * Each of the three registrations is removed only if present; the metadata editor is applied
     * before the client is unregistered.
     */
    final void releaseMediaSession() {
        if (mediaControlClient != null) {
            mediaControlClient.editMetadata(false).apply();
            audioManager.unregisterRemoteControlClient(mediaControlClient);
            mediaControlClient = null;
        }
        if (audioManager != null) {
            unregisterMediaControls();
        }
        if (mediaReceiver != null) {
            unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }
    }

    private boolean isTrackPrepared() {
        return isSilentPlayerReady;
    }

    private boolean hasPlaybackStarted() {
        return sendNotified;
    }

    private int getVisSettingsTab() {
        return PreferenceStore.getInstance(appContext).get("vis_settings_current_tab", 0);
    }

    /**
     * Builds the notification helper on demand, then puts the service in the foreground with its
     * notification; an IllegalStateException from startForeground is only logged.
     */
    final void showNotification() {
        if (notificationHelper == null) {
            ensureNotification();
        }
        if (!prepareToExit && notificationHelper != null) {
            notificationHelper.setPrepareToExit(false);
            if (notificationHelper.getNotification() != null) {
                try {
                    startForeground(notificationHelper.getRegularId(), notificationHelper.getNotification());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds no code; calling it only waits until no other thread holds this service's monitor,
     * which scrollForwardTo also takes.
     */
    private synchronized void syncLock() {}

    /**
     * Records now as the moment of the last user action, persists it under standout_enable and
     * schedules LockscreenHideRunnable one minute later on delayHandler.
     */
    private void resetStandOutTimer() {
        startTimeMillis = System.currentTimeMillis();
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("com.belnevo.musix.standout_enable", startTimeMillis);
        store.apply();
        delayHandler.postDelayed(resetRunnable, TimeUnit.MINUTES.toMillis(1L));
    }

    /**
     * Example: paused with startTimeMillis T and the hide preference on gives T + 60000; while
     * playing, or with that preference off, the result is Long.MAX_VALUE, meaning no deadline.
     */
    private long getStandOutDeadline() {
        if (!isPlayingOrQueued() && getSharedPreferences(AppConstants.getPreferencesName(), 4)
                .getBoolean(getResources().getString(ResourceHelper.getStringId("preference_key_lockscreen_hide")), true)) {
            return startTimeMillis + TimeUnit.MINUTES.toMillis(1L);
        }
        return Long.MAX_VALUE;
    }

    /**
     * Read-and-clear: reports the stored exited flag once and writes false back, so a second call
     * returns false until stopService sets it again.
     */
    private boolean wasServiceExited() {
        if (appContext == null) {
            return false;
        }
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        if (store == null) {
            return false;
        }
        boolean exited = store.get("com.belnevo.musix.action.service_exited", false);
        store.put("com.belnevo.musix.action.service_exited", false);
        store.apply();
        return exited;
    }

    /**
     * Takes the first key and the first value in the map's iteration order; an empty map makes
     * toArray()[0] throw an ArrayIndexOutOfBoundsException.
     */
    private String[] getFirstEntryPairA() {
        String[] pair = new String[2];
        HashMap map = playlistDb.getTopEntry();
        pair[0] = (String) map.keySet().toArray()[0];
        pair[1] = String.valueOf(map.values().toArray()[0]);
        return pair;
    }

    /**
     * Works like getFirstEntryPairA on the last-played entry, except that the value is cast to
     * String, so a non-String value throws ClassCastException.
     */
    private String[] getFirstEntryPairB() {
        String[] pair = new String[2];
        HashMap map = playlistDb.getLastPlayedEntry();
        pair[0] = (String) map.keySet().toArray()[0];
        pair[1] = (String) map.values().toArray()[0];
        return pair;
    }

    /**
     * Registers at most once; the listener receives UI update broadcasts, screen-off events and
     * the lockscreen re-enable action.
     */
    private void registerCommandReceiver() {
        if (commandReceiver == null) {
            commandReceiver = new CommandBroadcastReceiver();
            IntentFilter filter = new IntentFilter(AppConstants.getUiUpdateAction());
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("com.belnevo.musix.action.reenbale_lockscreen");
            registerReceiver(commandReceiver, filter);
            commandReceiver.setListener(receiverCallback);
        }
    }

    final void saveNowPlaying() {
        saveNowPlayingPrefs(false);
    }

    /**
     * Stores only the current index and the playlist id, the values restoreState reads back to
     * reselect the track.
     */
    private void savePosition() {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("com.belnevo.musix.position", currentIndex);
        store.put("com.belnevo.musix.turn_id", playlistId);
        store.apply();
    }

    /**
     * PlaylistAdvanceRunnable runs 500 ms later on uiHandler's looper.
     */
    private void schedulePlaylistSave() {
        uiHandler.postDelayed(new PlaylistAdvanceRunnable(this), 500L);
    }

    /**
     * Resets every shuffle rank to the entry's position, so play order follows queue order again.
     */
    private void restoreOrder() {
        assignShuffleOrder(playlist);
    }

    private void shuffleCurrentPlaylist() {
        shufflePlaylist(playlist);
    }

    /**
     * An out-of-range currentIndex reads entry 0 instead of throwing; an empty or missing queue
     * gives null.
     */
    final String getAlbumName() {
        if (playlist != null && playlist.size() != 0) {
            return (String) ((HashMap) playlist.get(playlist.size() > currentIndex ? currentIndex : 0)).get("albomName");
        }
        return null;
    }

    /**
     * Unlike getAlbumName this returns null for an out-of-range currentIndex, because the outer
     * check rejects it before the fallback to 0 is reached.
     */
    final String getTrackName() {
        if (playlist != null && playlist.size() != 0 && playlist.size() > currentIndex) {
            return (String) ((HashMap) playlist.get(playlist.size() > currentIndex ? currentIndex : 0)).get("trackName");
        }
        return null;
    }

    /**
     * Formats the next track as "Artist - Title", or just the title when the artist equals the
     * unknown-artist string; when nextIndex is past the end it formats entry 0 instead, and an
     * empty queue gives "".
     */
    private String getTitleText() {
        if (playlist == null) {
            return "";
        }
        String message;
        if (nextIndex < playlist.size()) {
            message = ((String) ((HashMap) playlist.get(nextIndex)).get("artistName"))
                    .equals(getString(ResourceHelper.getStringId("unknown_artist")))
                    ? (String) ((HashMap) playlist.get(nextIndex)).get("trackName")
                    : (String) ((HashMap) playlist.get(nextIndex)).get("artistName") + " - "
                    + (String) ((HashMap) playlist.get(nextIndex)).get("trackName");
        } else {
            if (playlist == null || playlist.size() <= 0) {
                return "";
            }
            message = ((String) ((HashMap) playlist.get(0)).get("artistName"))
                    .equals(getString(ResourceHelper.getStringId("unknown_artist")))
                    ? (String) ((HashMap) playlist.get(0)).get("trackName")
                    : (String) ((HashMap) playlist.get(0)).get("artistName") + " - "
                    + (String) ((HashMap) playlist.get(0)).get("trackName");
        }
        return message;
    }

    // 1 - identical, 2 - same tracks in another order, 3 - different tracks
    private int comparePlaylists(ArrayList one, ArrayList two) {
        // Entries match by soundUri through sameTrack. Example: [a,b,c] against [c,a,b] fails at
        // position 0, so equals becomes 2, then each entry is found in the other list and 2 is
        // returned; [a,b,c] against [a,b,d] returns 3. Duplicates are not counted, so [a,a,b]
        // against [a,b,b] also returns 2.
        if (one == null && two == null) {
            return 1;
        }
        if (one == null || two == null || one.size() != two.size()) {
            return 3;
        }
        int equals = 1;
        int index = 0;
        for (HashMap map : (ArrayList<HashMap>) one) {
            if (!sameTrack(map, (HashMap) two.get(index))) {
                equals = 2;
                break;
            }
            index++;
        }
        for (HashMap map : (ArrayList<HashMap>) one) {
            boolean contains = false;
            for (HashMap other : (ArrayList<HashMap>) two) {
                if (sameTrack(map, other)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                return 3;
            }
        }
        return equals;
    }

    /**
     * Example: level 7 sets both channels of mainPlayer to 0.7, replacing any balance split; the
     * level is stored in fadeVolume even when no player exists yet.
     */
    private void setVolumeLevel(float level) {
        synchronized (playerLock) {
            fadeVolume = level;
            if (mainPlayer != null) {
                float volume = level / 10.0F;
                mainPlayer.setVolume(volume, volume);
            }
        }
    }

    /**
     * Copies the eleven slider values into eqBandsArray and applies them; the first call also
     * schedules PlayerSettingsApplier 200 ms later on the main thread, while later calls find
     * equalizerHandler set and schedule nothing.
     */
    private void setEqualizerBands(int value, int value2, int value3, int value4, int value5, int value6,
                                   int value7, int value8, int value9, int value10, int value0, boolean check) {
        eqBandsArray[0] = (short) value;
        eqBandsArray[1] = (short) value2;
        eqBandsArray[2] = (short) value3;
        eqBandsArray[3] = (short) value4;
        eqBandsArray[4] = (short) value5;
        eqBandsArray[5] = (short) value6;
        eqBandsArray[6] = (short) value7;
        eqBandsArray[7] = (short) value8;
        eqBandsArray[8] = (short) value9;
        eqBandsArray[9] = (short) value10;
        eqBandsArray[10] = (short) value0;
        if (equalizerHandler == null) {
            equalizerRunnable = new PlayerSettingsApplier(this);
            equalizerHandler = new Handler(Looper.getMainLooper());
            equalizerHandler.postDelayed(equalizerRunnable, 200L);
        }
        applyEqualizer(eqBandsArray, check);
    }

    private void playFromPosition(int index, int delay, boolean useFade) {
        playFrom(index, delay, useFade, false);
    }

    /**
     * index is clamped to 0 when negative, delay is a fade length in ms, useFade permits fading
     * and manual takes the step count from delay instead of crossFadeManLen. Calls within 500 ms
     * of the last accepted action, or while actionLocked is set, return without any effect.
     */
    private void playFrom(int index, int delay, boolean useFade, boolean manual) {
        if (System.currentTimeMillis() - lastActionTime >= 500L && !actionLocked) {
            // a batch play from another app must not be overridden
            if (isBatchPlaying) {
                pendingPlay = true;
                return;
            }
            stopStandOutIfNeeded();
            currentIndex = index < 0 ? 0 : index;
            isSilentPlayerReady = false;
            // Fades advance in 20 ms steps. Example: crossFadeManLen 2000 gives 100 steps; with
            // manual set and a delay of 500, as passed from crossFadeLen, it is 25 steps.
            int fadeSteps = crossFadeManLen / 20;
            if (manual) {
                fadeSteps = delay / 20;
            }
            if (fadeSteps > 0 && delay > 0 || fadePlayOn) {
                // Crossfade case: after the swap the old player is nextPlayer and fades out while
                // the new mainPlayer fades in; the recursive call with useFade false then loads
                // the track into the new mainPlayer without fading again. lastActionTime has not
                // been updated yet, so the recursive call passes the 500 ms check.
                if (isPlaying() && crossFadeOn && useFade) {
                    synchronized (playerLock) {
                        swapPlayers();
                        VolumeFader.getInstance(appContext).crossFade(nextPlayer, mainPlayer, fadeSteps,
                                new PlayerReleaser(this), playerLock);
                    }
                    playFromPosition(index, delay, false);
                    return;
                }
                // With fade-in on and nothing playing, the volume ramp on mainPlayer starts before
                // the track is loaded; it passes delay as the step count when fadeManual is false
                // and fadeSteps otherwise.
                if (!isPlaying() && fadePlayOn && useFade) {
                    VolumeFader.getInstance(appContext).fadeIn(mainPlayer, !fadeManual ? delay : fadeSteps, null,
                            playerLock);
                }
            }
            trackChanging = true;
            // Silent players and the shared effects session are built on demand, before the player
            // lock is taken.
            if (AudioEffectsManager.isEnabled(appContext)) {
                createAudioFxSession();
            }
            synchronized (playerLock) {
                postTrackChange();
                seekPastEnd = false;
                pendingPlay = false;
                // When the next pointer has caught up with the new current track it is moved on,
                // so the broadcast names a different next track.
                if (currentIndex == nextIndex) {
                    nextIndex = nextShuffleIndex();
                }
                // Nothing can be played when every entry lacks a file, so the change is abandoned
                // and trackChanging is cleared again.
                if (playlist == null || playlist.size() == unplayableCount) {
                    Log.d("ServicePlayer", "Empty playlist!");
                    trackChanging = false;
                    return;
                }
                // An entry with an empty soundUri is passed over by moving on to the next track.
                if (((String) ((HashMap) playlist.get(currentIndex)).get("soundUri")).length() == 0) {
                    trackChanging = false;
                    playNext();
                    return;
                }
                // The timestamp is taken only once a track will really be loaded, so rejected
                // attempts do not start the 500 ms window.
                lastActionTime = System.currentTimeMillis();
                Log.i("ServicePlayer", "play track # " + currentIndex);
                // With no player yet, the players are created first and PlaybackStateTask
                // continues playback. Otherwise the existing player is reset, because MediaPlayer
                // accepts a new data source only in the idle state.
                if (mainPlayer == null) {
                    initPlayers(new PlaybackStateTask(this, delay));
                } else {
                    mainPlayer.reset();
                    playWithFade(true, delay);
                }
            }
            // Play count and last-played time are updated on a best-effort basis; any database
            // failure is logged and playback carries on.
            try {
                savePosition();
                playlistDb.incrementPlayCount((String) ((HashMap) playlist.get(currentIndex)).get("soundUri"));
                Time now = new Time();
                now.setToNow();
                playlistDb.setLastPlayed((String) ((HashMap) playlist.get(currentIndex)).get("soundUri"),
                        now.toString());
            } catch (Exception e) {
                Log.e("ServicePlayer", "ERROR::: Accessing DB error");
            }
            Log.i("ServicePlayer", "play PLAYER_CURRENT_TRACK_POSITION = " + currentIndex);
        }
    }

    /**
     * Without a player only the wanted position is stored, for use once a track is loaded.
     * Example: asking a 180000 ms track for 200000 stores 0 in seekPosition and still passes
     * 200000 to the player; SeekCompleteListener runs callback when the seek ends.
     */
    private void seekTo(int position, Runnable callback) {
        synchronized (playerLock) {
            if (mainPlayer == null) {
                seekPosition = position;
            } else {
                if (mainPlayer.getDuration() < position) {
                    seekPosition = 0;
                } else {
                    seekPosition = position;
                }
                mainPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this, callback));
                mainPlayer.seekTo(position);
            }
        }
    }

    /**
     * Keeps unplayableCount in step: clearing a non-empty uri adds one, filling an empty one
     * removes one, and any other change leaves it alone. It then reacts: with nothing playable
     * playback stops, the current track losing its file is skipped, and the next track losing its
     * file makes another entry the next one.
     */
    private void setTrackSoundUri(int trackNumber, String soundUri) {
        if (soundUri.length() == 0 && ((String) ((HashMap) playlist.get(trackNumber)).get("soundUri")).length() > 0) {
            unplayableCount++;
        } else if (soundUri.length() > 0
                && ((String) ((HashMap) playlist.get(trackNumber)).get("soundUri")).length() == 0) {
            unplayableCount--;
        }
        ((HashMap) playlist.get(trackNumber)).put("soundUri", soundUri);
        if (unplayableCount >= playlist.size()) {
            stopPlayback();
        } else if (trackNumber == currentIndex && soundUri.length() == 0) {
            if (isPlaying()) {
                playNext();
            } else {
                moveToNext();
            }
        } else if (nextIndex == trackNumber && soundUri.length() == 0) {
            refreshNextIndex();
            updateTrackData(currentIndex);
        }
        // A file appearing for the current or the next track rebroadcasts the state so the UI
        // shows it; the library row is updated last in every case.
        if ((trackNumber == currentIndex || trackNumber == nextIndex) && soundUri.length() > 0) {
            updateTrackData(currentIndex);
        }
        playlistDb.updateTrackUri(trackNumber, soundUri);
    }

    /**
     * Sends the whole player state as one intent and, when sendUpdateBroadcast is set, the same
     * intent once to each widget class; with no playable track it first sends a bare intent and
     * then one with every field blanked and current_playlist_id -1.
     */
    private void sendTrackBroadcast(int trackNumber, boolean sendUpdateBroadcast) {
        if (playlist != null && trackNumber >= 0 && playlistSize() > unplayableCount) {
            try {
                Log.d("ServicePlayer", "sendBroadcastTrackData() " + trackNumber);
                Log.d("ServicePlayer",
                        "RAW_ID() " + Integer.parseInt((String) ((HashMap) playlist.get(trackNumber)).get("row")));
                playIntent = new Intent(AppConstants.getTrackDataAction());
                playIntent.putExtra("com.belnevo.musix.standout_enable", isStandOutEnabled());
                // Next-track text follows the same "Artist - Title" rule as getNextTrackText, and
                // an out-of-range nextIndex sends an empty string.
                if (nextIndex < playlist.size()) {
                    if (((String) ((HashMap) playlist.get(nextIndex)).get("artistName"))
                            .equals(getString(ResourceHelper.getStringId("unknown_artist")))) {
                        playIntent.putExtra("com.belnevo.musix.next_track",
                                (String) ((HashMap) playlist.get(nextIndex)).get("trackName"));
                    } else {
                        playIntent.putExtra("com.belnevo.musix.next_track",
                                (String) ((HashMap) playlist.get(nextIndex)).get("artistName") + " - "
                                + (String) ((HashMap) playlist.get(nextIndex)).get("trackName"));
                    }
                } else {
                    playIntent.putExtra("com.belnevo.musix.next_track", "");
                }
                playIntent.putExtra("com.belnevo.musix.title", getTrackName());
                playIntent.putExtra("com.belnevo.musix.artist", getArtistName());
                playIntent.putExtra("com.belnevo.musix.album_name", getAlbumName());
                playIntent.putExtra("com.belnevo.musix.album_image", getAlbumImage());
                String soundUri = (String) ((HashMap) playlist.get(trackNumber)).get("soundUri");
                // A null path makes the File constructor throw, which leaves time at the previous
                // lastFileModified value.
                long time = lastFileModified;
                try {
                    time = new File(soundUri).lastModified();
                } catch (Exception e) {}
                // Artwork is reloaded when the uri changed or the file's modification time differs
                // from the remembered one; the cached bitmap is cleared first so the art of the
                // previous track is not shown meanwhile.
                if (lastSoundUri == null || !lastSoundUri.equals(soundUri) || lastFileModified < 0L
                        || lastFileModified != time) {
                    ArtworkCache.getInstance(appContext).bitmap = null;
                    loadAlbumArt(soundUri);
                }
                // A missing or non-numeric time field yields a duration of 0 instead of aborting
                // the broadcast.
                int duration;
                try {
                    duration = Integer.parseInt((String) ((HashMap) playlist.get(trackNumber)).get("time"));
                } catch (Exception e) {
                    e.printStackTrace();
                    duration = 0;
                }
                playIntent.putExtra("com.belnevo.musix.duration", duration);
                playIntent.putExtra("com.belnevo.musix.data",
                        (String) ((HashMap) playlist.get(trackNumber)).get("soundUri"));
                playIntent.putExtra("com.belnevo.musix.turn_id", playlistId);
                playIntent.putExtra("com.belnevo.musix.position", getCurrentIndex());
                playIntent.putExtra("com.belnevo.musix.playlist_size", playlistSize());
                playIntent.putExtra("com.belnevo.musix.rowid",
                        Integer.parseInt((String) ((HashMap) playlist.get(trackNumber)).get("row")));
                if (prepareToExit) {
                    playIntent.putExtra("com.belnevo.musix.is_playing", false);
                } else {
                    playIntent.putExtra("com.belnevo.musix.is_playing", isPlayingOrQueued());
                }
                playIntent.putExtra("com.belnevo.musix.shuffle", isShuffle());
                playIntent.putExtra("com.belnevo.musix.repeat", getRepeatMode());
                playIntent.putExtra("com.belnevo.musix.current_playlist_name", playlistNameText);
                playIntent.putExtra("com.belnevo.musix.current_playlist_id", playlistId);
                playIntent.putExtra("com.belnevo.musix.time_od_sending", System.currentTimeMillis());
                playIntent.putExtra("com.belnevo.musix.prepare_to_exit", prepareToExit);
                // The position comes from the player when it can answer and from seekPosition
                // otherwise, for example while mainPlayer is null or not yet prepared.
                synchronized (playerLock) {
                    try {
                        playIntent.putExtra("com.belnevo.musix.current_time", mainPlayer.getCurrentPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                        playIntent.putExtra("com.belnevo.musix.current_time", seekPosition);
                    }
                }
                try {
                    sendBroadcast(playIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sendUpdateBroadcast) {
                    // setComponent makes each widget broadcast explicit, so the same intent object
                    // goes once to the small and once to the medium widget class.
                    playIntent.setAction(AppConstants.getWidgetUpdateAction());
                    playIntent.setComponent(new ComponentName(this, getSmallWidgetClass()));
                    try {
                        sendBroadcast(playIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playIntent.setComponent(new ComponentName(this, getMediumWidgetClass()));
                    try {
                        sendBroadcast(playIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d("ServicePlayer", "Completed sendBroadcastTrackData() " + trackNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Marks that real track data has gone out; onBind and hasPlaybackStarted read this
            // flag.
            sendNotified = true;
        } else {
            try {
                Log.d("ServicePlayer", "sendBroadcastTrackData() null");
                // A bare intent with no extras is sent first, then a second one carrying blank
                // values for every field.
                playIntent = new Intent(AppConstants.getTrackDataAction());
                try {
                    sendBroadcast(playIntent);
                } catch (Exception e) {}
                playIntent = new Intent(AppConstants.getTrackDataAction());
                playIntent.putExtra("com.belnevo.musix.next_track", "");
                playIntent.putExtra("com.belnevo.musix.title", "");
                playIntent.putExtra("com.belnevo.musix.artist", "");
                playIntent.putExtra("com.belnevo.musix.album_name", "");
                playIntent.putExtra("com.belnevo.musix.current_time", 0);
                playIntent.putExtra("com.belnevo.musix.duration", 0);
                playIntent.putExtra("com.belnevo.musix.data", "");
                playIntent.putExtra("com.belnevo.musix.turn_id", playlistId);
                playIntent.putExtra("com.belnevo.musix.position", 0);
                playIntent.putExtra("com.belnevo.musix.playlist_size", 0);
                playIntent.putExtra("com.belnevo.musix.rowid", 0);
                playIntent.putExtra("com.belnevo.musix.is_playing", false);
                playIntent.putExtra("com.belnevo.musix.shuffle", isShuffle());
                playIntent.putExtra("com.belnevo.musix.repeat", getRepeatMode());
                playIntent.putExtra("com.belnevo.musix.current_playlist_name", "");
                playIntent.putExtra("com.belnevo.musix.current_playlist_id", -1);
                playIntent.putExtra("com.belnevo.musix.time_od_sending", System.currentTimeMillis());
                playIntent.putExtra("com.belnevo.musix.prepare_to_exit", prepareToExit);
                playIntent.putExtra("com.belnevo.musix.vis_action", 1);
                try {
                    sendBroadcast(playIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sendUpdateBroadcast) {
                    playIntent.setAction(AppConstants.getWidgetUpdateAction());
                    playIntent.setComponent(new ComponentName(this, getSmallWidgetClass()));
                    try {
                        sendBroadcast(playIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playIntent.setComponent(new ComponentName(this, getMediumWidgetClass()));
                    try {
                        sendBroadcast(playIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d("ServicePlayer", "Completed sendBroadcastTrackData() null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps timerEnd consistent with the runnable just scheduled. Example: a time of 60000
     * schedules the timer one minute from now and stores that moment.
     */
    private void scheduleTimerMs(long time) {
        scheduleTimer(appContext, time);
        timerEnd = System.currentTimeMillis() + time;
    }

    /**
     * Plays the beep asset before running after, but only when the music stream is audible, the
     * tick preference is on and no beep is playing; otherwise after runs at once. On success after
     * runs from BeepCompletionListener, and if loading throws it does not run at all.
     */
    private void playHeadsetBeep(Context context, Runnable after) {
        if (((AudioManager) context.getSystemService("audio")).getStreamVolume(3) != 0
                && context.getSharedPreferences(AppConstants.getPreferencesName(), 4)
                .getBoolean(context.getResources().getString(
                        ResourceHelper.getStringId("preference_key_headset_buttons_tick")), true)
                && (beepPlayer == null || !beepPlayer.isPlaying())) {
            // The beep player is created once and kept for later beeps.
            if (beepPlayer == null) {
                beepPlayer = new MediaPlayer();
            }
            try {
                AssetFileDescriptor descriptor = getAssets().openFd("beep.wav");
                beepPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                beepPlayer.setAudioStreamType(3);
                beepPlayer.setLooping(false);
                beepPlayer.prepareAsync();
                beepPlayer.setOnPreparedListener(new BeepPreparedListener(this));
                beepPlayer.setOnCompletionListener(new BeepCompletionListener(this, descriptor, after));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Log.d("ServicePlayer", "Beeper: not beeping, but making");
        if (after != null) {
            after.run();
        }
    }

    /**
     * Only intents with the service command action are queued; the start id goes into arg1 and
     * {command, step} into obj, with step defaulting to 1000 when absent.
     */
    private void handleCommandIntent(Intent intent, int startId) {
        try {
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals(AppConstants.getServiceCommandAction())) {
                int command = intent.getIntExtra("command", 0);
                int step = intent.getIntExtra("step", 1000);
                Message message = commandHandler.obtainMessage();
                message.arg1 = startId;
                message.obj = new int[]{command, step};
                commandHandler.sendMessage(message);
            }
        } catch (Exception e) {
            Log.e("ServicePlayer", "onStartError:::" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Static forwarders like this one expose private members to code that holds a ServicePlayer
     * reference.
     */
    static void playTrack(ServicePlayer player, int trackNumber) {
        player.playTrack(trackNumber);
    }

    static void seekTo(ServicePlayer player, int position, Runnable callback) {
        player.seekTo(position, callback);
    }

    static void handleCommandIntent(ServicePlayer player, Intent intent, int startId) {
        player.handleCommandIntent(intent, startId);
    }

    static void sendMediaNotification(ServicePlayer player, String action) {
        player.sendMediaNotification(action);
    }

    static void bluetoothNotifyChange(ServicePlayer player, String what, int override) {
        player.bluetoothNotifyChange(what, override);
    }

    static void playWithFade(ServicePlayer player, boolean fadeFlag, int delay) {
        player.playWithFade(fadeFlag, delay);
    }

    /**
     * Publishes the current track through the standard music broadcast extras, gated by the
     * bt_send_tags preference. override below 0 reads isPlaying, 1 reports playing, and any other
     * non-negative value reports not playing.
     */
    private void bluetoothNotifyChange(String what, int override) {
        if (getSharedPreferences(AppConstants.getPreferencesName(), 4)
                .getBoolean(getResources().getString(ResourceHelper.getStringId("preference_key_bt_send_tags")), true)) {
            // Split mode sends artist, album and title in separate extras; the one-line mode below
            // packs them into the track extra and sends the application label as the artist.
            if (!getSharedPreferences(AppConstants.getPreferencesName(), 4)
                    .getBoolean(getResources().getString(ResourceHelper.getStringId("preference_key_bt_in_one_line")),
                            true)) {
                Intent intent = new Intent(what);
                try {
                    intent.putExtra("id", Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("row")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("artist", getArtistName());
                intent.putExtra("album", getAlbumName());
                intent.putExtra("track", getTrackName());
                if (override < 0) {
                    intent.putExtra("playing", isPlaying());
                } else {
                    intent.putExtra("playing", override == 1);
                }
                // ListSize holds an Integer when a queue exists and the String "0" otherwise.
                intent.putExtra("ListSize", playlist != null ? (Serializable) Integer.valueOf(playlist.size()) : "0");
                intent.putExtra("length", getTrackDuration());
                intent.putExtra("position", currentIndex + 1);
                intent.putExtra("playbackPosition", getPlaybackPosition());
                Log.i("bluetooth", "bluetoothNotifyChange - " + intent.getStringExtra("track"));
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent(what);
                int pos = currentIndex + 1;
                String artist = getArtistName();
                try {
                    // [Position/QueueSize] prefix, artist left out when unknown
                    if (artist != null && !artist.equals(getString(ResourceHelper.getStringId("unknown_artist")))) {
                        intent.putExtra("track",
                                new StringBuilder().append("[").append(pos).append("/")
                                .append(playlist != null ? (Object) Integer.valueOf(playlist.size()) : "0").append("] ")
                                .append(getArtistName()).append(" - ").append(getTrackName()).append(" - ")
                                .append(getAlbumName()).toString());
                    } else {
                        intent.putExtra("track",
                                new StringBuilder().append("[").append(pos).append("/")
                                .append(playlist != null ? (Object) Integer.valueOf(playlist.size()) : "0").append("] ")
                                .append(getTrackName()).append(" - ").append(getAlbumName()).toString());
                    }
                    try {
                        intent.putExtra("id",
                                Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("row")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // the application label is sent as the source
                    PackageManager pm = appContext.getPackageManager();
                    ApplicationInfo app = null;
                    try {
                        app = pm.getApplicationInfo(appContext.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {}
                    intent.putExtra("artist", (String) (app != null ? pm.getApplicationLabel(app) : "(unknown)"));
                    if (override < 0) {
                        intent.putExtra("playing", isPlaying());
                    } else {
                        intent.putExtra("playing", override == 1);
                    }
                    intent.putExtra("ListSize",
                            playlist != null ? (Serializable) Integer.valueOf(playlist.size()) : "0");
                    intent.putExtra("length", getTrackDuration());
                    intent.putExtra("position", pos);
                    intent.putExtra("playbackPosition", getPlaybackPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("bluetooth", "bluetoothNotifyChange - " + intent.getStringExtra("track"));
                sendBroadcast(intent);
            }
            // While playing, it resends once with override 2 when the scrobbler preference is not
            // 2 and the third package of the scrobbling array is installed. The resend reports
            // playing as false, and since 2 is neither 1 nor negative it does not recurse again; a
            // missing package throws NameNotFoundException, which is logged.
            if (override > 0 && override == 1 || override < 0 && isPlaying()) {
                try {
                    if (PreferenceStore.getInstance(appContext).get("scrobbler", 0) != 2) {
                        appContext.getPackageManager().getApplicationInfo(appContext.getResources()
                                .getStringArray(ResourceHelper.getArrayId("preference_array_scrobbling_package"))[2], 0);
                        bluetoothNotifyChange(what, 2);
                    }
                } catch (PackageManager.NameNotFoundException | SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes new tags into every queue entry with that soundUri and into the library row at the
     * same index. A null image leaves the stored image and skips the refresh; "NA" also leaves the
     * image but still refreshes when the current track matched.
     */
    private void updateTrackMetadata(String targetUri, String title, String artist, String album, String image) {
        boolean shouldUpdate = false;
        int index = 0;
        for (HashMap track : (ArrayList<HashMap>) playlist) {
            if (track.get("soundUri") != null && ((String) track.get("soundUri")).equals(targetUri)) {
                track.put("albomName", album);
                track.put("trackName", title);
                track.put("artistName", artist);
                if (image != null) {
                    if (!image.equals("NA")) {
                        track.put("albomImage", image);
                    }
                    try {
                        // Refresh only when the matching entry is the current one.
                        if (index == currentIndex) {
                            shouldUpdate = true;
                        }
                    } catch (Exception e) {}
                }
                AudioLibraryHolder.getInstance(appContext).updateTrackTags(index, album, artist, title, image);
            }
            index++;
        }
        if (shouldUpdate) {
            updateTrackData(currentIndex);
        }
    }

    /**
     * With shuffle on, new random ranks are drawn before saving, so replacing the queue in that
     * mode always reshuffles it.
     */
    private void savePlaylist(ArrayList list) {
        Log.d("ServicePlayer", "Saving service playlist, since it changed");
        if (isShuffle()) {
            shufflePlaylist(list);
        }
        playlistDb.savePlaylist(list);
        schedulePlaylistSave();
        Log.d("ServicePlayer", "Service playlist saved");
    }

    /**
     * With a negative index the current track is located by soundUri; when it is absent the count
     * runs to list.size(), one past the last entry. A non-negative index is taken as is and saved.
     */
    private void arrangePlaylist(ArrayList list, String soundUri, int index) {
        if (index < 0) {
            int position = 0;
            Iterator iterator = list.iterator();
            while (iterator.hasNext() && !((String) ((HashMap) iterator.next()).get("soundUri")).equals(soundUri)) {
                position++;
            }
            currentIndex = position;
        } else {
            currentIndex = index;
            savePosition();
        }
        Log.d("ServicePlayer", "Arrange service playlist, since it resorted");
        // Ranks are redrawn at random when shuffling and reset to list order otherwise, then the
        // library copy is updated.
        if (isShuffle()) {
            shufflePlaylist(list);
        } else {
            restoreOrder();
        }
        playlistDb.updatePlaylist(list);
        Log.d("ServicePlayer", "Service playlist arranged");
        schedulePlaylistSave();
    }

    /**
     * Stores the mode, recomputes the next track under it and rebroadcasts so the UI shows the new
     * next track.
     */
    private void setRepeatMode(short repeat) {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("playlist_repeat", repeat);
        store.apply();
        repeatMode = repeat;
        nextIndex = nextShuffleIndex();
        updateTrackData(currentIndex);
    }

    /**
     * Loads the current track into mainPlayer asynchronously and lets PreparedSeekListener, given
     * fadeFlag, continue once preparation ends. MediaPlayer accepts a data source only while idle,
     * so playFrom resets the player first; if anything throws, trackChanging is cleared so later
     * commands are not blocked.
     */
    private void playWithFade(boolean fadeFlag, int delay) {
        synchronized (playerLock) {
            try {
                Log.i("ServicePlayer", "Getting AudioFous and session id");
                savedSession = getAudioSessionId();
                requestAudioFocus();
                Log.i("ServicePlayer",
                        "Setting DataSource " + (String) ((HashMap) playlist.get(currentIndex)).get("soundUri"));
                mainPlayer.setDataSource((String) ((HashMap) playlist.get(currentIndex)).get("soundUri"));
                Log.i("ServicePlayer", "DataSource set, Preparing");
                mainPlayer.setOnPreparedListener(new PreparedSeekListener(this, fadeFlag));
                mainPlayer.prepareAsync();
            } catch (Exception e) {
                trackChanging = false;
                Log.e("ServicePlayer", "play:setDataSource:::ERROR:::" + e.toString());
            }
        }
    }

    /**
     * Moves to the entry after currentIndex in shuffle-rank order. forcePlay starts it even when
     * nothing plays, and useCrossFade lets a change during playback crossfade; calls within a
     * second of the last accepted next, during a track change or while actionLocked is set are
     * ignored.
     */
    private void advanceTrack(boolean forcePlay, boolean useCrossFade) {
        synchronized (playerLock) {
            if (System.currentTimeMillis() - lastNextTime >= 1000L && !trackChanging && !actionLocked) {
                lastNextTime = System.currentTimeMillis();
                if (playlist != null && playlist.size() != unplayableCount) {
                    Log.i("ServicePlayer", currentIndex + " private void next");
                    seekPosition = 0;
                    seekPastEnd = false;
                    if (playlist != null && playlist.size() != 0 && playlist.size() != unplayableCount) {
                        trackSwitched = true;
                        nextIndex = nextShuffleIndex();
                        postTrackChange();
                        // Paused path: the state is marked paused, both pointers advance, and the
                        // track is loaded without starting it through PlayerStateUpdater; an entry
                        // without a file triggers moveToNext.
                        if (!isPlaying() && !forcePlay) {
                            playState &= ~1;
                            playState |= 2;
                            currentIndex = nextIndex;
                            nextIndex = nextShuffleIndex();
                            if (((String) ((HashMap) playlist.get(currentIndex)).get("soundUri")).equals("")) {
                                moveToNext();
                            }
                            Runnable runnable = new PlayerStateUpdater(this);
                            if (mainPlayer == null) {
                                initPlayers(runnable);
                            } else {
                                mainPlayer.reset();
                                runnable.run();
                            }
                        } else {
                            // Playing path: with crossfade on, crossFadeLen becomes a manual fade
                            // length in playFrom, otherwise playTrack starts the track with the
                            // short default fade.
                            playState &= ~2;
                            playState |= 1;
                            currentIndex = nextIndex;
                            nextIndex = nextShuffleIndex();
                            seekPosition = 0;
                            if (useCrossFade && crossFadeOn) {
                                playFrom(currentIndex, crossFadeLen, true, true);
                            } else {
                                playTrack(currentIndex);
                            }
                        }
                        return;
                    }
                    stopPlayback();
                }
            }
        }
    }

    /**
     * Needs mainPlayer and both main effects; without them nothing changes, not even the stored
     * flag. The effects are switched only while playing, but band levels are written either way.
     */
    private void applyEqualizer(short[] bands, boolean enable) {
        synchronized (playerLock) {
            if (mainPlayer != null) {
                if (equalizerMain != null && bassBoostMain != null) {
                    equalizerOn = enable;
                    PreferenceStore.getInstance(appContext).put("equalizer", enable);
                    PreferenceStore.getInstance(appContext).apply();
                    try {
                        if (isPlaying()) {
                            equalizerMain.setEnabled(enable);
                            bassBoostMain.setEnabled(enable);
                            equalizerNext.setEnabled(enable);
                            bassBoostNext.setEnabled(enable);
                        }
                        if (enable) {
                            // eight setting bands are folded into the five hardware bands
                            short level0 = bands[0] != bands[1] ? (short) ((bands[0] + bands[1]) / 2) : bands[0];
                            // Example: bands 1–3 of 200, 400 and 600 are not all equal, so mid1 is
                            // 1200 / 3 = 400; integer division drops any remainder, so 200, 400
                            // and 601 also give 400.
                            short mid1 = bands[1] == bands[2] && bands[2] == bands[3] ? bands[2]
                                    : (short) ((bands[1] + bands[2] + bands[3]) / 3);
                            short mid2 = bands[3] == bands[4] && bands[4] == bands[5] ? bands[4]
                                    : (short) ((bands[3] + bands[4] + bands[5]) / 3);
                            short mid3 = bands[5] != bands[6] ? (short) ((bands[5] + bands[6]) / 2) : bands[6];
                            // The top band adds the full loudness and is capped at 1500. Example:
                            // a slider of 1200 with loudness 500 gives 1700, which becomes 1500.
                            short level4 = (short) (bands[7] + eqBandsArray[10]);
                            if (level4 > 1500) {
                                level4 = 1500;
                            }
                            short level3 = (short) Math.round(mid3 + eqBandsArray[10] * 0.8);
                            // Above 1500 the band gets 1500 minus the loudness share, not 1500.
                            // Example: mid3 1300 with loudness 500 gives 1300 + 400 = 1700, so
                            // the band is set to 1500 - 400 = 1100. The two bands below use the
                            // same rule with shares 0.5 and 0.2.
                            if (level3 > 1500) {
                                level3 = (short) Math.round(1500.0 - eqBandsArray[10] * 0.8);
                            }
                            short level2 = (short) Math.round(mid2 + eqBandsArray[10] * 0.5);
                            if (level2 > 1500) {
                                level2 = (short) Math.round(1500.0 - eqBandsArray[10] * 0.5);
                            }
                            short level1 = (short) Math.round(mid1 + eqBandsArray[10] * 0.2);
                            if (level1 > 1500) {
                                level1 = (short) Math.round(1500.0 - eqBandsArray[10] * 0.2);
                            }
                            // Balance comes from slot 8 and goes through setBalance, which also
                            // sets both players' channel volumes.
                            setBalance(bands[8], enable);
                            // Hardware band 1 gets level1, band 2 level2, band 3 level3 and band 4
                            // level4. Levels are written to both players so a crossfade swap keeps
                            // the same sound. A device with fewer than five bands throws here, and
                            // the catch below logs it.
                            equalizerMain.setBandLevel((short) 0, level0);
                            equalizerMain.setBandLevel((short) 1, level1);
                            equalizerMain.setBandLevel((short) 2, level2);
                            equalizerMain.setBandLevel((short) 3, level3);
                            equalizerMain.setBandLevel((short) 4, level4);
                            equalizerNext.setBandLevel((short) 0, level0);
                            equalizerNext.setBandLevel((short) 1, level1);
                            equalizerNext.setBandLevel((short) 2, level2);
                            equalizerNext.setBandLevel((short) 3, level3);
                            equalizerNext.setBandLevel((short) 4, level4);
                            // Bass boost strength is capped at 1000 on both players; values at or
                            // below 1000 pass through unchanged.
                            if (bands[9] > 1000) {
                                bassBoostMain.setStrength((short) 1000);
                            } else {
                                bassBoostMain.setStrength(bands[9]);
                            }
                            if (bands[9] > 1000) {
                                bassBoostNext.setStrength((short) 1000);
                            } else {
                                bassBoostNext.setStrength(bands[9]);
                            }
                        } else {
                            // Disabling centers the balance and zeroes every band and both boosts
                            // on both players, so a later swap cannot bring back old levels.
                            setBalance(5, enable);
                            bassBoostMain.setStrength((short) 0);
                            equalizerMain.setBandLevel((short) 0, (short) 0);
                            equalizerMain.setBandLevel((short) 1, (short) 0);
                            equalizerMain.setBandLevel((short) 2, (short) 0);
                            equalizerMain.setBandLevel((short) 3, (short) 0);
                            equalizerMain.setBandLevel((short) 4, (short) 0);
                            bassBoostNext.setStrength((short) 0);
                            equalizerNext.setBandLevel((short) 0, (short) 0);
                            equalizerNext.setBandLevel((short) 1, (short) 0);
                            equalizerNext.setBandLevel((short) 2, (short) 0);
                            equalizerNext.setBandLevel((short) 3, (short) 0);
                            equalizerNext.setBandLevel((short) 4, (short) 0);
                        }
                    } catch (Exception e) {
                        Log.e("ServicePlayer", "optionEqualizer:::Error:::" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Entries without a soundUri never match, not even each other.
     */
    private boolean sameTrack(HashMap a, HashMap b) {
        return a.get("soundUri") != null && b.get("soundUri") != null
                && ((String) a.get("soundUri")).equals(b.get("soundUri"));
    }

    private void seekToStart() {
        seekTo(0, (Runnable) null);
    }

    /**
     * Compares the package of the top activity of the most recent task with this package; an empty
     * task list counts as not in the foreground.
     */
    final boolean isAppInForeground() {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getSystemService("activity"))
                .getRunningTasks(1);
        if (runningTasks.size() > 0) {
            return runningTasks.get(0).topActivity.getPackageName().equals(getPackageName());
        }
        return false;
    }

    private void clearStandOutHelp() {
        PreferenceStore.getInstance(appContext).put("standout_help", false);
        PreferenceStore.getInstance(appContext).apply();
    }

    final int pausePlayback() {
        return pauseInternal(false);
    }

    /**
     * Stops and notifies the UI; the binder's stopSilently uses stopInternal(false) to skip the
     * notifications.
     */
    final boolean stopPlayback() {
        return stopInternal(true);
    }

    /**
     * RemoteControlClient state 3 is playing and 2 is paused; the metadata broadcast follows in
     * either case.
     */
    void updatePlaybackState() {
        try {
            if (mediaControlClient != null) {
                if (isPlaying()) {
                    mediaControlClient.setPlaybackState(3);
                } else {
                    mediaControlClient.setPlaybackState(2);
                }
            }
            sendMediaNotification("com.android.music.metachanged");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recounts from scratch and overwrites unplayableCount, replacing any value built up by the
     * incremental updates; null entries count as unplayable.
     */
    private int countUnplayable() {
        int count = 0;
        if (playlist != null) {
            for (HashMap track : (ArrayList<HashMap>) playlist) {
                if (track != null && track.get("soundUri") != null && ((String) track.get("soundUri")).length() != 0) {
                    continue;
                }
                count++;
            }
        }
        unplayableCount = count;
        return count;
    }

    /**
     * playNext starts the new track, while moveToNext only selects and loads it when nothing is
     * playing.
     */
    final void playNext() {
        advanceTrackFor(true);
    }

    private void moveToNext() {
        advanceTrackFor(false);
    }

    /**
     * Leaves nextIndex as it was when the queue is empty or nothing in it is playable.
     */
    private void refreshNextIndex() {
        if (playlist != null && playlist.size() != 0 && playlist.size() != unplayableCount) {
            nextIndex = nextShuffleIndex();
        }
    }

    final void playPrevious() {
        previousTrack(true);
    }

    /**
     * These getters read the stored preferences, which can differ from the live fields until the
     * matching setter writes both.
     */
    private boolean isFadePlay() {
        return PreferenceStore.getInstance(appContext).get("fade_play", false);
    }

    private boolean isCrossFade() {
        return PreferenceStore.getInstance(appContext).get("cross_fade", false);
    }

    private int getCrossFadeMs() {
        return PreferenceStore.getInstance(appContext).get("cross_fade_len", 500);
    }

    private int getCrossFadeManLen() {
        return PreferenceStore.getInstance(appContext).get("cross_fade_man_len", 0);
    }

    private void clearSeekPastEnd() {
        seekPastEnd = false;
    }

    private boolean isSeekPastEnd() {
        return seekPastEnd;
    }

    /**
     * The entry ranked one above the current one is wanted, wrapping to rank 0 after the last; if
     * it has no file the following rank is tried. Example: ranks "2","0","1" with currentIndex 0
     * give loc 3, wrapped to 0, found at index 1, which is returned. A currentIndex past the end
     * is reset to 0 first, and with nothing playable the result is 0.
     */
    final int nextShuffleIndex() {
        if (playlist != null && playlist.size() > unplayableCount) {
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
            int loc = Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("shuffle")) + 1;
            if (loc == playlist.size()) {
                loc = 0;
            }
            int j = 0;
            for (int i = 0; i < playlist.size(); i++) {
                if (((HashMap) playlist.get(j)).get("shuffle") != null
                        && ((String) ((HashMap) playlist.get(j)).get("shuffle")).equals("" + loc)) {
                    if (((HashMap) playlist.get(j)).get("soundUri") != null
                            && !((String) ((HashMap) playlist.get(j)).get("soundUri")).equals("")) {
                        return j;
                    }
                    loc++;
                    if (loc == playlist.size()) {
                        loc = 0;
                    }
                    // Resetting i gives the scan a fresh budget after moving to the next rank.
                    i = 0;
                }
                j++;
                if (j == playlist.size()) {
                    j = 0;
                }
            }
            return j;
        }
        return 0;
    }

    /**
     * Cancels only the scheduled runnable; the stored timer_time is left as it is.
     */
    private void cancelTimerRunnable() {
        if (timerRunnable != null) {
            RunnableScheduler.getInstance(appContext).cancel(timerRunnable);
            timerRunnable = null;
        }
    }

    /**
     * -1 means no sleep timer is set.
     */
    final long getTimerTime() {
        return PreferenceStore.getInstance(appContext).get("timer_time", -1L);
    }

    private int getTimerLast() {
        return PreferenceStore.getInstance(appContext).get("timer_last", -1);
    }

    final boolean isTimerPlay() {
        return PreferenceStore.getInstance(appContext).get("timer_play", false);
    }

    /**
     * Writing -1 marks that no timer is set, then the runnable is cancelled and the UI refreshed.
     */
    final void cancelTimer() {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("timer_time", -1L);
        cancelTimerRunnable();
        store.apply();
        updateTrackData(currentIndex);
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    private boolean isOptionEnabled() {
        return PreferenceStore.getInstance(appContext).get(AppConstants.OPTION_KEY, true);
    }

    /**
     * Mirror of nextShuffleIndex that searches downward in rank, wrapping from rank 0 to the last
     * one. Example: ranks "2","0","1" with currentIndex 1, which has rank 0, wrap to rank 2 and
     * return index 0.
     */
    private int prevShuffleIndex() {
        if (playlist != null && playlist.size() != unplayableCount) {
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
            int loc = Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("shuffle")) - 1;
            if (loc < 0) {
                loc = playlist.size() - 1;
            }
            int j = 0;
            for (int i = 0; i < playlist.size(); i++) {
                if (((String) ((HashMap) playlist.get(j)).get("shuffle")).equals("" + loc)) {
                    if (!((String) ((HashMap) playlist.get(j)).get("soundUri")).equals("")) {
                        return j;
                    }
                    if (--loc < 0) {
                        loc = playlist.size() - 1;
                    }
                    i = 0;
                }
                j++;
                if (j == playlist.size()) {
                    j = 0;
                }
            }
            return j;
        }
        return 0;
    }

    /**
     * Reads the preference each time, defaulting to 1, and refreshes the repeatMode field as a
     * side effect.
     */
    private int getRepeatMode() {
        repeatMode = (short) PreferenceStore.getInstance(appContext).get("playlist_repeat", 1);
        return repeatMode;
    }

    /**
     * Never returns null: a missing artist or an empty queue gives an empty string.
     */
    final String getArtistName() {
        String artist;
        if (playlist != null && playlist.size() != 0) {
            artist = (String) ((HashMap) playlist.get(playlist.size() > currentIndex ? currentIndex : 0)).get("artistName");
        } else {
            artist = null;
        }
        return artist == null ? "" : artist;
    }

    private String getAlbumImage() {
        if (playlist != null && playlist.size() != 0) {
            return (String) ((HashMap) playlist.get(playlist.size() > currentIndex ? currentIndex : 0)).get("albomImage");
        }
        return null;
    }

    /**
     * Asks the player under the lock; when it is missing or throws, playingFallback answers
     * instead.
     */
    final boolean isPlaying() {
        synchronized (playerLock) {
            if (mainPlayer != null) {
                try {
                    return mainPlayer.isPlaying();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return playingFallback;
    }

    /**
     * With fades on, the player's own state lags the requested one: pauseInternal sets playState
     * to 2 at once while a fade-out is still sounding, so bit 1 of playState answers instead.
     */
    final boolean isPlayingOrQueued() {
        if (!crossFadeOn && !fadePlayOn) {
            return isPlaying();
        }
        return (playState & 1) > 0;
    }

    private boolean hasPlaylist() {
        return playlist != null && playlist.size() != 0;
    }

    final int getAudioSessionId() {
        synchronized (playerLock) {
            return mainPlayer == null ? 0 : mainPlayer.getAudioSessionId();
        }
    }

    /**
     * "" when there is no queue or nextIndex is past its end; otherwise the same "Artist - Title"
     * rule as the broadcasts.
     */
    private String getNextTrackText() {
        if (playlist == null || playlist.size() <= nextIndex) {
            return "";
        }
        if (((String) ((HashMap) playlist.get(nextIndex)).get("artistName"))
                .equals(getString(ResourceHelper.getStringId("unknown_artist")))) {
            return (String) ((HashMap) playlist.get(nextIndex)).get("trackName");
        }
        return (String) ((HashMap) playlist.get(nextIndex)).get("artistName") + " - "
                + (String) ((HashMap) playlist.get(nextIndex)).get("trackName");
    }

    /**
     * Example: current index 4 in a queue of 10 with 2 unplayable entries gives "5/8".
     */
    private String getPositionText() {
        return (getCurrentIndex() + 1) + "/" + (playlist == null ? 0 : playlist.size() - unplayableCount);
    }

    private String getAlbumImagePath() {
        return getAlbumImage();
    }

    /**
     * Before any playback state has been set, or when the player throws, the stored seekPosition
     * answers; a null player with a state set gives 0.
     */
    private int getPlaybackPosition() {
        synchronized (playerLock) {
            if (playState != 0) {
                try {
                    return mainPlayer == null ? 0 : mainPlayer.getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return seekPosition;
        }
    }

    /**
     * Parses the entry's time field; a non-numeric value throws NumberFormatException to the
     * caller.
     */
    final int getTrackTime() {
        if (playlist != null && playlist.size() > currentIndex && playlist.get(currentIndex) != null
                && currentIndex >= 0) {
            return Integer.parseInt(
                    (String) ((HashMap) playlist.get(playlist.size() > currentIndex ? currentIndex : 0)).get("time"));
        }
        return 0;
    }

    /**
     * Example result: "mp3 :: 320 kbps ::  44 kHz :: 5.2 Mb ", built from the file extension, the
     * bitrate metadata (key 20) and the file size; the sample-rate part is fixed text. A missing
     * file gives "".
     */
    private String getFileInfoText() {
        if (playlist == null) {
            return "";
        }
        String fileSoundUri = (String) ((HashMap) playlist.get(playlist.size() > currentIndex ? currentIndex : 0))
                .get("soundUri");
        if (fileSoundUri != null && fileSoundUri.length() > 0) {
            File file = new File(fileSoundUri);
            if (!file.exists()) {
                return "";
            }
            String size = AppUtils.formatSize(file.length());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(fileSoundUri);
            String bitrate = mmr.extractMetadata(20);
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Example: a bitrate of "320000" gives 320 kbps, and a missing or empty value gives 0
            // kbps.
            String bitrateText = (bitrate != null && bitrate.length() > 0 ? (int) Long.parseLong(bitrate) / 1000 : 0)
                    + " kbps";
            // The extension is the text after the last dot; a path without a dot makes
            // substring(-1) throw.
            return fileSoundUri.substring(fileSoundUri.lastIndexOf(".")).substring(1) + " :: " + bitrateText
                    + " ::  44 kHz :: " + size + " Mb ";
        }
        return "";
    }

    private String getPlaylistName() {
        return playlistNameText;
    }

    /**
     * 0 when the row field is missing, not a number, or currentIndex is out of range.
     */
    final int getCurrentTrackRowId() {
        try {
            return Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("row"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    final boolean isStandOutEnabled() {
        return PreferenceStore.getInstance(getApplicationContext()).get("stand_out_enabled", false);
    }

    final void reapplyBalance() {
        setBalance(balanceValue, balanceEnabled);
    }

    private void clearFirstRun() {
        firstRun = false;
    }

    private void setPendingPlay() {
        pendingPlay = true;
    }

    /**
     * Schedules the crossfade for when crossFadeLen remains, 100 ms early. Example: duration
     * 200000, position 50000, crossFadeLen 5000 leave 150000, so it runs at now + 144900. With
     * 3000 left and crossFadeManLen 2000 it runs at now + 900 and sets crossFadeTail.
     */
    final void scheduleCrossFade() {
        crossFadeDone = false;
        fadeManual = false;
        long ts;
        if (mainPlayer.getDuration() - mainPlayer.getCurrentPosition() > crossFadeLen) {
            ts = mainPlayer.getDuration() - mainPlayer.getCurrentPosition() - crossFadeLen + System.currentTimeMillis()
                    - 100L;
            crossFadeTail = false;
        } else {
            ts = mainPlayer.getDuration() - mainPlayer.getCurrentPosition() - crossFadeManLen
                    + System.currentTimeMillis() - 100L;
            crossFadeTail = true;
        }
        // Only one crossfade task stays scheduled at a time; an older one is cancelled before the
        // new one is registered.
        if (crossFadeRunnable != null) {
            Log.d("ServicePlayer", "Crossfade scheduled overriden - removing old at " + System.currentTimeMillis());
            RunnableScheduler.getInstance(appContext).cancel(crossFadeRunnable);
        }
        crossFadeRunnable = new CrossfadeCompletionTask(this);
        RunnableScheduler.getInstance(appContext).schedule(crossFadeRunnable, ts, true);
        Log.d("ServicePlayer", "Crossfade scheduled " + crossFadeRunnable + " aimed to " + ts);
    }

    /**
     * Exchanges players and effects together, so each effect stays on the session it was created
     * for; CrossfadePlayerSwapper runs at once, or after initPlayers creates a main player when
     * the swapped-in one was missing.
     */
    private void swapPlayers() {
        postTrackChange();
        VolumeTrackingMediaPlayer swap = mainPlayer;
        mainPlayer = nextPlayer;
        nextPlayer = swap;
        BassBoost swapBassBoost = bassBoostMain;
        bassBoostMain = bassBoostNext;
        bassBoostNext = swapBassBoost;
        Equalizer swapEqualizer = equalizerMain;
        equalizerMain = equalizerNext;
        equalizerNext = swapEqualizer;
        Runnable runnable = new CrossfadePlayerSwapper(this);
        if (mainPlayer == null) {
            initPlayers(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Silent players are rebuilt as a pair when either is missing; sessionEffects is created only
     * while it is absent.
     */
    private void createAudioFxSession() {
        if (silentPlayerList[0] == null || silentPlayerList[1] == null) {
            for (int i = 0; i < 2; i++) {
                silentPlayerList[i] = createSilentPlayer();
            }
        }
        if (sessionEffects == null) {
            sessionEffects = new AudioEffectsManager(appContext, silentPlayerList[0].getAudioSessionId(),
                    silentPlayerList[1].getAudioSessionId(), true);
        }
    }

    /**
     * The second player gets no error or completion listener, so its errors and track ends never
     * reach this service.
     */
    private void createNextPlayer() {
        nextPlayer = new VolumeTrackingMediaPlayer();
        nextPlayer.setAudioStreamType(3);
        nextPlayer.setOnErrorListener(null);
    }

    final boolean isEqualizerOn() {
        if (idle) {
            equalizerOn = PreferenceStore.getInstance(appContext).get("equalizer", false);
        }
        return equalizerOn;
    }

    /**
     * Effects attach to each player's audio session at the highest priority; if any creation
     * throws, all four references are set to null, which turns applyEqualizer into a no-op.
     */
    private void initEqualizer() {
        synchronized (playerLock) {
            if (idle) {
                equalizerOn = PreferenceStore.getInstance(appContext).get("equalizer", false);
            }
            try {
                equalizerMain = new Equalizer(Integer.MAX_VALUE, mainPlayer.getAudioSessionId());
                bassBoostMain = new BassBoost(Integer.MAX_VALUE, mainPlayer.getAudioSessionId());
                equalizerNext = new Equalizer(Integer.MAX_VALUE, nextPlayer.getAudioSessionId());
                bassBoostNext = new BassBoost(Integer.MAX_VALUE, nextPlayer.getAudioSessionId());
                applyEqualizer(eqBandsArray, equalizerOn);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    equalizerMain = null;
                    equalizerNext = null;
                    bassBoostMain = null;
                    bassBoostNext = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * PlayerTrackUpdater is always posted to the main thread, whichever thread calls this.
     */
    final void postTrackChange() {
        new Handler(getMainLooper()).post(new PlayerTrackUpdater(this));
    }

    /**
     * 0 when there is no player, the queue is empty or the player throws.
     */
    final int getPlayerPosition() {
        synchronized (playerLock) {
            if (mainPlayer != null) {
                if (playlist != null && playlist.size() > 0) {
                    int result = 0;
                    try {
                        result = mainPlayer.getCurrentPosition();
                        Log.d("ServicePlayer", "Track position = " + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
                return 0;
            }
            return 0;
        }
    }

    /**
     * The 0x100 flag is stripped from tab, so a tab with and without it shares one key. Example:
     * tab 257 stores under vs_settings_position1.
     */
    private void saveVisSettings(int position, int tab) {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("vs_settings_position" + (tab & ~0x100), position);
        store.apply();
    }

    /**
     * Stores the request even without a player, so reapplyBalance can use it later; it also
     * overwrites equalizerOn with check.
     */
    private void setBalance(int progress, boolean check) {
        equalizerOn = check;
        balanceEnabled = check;
        balanceValue = progress;
        if (mainPlayer == null) {
            return;
        }
        synchronized (playerLock) {
            if (check) {
                // VolumeFader receives the same split for its fades. Example: progress 3 gives
                // right 0.3 and left 0.7, matching case 3 below, while progress 5 keeps both at
                // full volume instead of 0.5 each.
                if (progress != 5) {
                    float right = progress / 10.0F;
                    VolumeFader.volumeLeft = 1.0F - right;
                    VolumeFader.volumeRight = right;
                } else {
                    VolumeFader.volumeLeft = 1.0F;
                    VolumeFader.volumeRight = 1.0F;
                }
                switch (progress) {
                    case 0:
                        mainPlayer.setVolume(1.0F, 0.0F);
                        break;
                    case 1:
                        mainPlayer.setVolume(0.9F, 0.1F);
                        break;
                    case 2:
                        mainPlayer.setVolume(0.8F, 0.2F);
                        break;
                    case 3:
                        mainPlayer.setVolume(0.7F, 0.3F);
                        break;
                    case 4:
                        mainPlayer.setVolume(0.6F, 0.4F);
                        break;
                    case 5:
                        mainPlayer.setVolume(1.0F, 1.0F);
                        break;
                    case 6:
                        mainPlayer.setVolume(0.4F, 0.6F);
                        break;
                    case 7:
                        mainPlayer.setVolume(0.3F, 0.7F);
                        break;
                    case 8:
                        mainPlayer.setVolume(0.2F, 0.8F);
                        break;
                    case 9:
                        mainPlayer.setVolume(0.1F, 0.9F);
                        break;
                    case 10:
                        mainPlayer.setVolume(0.0F, 1.0F);
                        break;
                    // Values outside 0–10 leave the player's volume unchanged.
                    default:
                        break;
                }
            } else {
                VolumeFader.volumeLeft = 1.0F;
                VolumeFader.volumeRight = 1.0F;
                mainPlayer.setVolume(1.0F, 1.0F);
            }
            // nextPlayer copies the main player's channel volumes, so a crossfade swap keeps the
            // balance.
            if (nextPlayer != null) {
                nextPlayer.setVolume(mainPlayer.getLeftVolume(), mainPlayer.getRightVolume());
            }
        }
    }

    private void setPlaylistNameValue(String name) {
        playlistNameText = name;
    }

    /**
     * Each rank equals the entry's position, so play order follows the queue; the library is told
     * before the ranks are rewritten.
     */
    private void assignShuffleOrder(ArrayList list) {
        if (list != null && list.size() != 0) {
            playlistDb.saveOrder(list);
            int order = 0;
            for (HashMap map : (ArrayList<HashMap>) list) {
                map.put("shuffle", "" + order);
                order++;
            }
        }
    }

    /**
     * The scheduling change is made only while playing, and before crossFadeOn is updated so that
     * the old value can still be compared.
     */
    private void setCrossFade(boolean crossFade, int ms) {
        crossFadeLen = ms;
        if (isPlaying()) {
            if (!crossFadeOn && crossFade) {
                scheduleCrossFade();
            } else if (crossFadeOn && !crossFade && crossFadeRunnable != null) {
                Log.d("ServicePlayer",
                        "Crossfade scheduled dismissed by user - removing old at " + System.currentTimeMillis());
                RunnableScheduler.getInstance(appContext).cancel(crossFadeRunnable);
                crossFadeRunnable = null;
            }
        }
        crossFadeOn = crossFade;
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("cross_fade", crossFade);
        store.put("cross_fade_len", ms);
        store.apply();
    }

    /**
     * Runs a Fisher–Yates shuffle five times over the array, each pass with a new Random.
     */
    private void shuffleArray(int[] ar) {
        for (int j = 0; j < 5; j++) {
            Random rnd = new Random();
            for (int index = ar.length - 1; index > 0; index--) {
                int i = rnd.nextInt(index + 1);
                int a = ar[i];
                ar[i] = ar[index];
                ar[index] = a;
            }
        }
    }

    private byte[] getCoverBytes(boolean isA) {
        if (isA) {
            synchronized (lockB) {
                if (coverBytesA != null) {
                    return coverBytesA;
                }
                return null;
            }
        }
        synchronized (lockA) {
            if (coverBytesB != null) {
                return coverBytesB;
            }
            return null;
        }
    }

    /**
     * Refreshes shuffleFlag from the stored preference, which defaults to off.
     */
    private boolean isShuffle() {
        shuffleFlag = PreferenceStore.getInstance(appContext).get("playlist_shuffle", false);
        return shuffleFlag;
    }

    /**
     * The empty queue is saved and broadcast first; the old main player is released and replaced
     * through initPlayers, because a released MediaPlayer cannot be used again.
     */
    private void clearPlaylist() {
        if (playlist != null) {
            playlist.clear();
        }
        playlist = new ArrayList<>();
        unplayableCount = 0;
        seekPosition = 0;
        currentIndex = 0;
        saveNowPlaying();
        updateTrackData(0);
        synchronized (playerLock) {
            if (mainPlayer != null) {
                mainPlayer.release();
            }
        }
        initPlayers((Runnable) null);
        savePlaylist(playlist);
    }

    private void noOp() {}

    private void logStartForeground() {
        Log.d("", "startForeground");
    }

    /**
     * Paths follow queue order; an entry without a soundUri gives a null element.
     */
    private String[] getSoundUris() {
        if (playlist == null) {
            return new String[0];
        }
        String[] soundUris = new String[playlist.size()];
        int counter = 0;
        for (HashMap track : (ArrayList<HashMap>) playlist) {
            soundUris[counter] = (String) track.get("soundUri");
            counter++;
        }
        return soundUris;
    }

    private String getCurrentSoundUri() {
        if (playlist != null && currentIndex >= 0 && playlist.size() > currentIndex
                && playlist.get(currentIndex) != null) {
            return (String) ((HashMap) playlist.get(currentIndex)).get("soundUri");
        }
        return null;
    }

    /**
     * Does its work only when moving from idle to active, so the many binder calls that invoke it
     * cost almost nothing afterwards.
     */
    private void wakeUp() {
        if (idle) {
            showNotification();
            idle = false;
            postHandler.post(new PreferenceReloader(this));
        }
    }

    /**
     * After the user dismissed the notification and it was not rebuilt, this rebuilds it,
     * re-registers media controls, clears the exited flag and requests the stand-out window;
     * nothing happens while exiting.
     */
    private void stopStandOutIfNeeded() {
        if (!prepareToExit && notificationHelper != null && notificationHelper.dismissed
                && notificationHelper.getNotification() == null) {
            PreferenceStore store = PreferenceStore.getInstance(this);
            notificationHelper.build();
            registerMediaControls();
            store.put("com.belnevo.musix.action.service_exited", false);
            store.apply();
            requestStandOut();
        }
    }

    /**
     * Only the active-to-idle transition posts the stand-out command and VisualizerStarter.
     */
    private void enterIdle() {
        if (!idle) {
            idle = true;
            postStandOutCommand(500);
            postHandler.post(new VisualizerStarter(this));
        }
    }

    /**
     * Ends the whole process at once; onDestroy does not run, so nothing is saved or unregistered
     * first.
     */
    private void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private boolean isAudioFxEnabled() {
        return AudioEffectsManager.isEnabled(appContext);
    }

    private int getReporterMode() {
        return PlaybackReporter.getInstance(appContext).getMode();
    }

    /**
     * Restarts the current track only when there is a queue and nothing plays.
     */
    private void resumePlaying() {
        Log.i("headset", "resumePlaying()");
        if (hasPlaylist() && !isPlaying()) {
            playTrack(currentIndex);
        }
    }

    /**
     * Passes true so that the headset-triggered pause stops without a fade.
     */
    private void pauseOnHeadset() {
        if (isPlaying()) {
            pauseInternal(true);
        }
    }

    /**
     * editMetadata(true) starts from empty metadata. Keys 2, 1 and 7 are artist, album and title;
     * one-line mode writes only the packed text to the title key. Returns null when no client is
     * registered.
     */
    final RemoteControlClient.MetadataEditor createMetadataEditor() {
        if (mediaControlClient == null) {
            return null;
        }
        RemoteControlClient.MetadataEditor editor = mediaControlClient.editMetadata(true);
        if (!getSharedPreferences(AppConstants.getPreferencesName(), 4)
                .getBoolean(getResources().getString(ResourceHelper.getStringId("preference_key_bt_in_one_line")), true)) {
            editor.putString(2, getArtistName());
            editor.putString(1, getAlbumName());
            editor.putString(7, getTrackName());
            editor.putString(2, getArtistName());
            editor.putLong(0, currentIndex + 1);
            editor.putLong(9, getPlayerPosition());
        } else {
            int pos = currentIndex + 1;
            try {
                if (getArtistName().equals(getString(ResourceHelper.getStringId("unknown_artist")))) {
                    editor.putString(7,
                            new StringBuilder().append("[").append(pos).append("/")
                            .append(playlist != null ? (Object) Integer.valueOf(playlist.size()) : "0").append("] ")
                            .append(getTrackName()).append(" - ").append(getAlbumName()).toString());
                } else {
                    editor.putString(7,
                            new StringBuilder().append("[").append(pos).append("/")
                            .append(playlist != null ? (Object) Integer.valueOf(playlist.size()) : "0").append("] ")
                            .append(getArtistName()).append(" - ").append(getTrackName()).append(" - ")
                            .append(getAlbumName()).toString());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return editor;
    }

    /**
     * Prepared synchronously; when a later step throws, the partly built player is still returned,
     * and null only when construction itself failed.
     */
    private VolumeTrackingMediaPlayer createSilentPlayer() {
        VolumeTrackingMediaPlayer player = null;
        try {
            player = new VolumeTrackingMediaPlayer();
            player.setWakeMode(appContext, 1);
            AssetFileDescriptor descriptor = getAssets().openFd("point1sec.mp3");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            player.setAudioStreamType(3);
            player.prepare();
            Log.d("ServicePlayer", "createSilentMediaPlayer() ok, id=" + player.getAudioSessionId());
        } catch (IOException e) {
            Log.e("ServicePlayer", "createSilentMediaPlayer()", e);
        } catch (RuntimeException e) {
            Log.e("ServicePlayer", "createSilentMediaPlayer()", e);
        }
        return player;
    }

    private void registerUpdateReceiver() {
        updateReceiver = new GlobalSettingReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belnevo.musix.broadcastUpodataGlobalSetting");
        registerReceiver(updateReceiver, filter);
    }

    /**
     * Static forwarder to the private pauseInternal.
     */
    static int pauseInternal(ServicePlayer player, boolean fromBecomingNoisy) {
        return player.pauseInternal(fromBecomingNoisy);
    }

    /**
     * Once timeOfSending lies in the past, any requested mode is replaced by 256, the flag that
     * stops restartVisualizer from creating a visualizer.
     */
    private void setVisSettingsTab(int tab) {
        if (timeOfSending - System.currentTimeMillis() < 0L) {
            tab = 256;
        }
        visFlags = tab;
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("vis_settings_current_tab", tab);
        store.apply();
    }

    /**
     * saveTimerLast stores the new end time before the old runnable is cancelled and a new one
     * scheduled.
     */
    private void setTimer(int seconds, boolean play) {
        saveTimerLast(seconds);
        saveTimerPlay(play);
        cancelTimerRunnable();
        scheduleTimerMs((long) (seconds * 1000));
        updateTrackData(currentIndex);
    }

    static void scrollForwardTo(ServicePlayer player, int position) {
        player.scrollForwardTo(position);
    }

    static void sendTrackBroadcast(ServicePlayer player, int trackNumber, boolean sendUpdateBroadcast) {
        player.sendTrackBroadcast(trackNumber, sendUpdateBroadcast);
    }

    /**
     * Builds a new main player on every call and the second player only when missing; the main
     * player reports completion and errors to this service, and readyTask runs after the lock is
     * released, on the caller's thread.
     */
    private void initPlayers(Runnable readyTask) {
        synchronized (playerLock) {
            postTrackChange();
            mainPlayer = new VolumeTrackingMediaPlayer();
            mainPlayer.setAudioStreamType(3);
            mainPlayer.setOnErrorListener(this);
            audioManager = (AudioManager) getSystemService("audio");
            try {
                mainPlayer.setOnCompletionListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (nextPlayer == null) {
                createNextPlayer();
            }
            initEqualizer();
        }
        if (readyTask != null) {
            readyTask.run();
        }
    }

    /**
     * Loads the artwork for the uri, falling back to the entry's stored image path, and routes the
     * result to RemoteControlArtworkListener.
     */
    private void loadAlbumArt(String soundUri) {
        ArtworkCache.getInstance(this).load(soundUri, getAlbumImage(),
                new ArtworkCallbackForwarder(ArtworkCache.getInstance(this), new RemoteControlArtworkListener(this)));
    }

    /**
     * Draws a random permutation of 0 to size-1 as ranks. Example: three entries may get 2, 0, 1,
     * so the second entry plays first.
     */
    private void shufflePlaylist(ArrayList list) {
        if (list != null && list.size() != 0) {
            int[] arr = new int[list.size()];
            int a = 0;
            for (int i = 0; i < list.size(); i++) {
                arr[i] = i;
            }
            shuffleArray(arr);
            for (HashMap map : (ArrayList<HashMap>) list) {
                map.put("shuffle", "" + arr[a]);
                a++;
            }
            playlistDb.saveShuffleOrder(list);
        }
    }

    /**
     * commit writes synchronously and is used by onDestroy, so the state is stored before
     * teardown; apply writes in the background.
     */
    private void saveNowPlayingPrefs(boolean commit) {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("com.belnevo.musix.title", getTrackName());
        store.put("com.belnevo.musix.artist", getArtistName());
        store.put("com.belnevo.musix.album_name", getAlbumName());
        store.put("com.belnevo.musix.album_image", getAlbumImage());
        // Any failure in this block, such as nextIndex out of range, blanks all four fields,
        // including a next_track already written above.
        try {
            if (((String) ((HashMap) playlist.get(nextIndex)).get("artistName"))
                    .equals(getString(ResourceHelper.getStringId("unknown_artist")))) {
                store.put("com.belnevo.musix.next_track", (String) ((HashMap) playlist.get(nextIndex)).get("trackName"));
            } else {
                store.put("com.belnevo.musix.next_track",
                        (String) ((HashMap) playlist.get(nextIndex)).get("artistName") + " - "
                        + (String) ((HashMap) playlist.get(nextIndex)).get("trackName"));
            }
            store.put("com.belnevo.musix.duration",
                    Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("time")));
            store.put("com.belnevo.musix.data", (String) ((HashMap) playlist.get(currentIndex)).get("soundUri"));
            store.put("com.belnevo.musix.rowid",
                    Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("row")));
        } catch (Exception e) {
            store.put("com.belnevo.musix.next_track", "");
            store.put("com.belnevo.musix.duration", 0);
            store.put("com.belnevo.musix.data", "");
            store.put("com.belnevo.musix.rowid", 0);
        }
        store.put("com.belnevo.musix.turn_id", playlistId);
        store.put("com.belnevo.musix.position", getCurrentIndex());
        store.put("com.belnevo.musix.playlist_size", playlistSize());
        if (prepareToExit) {
            store.put("com.belnevo.musix.is_playing", false);
        } else {
            store.put("com.belnevo.musix.is_playing", isPlaying());
        }
        store.put("com.belnevo.musix.shuffle", isShuffle());
        store.put("com.belnevo.musix.repeat", getRepeatMode());
        store.put("com.belnevo.musix.current_playlist_name", playlistNameText);
        store.put("com.belnevo.musix.current_playlist_id", playlistId);
        store.put("com.belnevo.musix.time_od_sending", timeOfSending);
        // Falls back to seekPosition when the player is missing or cannot report its position.
        try {
            store.put("com.belnevo.musix.current_time", mainPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
            store.put("com.belnevo.musix.current_time", seekPosition);
        }
        if (commit) {
            store.commit();
        } else {
            store.apply();
        }
    }

    /**
     * The first match wins and -1 means absent; an entry with a null soundUri throws.
     */
    private int indexOfSoundUri(String soundUri) {
        for (int i = 0; i < playlist.size(); i++) {
            if (((String) ((HashMap) playlist.get(i)).get("soundUri")).equals(soundUri)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The saved position is kept only when the same track is chosen again; no range check is made.
     */
    private void setCurrentIndex(int trackNumber) {
        Log.e("ServicePlayer", "Setting song index from UI");
        if (currentIndex != trackNumber) {
            seekPosition = 0;
        }
        currentIndex = trackNumber;
    }

    /**
     * Static forwarder to the private updateTrackData.
     */
    static void updateTrackData(ServicePlayer player, int trackNumber) {
        player.updateTrackData(trackNumber);
    }

    private void setStandOutEnabled(boolean value) {
        PreferenceStore.getInstance(getApplicationContext()).put("stand_out_enabled", value);
        PreferenceStore.getInstance(getApplicationContext()).apply();
        updateUi();
    }

    /**
     * Numbers past the end wrap to 0, then entries without a file are skipped forward with
     * wrap-around; the loop ends because the check above found at least one playable entry,
     * provided unplayableCount is accurate.
     */
    private void setCurrentIndexSkipping(int trackNumber) {
        Log.e("ServicePlayer", "SetNamber nam= " + trackNumber);
        if (playlist != null && playlist.size() != unplayableCount) {
            if (trackNumber >= playlist.size()) {
                trackNumber = 0;
            }
            while (((HashMap) playlist.get(trackNumber)).get("soundUri") == null
                    || ((String) ((HashMap) playlist.get(trackNumber)).get("soundUri")).equals("")) {
                trackNumber++;
                if (trackNumber >= playlist.size()) {
                    trackNumber = 0;
                }
            }
            if (currentIndex != trackNumber) {
                seekPosition = 0;
            }
            currentIndex = trackNumber;
            nextIndex = nextShuffleIndex();
        }
    }

    /**
     * Stores the resource package, reloads resources and rebroadcasts; SourceChangeHandler follows
     * on the main thread.
     */
    private void applySkin(String resourcePackage) {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put(AppConstants.RESOURCE_PACKAGE_KEY, resourcePackage);
        store.apply();
        ResourceHelper.loadResources(getPackageName(), null);
        // SourceChangeHandler runs one second later on the main thread, after the new resources are
        // loaded.
        new Handler(getMainLooper()).postDelayed(new SourceChangeHandler(this, resourcePackage), 1000L);
        updateTrackData(currentIndex);
    }

    /**
     * With force the shared session and both silent players are released and nulled; without it
     * the silent players are only stopped and kept.
     */
    private void releaseEffects(boolean force) {
        if (force && sessionEffects != null) {
            try {
                sessionEffects.release();
                sessionEffects = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < 2; i++) {
            if (silentPlayerList[i] != null) {
                if (silentPlayerList[i].isPlaying()) {
                    silentPlayerList[i].stop();
                }
                if (force) {
                    silentPlayerList[i].release();
                    silentPlayerList[i] = null;
                }
            }
        }
    }

    /**
     * Ignored within 500 ms of the last action or during a track change; the 700 ms lock set on
     * entry blocks play, next and previous right after a pause. fromBecomingNoisy skips the fade
     * so audio stops at once.
     */
    private int pauseInternal(boolean fromBecomingNoisy) {
        if (System.currentTimeMillis() - lastActionTime >= 500L && !trackChanging) {
            // actionLocked blocks play, next and previous for 700 ms, until ActionUnlockTask
            // clears it.
            actionLocked = true;
            new Handler(getMainLooper()).postDelayed(new ActionUnlockTask(this), 700L);
            resumePending = false;
            lastActionTime = System.currentTimeMillis();
            // The pause starts the one-minute window for hiding the lockscreen and stand-out
            // window.
            resetStandOutTimer();
            seekPastEnd = false;
            Intent intent = new Intent(AppConstants.getUiUpdateAction());
            intent.setComponent(new ComponentName(appContext, AppConstants.getUiUpdateReceiverClass()));
            intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.position", currentIndex);
            intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.action", 0);
            sendBroadcast(intent);
            Log.i("ServicePlayer", "pause = " + currentIndex);
            playingFallback = false;
            progressHandler = null;
            if (visualizer != null) {
                visualizer.setEnabled(false);
            }
            // Player work is skipped while stopped is set, so only the flags and the broadcast
            // change.
            if (mainPlayer != null && !stopped) {
                Runnable pauseRunnable = new PlaybackPauser(this);
                VolumeFader.getInstance(appContext);
                if (fadePlayOn && !fromBecomingNoisy) {
                    // Both players sounding means a crossfade is running.
                    if (mainPlayer != null && mainPlayer.isPlaying() && nextPlayer != null && nextPlayer.isPlaying()) {
                        synchronized (playerLock) {
                            VolumeFader.getInstance(appContext).reset(playerLock);
                            // fade out the louder of the two cross-fading players
                            if ((mainPlayer.getRightVolume() + mainPlayer.getLeftVolume()) / 2.0F
                                    > (nextPlayer.getLeftVolume() + nextPlayer.getRightVolume()) / 2.0F) {
                                nextPlayer.pause();
                                VolumeFader.getInstance(appContext).fadeOut(mainPlayer, 25, pauseRunnable, playerLock);
                            } else {
                                mainPlayer.pause();
                                VolumeFader.getInstance(appContext).fadeOut(nextPlayer, 25, pauseRunnable, playerLock);
                            }
                            if (crossFadeRunnable != null) {
                                Log.d("ServicePlayer",
                                        "Crossfade scheduled dismissed by pause - removing old at "
                                        + System.currentTimeMillis());
                                RunnableScheduler.getInstance(appContext).cancel(crossFadeRunnable);
                                crossFadeRunnable = null;
                            }
                        }
                    } else {
                        VolumeFader.getInstance(appContext).fadeOut(mainPlayer, 25, pauseRunnable, playerLock);
                    }
                } else {
                    pauseRunnable.run();
                }
                // playState changes at once even though a fade-out may still be running;
                // isPlayingOrQueued relies on this.
                playState = 2;
                updateTrackData(currentIndex);
                if (this.audioManager != null) {
                    this.audioManager.abandonAudioFocus(null);
                }
            }
            if (mediaControlClient != null) {
                mediaControlClient.setPlaybackState(2);
            }
            // Both exits return seekPosition, which this method does not change.
            return seekPosition;
        }
        return seekPosition;
    }

    private void updateTrackData(int trackNumber) {
        sendTrackBroadcast(trackNumber, true);
    }

    private void sendMediaNotification(String action) {
        bluetoothNotifyChange(action, -1);
    }

    private void playTrack(int trackNumber) {
        playFromPosition(trackNumber, 25, true);
    }

    /**
     * Within 500 ms of the last action it does nothing and returns isPlaying(); otherwise it stops
     * and returns true when playback has ended. notify controls the track broadcast, the UI update
     * and the client state.
     */
    private boolean stopInternal(boolean notify) {
        if (System.currentTimeMillis() - lastActionTime < 500L) {
            return isPlaying();
        }
        resumePending = false;
        lastActionTime = System.currentTimeMillis();
        resetStandOutTimer();
        seekPastEnd = false;
        Log.i("ServicePlayer", currentIndex + " stop()");
        playingFallback = false;
        playState = 4;
        progressHandler = null;
        synchronized (playerLock) {
            if (mainPlayer != null) {
                // Rewind and save happen before stop, because a stopped MediaPlayer cannot seek
                // until it is prepared again.
                seekTo(0, (Runnable) null);
                saveNowPlaying();
                mainPlayer.stop();
                if (this.audioManager != null) {
                    this.audioManager.abandonAudioFocus(null);
                }
            }
            // A sounding second player fades out when fade play is on and stops at once otherwise.
            if (nextPlayer != null && nextPlayer.isPlaying()) {
                if (fadePlayOn) {
                    VolumeFader.getInstance(appContext).fadeOut(nextPlayer, 25, null, playerLock);
                } else {
                    nextPlayer.stop();
                }
            }
            if (crossFadeRunnable != null) {
                Log.d("ServicePlayer",
                        "Crossfade scheduled dismissed by stop - removing old at " + System.currentTimeMillis());
                RunnableScheduler.getInstance(appContext).cancel(crossFadeRunnable);
                crossFadeRunnable = null;
            }
            seekPosition = 0;
            stopped = true;
        }
        postTrackChange();
        if (notify) {
            updateTrackData(currentIndex);
            Intent intent = new Intent(AppConstants.getUiUpdateAction());
            intent.setComponent(new ComponentName(appContext, AppConstants.getUiUpdateReceiverClass()));
            intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.position", currentIndex);
            intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.action", 2);
            sendBroadcast(intent);
            if (mediaControlClient != null) {
                mediaControlClient.setPlaybackState(1);
            }
        }
        return !isPlaying();
    }

    private void setSeekPositionValue(int seek) {
        seekPosition = seek;
    }

    private void advanceTrackFor(boolean forcePlay) {
        advanceTrack(forcePlay, false);
    }

    private void setCrossFadeManLen(int ms) {
        crossFadeManLen = ms;
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("cross_fade_man_len", ms);
        store.apply();
    }

    /**
     * Debounced to one call per second and refused during a track change or while actionLocked is
     * set. The earlier rank is found with prevShuffleIndex and stored in nextIndex; playTrack then
     * plays it when playing or forced, otherwise PlayerStateUpdater runs on a reset player.
     */
    private void previousTrack(boolean forcePlay) {
        if (System.currentTimeMillis() - lastPrevTime >= 1000L && !trackChanging && !actionLocked) {
            lastPrevTime = System.currentTimeMillis();
            if (playlist != null && playlist.size() != unplayableCount) {
                seekPastEnd = false;
                Log.i("ServicePlayer", currentIndex + " private void prev");
                seekPosition = 0;
                playState &= ~2;
                playState &= 1;
                if (playlist != null && playlist.size() != 0 && playlist.size() != unplayableCount) {
                    trackSwitched = true;
                    nextIndex = prevShuffleIndex();
                    postTrackChange();
                    if (!isPlaying() && !forcePlay) {
                        Runnable runnable = new PlayerStateUpdater(this);
                        synchronized (playerLock) {
                            if (mainPlayer == null) {
                                initPlayers(runnable);
                            } else {
                                mainPlayer.reset();
                                runnable.run();
                            }
                        }
                    } else {
                        seekPosition = 0;
                        playTrack(nextIndex);
                    }
                    return;
                }
                stopPlayback();
            }
        }
    }

    /**
     * Example: seeking to 190000 in a 180000 ms track sets seekPastEnd and moves to the next track
     * instead of seeking; later seeks also skip until seekPastEnd is cleared.
     */
    private synchronized void scrollForwardTo(int position) {
        Log.e("ServicePlayer", "ScrollForward() oldPosition = " + seekPosition + " new position = " + position);
        if (position < getTrackDuration() && !seekPastEnd) {
            seekTo(position, (Runnable) null);
        } else {
            seekPastEnd = true;
            if (isPlaying()) {
                playNext();
            } else {
                moveToNext();
                updateUi();
            }
        }
    }

    private void setFadePlayOn(boolean fadePlayOn) {
        this.fadePlayOn = fadePlayOn;
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("fade_play", fadePlayOn);
        store.apply();
    }

    /**
     * Adds seconds to the time left. Example: 300 s left plus 600 gives a timer 900 s from now,
     * and -400 gives -100, which returns. With no timer, timer_time is -1, so sec is hugely
     * negative and nothing changes.
     */
    private void setTimerIn(int seconds) {
        int sec = (int) ((getTimerTime() - System.currentTimeMillis()) / 1000L + seconds);
        if (sec < 0) {
            return;
        }
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        timerEnd = System.currentTimeMillis();
        long delay = sec * 1000;
        timerEnd = timerEnd + delay;
        store.put("timer_time", timerEnd);
        store.apply();
        cancelTimerRunnable();
        scheduleTimerMs(delay);
        updateTrackData(currentIndex);
    }

    /**
     * Only a change of the stored flag reshuffles or restores order, so turning shuffle on twice
     * keeps the current ranks; the next track is recomputed either way.
     */
    private void applyShuffle(boolean shuffle) {
        if (appContext == null) {
            return;
        }
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        boolean wasShuffle = store.get("playlist_shuffle", false);
        store.put("playlist_shuffle", shuffle);
        store.apply();
        if (shuffle) {
            if (!wasShuffle) {
                shuffleCurrentPlaylist();
            }
        } else if (wasShuffle) {
            restoreOrder();
        }
        nextIndex = nextShuffleIndex();
        shuffleFlag = shuffle;
    }

    /**
     * seconds * 1000 is computed in int, so values above 2147483 seconds wrap before being added
     * to the clock.
     */
    private void saveTimerLast(int seconds) {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("timer_last", seconds);
        timerEnd = System.currentTimeMillis() + seconds * 1000;
        store.put("timer_time", timerEnd);
        store.apply();
    }

    private void saveTimerPlay(boolean play) {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("timer_play", play);
        store.apply();
    }

    private void setNotificationTimerFlag(boolean flag) {
        if (notificationHelper != null) {
            notificationHelper.showTimer = flag;
        }
    }

    /**
     * Any exception, such as an out-of-range position or a missing field, counts as having no
     * track.
     */
    private boolean hasSoundUri(int trackPosition) {
        try {
            return ((String) ((HashMap) playlist.get(trackPosition)).get("soundUri")).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private void setReporterMode(int mode) {
        PlaybackReporter.getInstance(appContext).setMode(mode);
    }

    private void setOptionEnabled(boolean enabled) {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put(AppConstants.OPTION_KEY, enabled);
        store.apply();
    }

    /**
     * Example: nothing stored for tab 256 strips to tab 0 and returns 1; other tabs default to 0.
     */
    private int getVisSettingsPosition(int tab) {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        int tabIndex = tab & ~0x100;
        int value = store.get("vs_settings_position" + tabIndex, -1);
        if (tabIndex == 0 && value < 0) {
            value = 1;
        } else if (value < 0) {
            value = 0;
        }
        return value;
    }

    /**
     * Acts only on a change of the stored flag: turning it off releases everything with force,
     * turning it on builds the session.
     */
    private void toggleAudioEffects(boolean keep) {
        boolean keepStored = AudioEffectsManager.isEnabled(appContext);
        AudioEffectsManager.setEnabled(appContext, keep);
        if (keepStored && !keep) {
            releaseEffects(true);
        } else if (!keepStored && keep) {
            createAudioFxSession();
        }
    }

    /**
     * Commands 8–11 seek to 1/5 through 4/5 of the track; any other command, 12 included, leaves
     * the fraction at 0 and seeks to the start. Example: a 200000 ms track with command 9 seeks to
     * 2 * 40000 = 80000, then PlayAfterSeekHandler runs.
     */
    private void seekToFraction(int command) {
        long fraction = 0L;
        switch (command) {
            case 8:
                fraction = 1L;
                break;
            case 9:
                fraction = 2L;
                break;
            case 10:
                fraction = 3L;
                break;
            case 11:
                fraction = 4L;
                break;
            default:
                break;
        }
        long offset = fraction * (getTrackDuration() / 5L);
        Log.d("ServicePlayer", "seekTrack: " + offset);
        seekTo((int) offset, new PlayAfterSeekHandler(this));
    }

    private void setFragmentFlag(boolean flag) {
        FragmentPlayer.stateFlag = flag;
    }

    /**
     * Request code 0 and no flags, so a later call with an equal intent returns the same
     * PendingIntent.
     */
    protected PendingIntent createPendingIntent(Intent intent) {
        return PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    /**
     * Nothing is built while exiting; updateWidgets then builds the notification and refreshes
     * both widgets.
     */
    protected void ensureNotification() {
        if (!prepareToExit) {
            notificationHelper = new NotificationWidget(getApplicationContext());
            updateWidgets();
        }
    }

    /**
     * Removes one entry and repairs indexes. Example: removing index 1 with currentIndex 3 moves
     * it to 2. If the playing track itself is removed, playback stops silently and pendingPlay
     * asks to continue at the same index, or at the new last entry when the last one went.
     */
    public void removeTrack(int pos) {
        if (playlist == null) {
            return;
        }
        boolean refreshView = pos == currentIndex;
        // The unplayable counter drops only when the removed entry had no file.
        if (((HashMap) playlist.get(pos)).get("soundUri") == null
                || ((String) ((HashMap) playlist.get(pos)).get("soundUri")).length() == 0) {
            unplayableCount--;
        }
        if (playlist != null && playlist.size() > pos) {
            playlist.remove(pos);
        }
        if (pos < currentIndex) {
            currentIndex--;
        }
        playlistDb.removeTrack(pos);
        playlistDb.updatePlaylist(playlist);
        if (isShuffle()) {
            shuffleCurrentPlaylist();
        } else {
            restoreOrder();
        }
        playlistDirty = true;
        if (refreshView && isPlaying()) {
            if (pos < playlist.size() - 1) {
                stopInternal(false);
                pendingPlay = true;
                schedulePlaylistSave();
            } else {
                stopInternal(false);
                currentIndex = playlist.size() - 1;
                pendingPlay = true;
                schedulePlaylistSave();
            }
        } else {
            // When the removal left currentIndex past the end, it is clamped to the new last
            // entry.
            if (pos >= playlist.size()) {
                currentIndex = playlist.size() - 1;
            }
            nextIndex = nextShuffleIndex();
            if (isPlaying()) {
                updateTrackData(currentIndex);
                sendUiUpdate();
            } else {
                // Not playing: the current track is reloaded so the player matches the changed
                // queue.
                prepareTrack(new PlayerPositionUpdater(this));
            }
        }
    }

    /**
     * from < to inserts a copy after the target and deletes the original. Example: moving B from 1
     * to 3 in [A,B,C,D,E] gives [A,B,C,D,B,E], then [A,C,D,B,E]; from > to inserts at the target
     * and deletes at from + 1. Equal positions return without change.
     */
    public void moveTrack(int from, int to) {
        Log.e("ServicePlayer", "Moving track from " + from + " to " + to);
        if (playlist != null && from < playlist.size() && to < playlist.size()) {
            if (from < to) {
                playlist.add(to + 1, playlist.get(from));
                playlist.remove(from);
            } else {
                if (to >= from) {
                    return;
                }
                playlist.add(to, playlist.get(from));
                playlist.remove(from + 1);
            }
            playlistDb.moveTrack(from, to);
            if (!shuffleFlag) {
                restoreOrder();
            }
            // Example: with C current at index 2 in [A,B,C,D], moving A from 0 to 3 gives
            // [B,C,D,A]; from < current makes it 1 and to 3 is above it, so C's new index is 1.
            if (from == currentIndex) {
                currentIndex = to;
            } else {
                if (from < currentIndex) {
                    currentIndex--;
                }
                if (to <= currentIndex) {
                    currentIndex++;
                }
            }
            nextIndex = nextShuffleIndex();
            if (isPlaying()) {
                updateTrackData(currentIndex);
                sendUiUpdate();
                savePosition();
            } else {
                prepareTrack(new PlayerPositionUpdater(this));
            }
        }
    }

    public void restoreQueue(int trackNumber, String[] uris, String[] albums, String[] titles, String[] artists,
                             String[] images, long[] rowIds, int[] durations) {
        // trackNumber 0 starts a new transfer by emptying the buffers; a negative value empties
        // them and stops; a positive one appends to what is already buffered.
        if (trackNumber <= 0) {
            urisList = new ArrayList<>();
            albumsList = new ArrayList<>();
            trackNamesList = new ArrayList<>();
            artistsList = new ArrayList<>();
            imagesList = new ArrayList<>();
            rowIdsList = new ArrayList<>();
            timesList = new ArrayList<>();
        }
        if (trackNumber < 0) {
            return;
        }
        urisList.addAll(Arrays.asList(uris));
        albumsList.addAll(Arrays.asList(albums));
        trackNamesList.addAll(Arrays.asList(titles));
        artistsList.addAll(Arrays.asList(artists));
        imagesList.addAll(Arrays.asList(images));
        for (long id : rowIds) {
            rowIdsList.add(Long.valueOf(id));
        }
        for (int duration : durations) {
            timesList.add(Integer.valueOf(duration));
        }
    }

    /**
     * Flag 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
     * from a non-activity context.
     */
    protected void startLockScreen(Context context) {
        syncLock();
        Intent intent = new Intent(context, LockScreen.class);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * The runnable goes to RunnableScheduler with an absolute time, time ms from now.
     */
    public void scheduleTimer(Context context, long time) {
        timerRunnable = new TimerPlayHandler(this);
        RunnableScheduler.getInstance(appContext).schedule(timerRunnable, System.currentTimeMillis() + time);
    }

    /**
     * Sets up everything the other methods rely on: static context, resources, equalizer values,
     * players, receivers, media controls and call-state listening; then it restores the queue and
     * saved state, reschedules or expires the sleep timer and finally runs callback.
     */
    protected void initService(Runnable callback) {
        ResourceHelper.init(getApplicationContext());
        AppConstants.isMainPackage = getPackageName().equals("com.belnevo.musix");
        idle = true;
        sendNotified = false;
        this.serviceCreating = true;
        startedFlag = false;
        Log.d("ServicePlayer", "Service onCreate()");
        appContext = this;
        selfRef = this;
        ActivityMain.init(appContext);
        String resourcePackage = PreferenceStore.getInstance(appContext).get(AppConstants.RESOURCE_PACKAGE_KEY, null);
        if (resourcePackage != null) {
            ResourceHelper.loadResources(resourcePackage, null);
        }
        ResourceHelper.displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        startTimeMillis = PreferenceStore.getInstance(appContext).get("com.belnevo.musix.standout_enable",
                System.currentTimeMillis());
        delayHandler = new Handler();
        // This replaces the start time just read with now and schedules the one-minute hide.
        resetStandOutTimer();
        equalizerHelper = new EqualizerSettings();
        equalizerHelper.load(this);
        eqBandsArray[0] = (short) equalizerHelper.band0;
        eqBandsArray[1] = (short) equalizerHelper.band1;
        eqBandsArray[2] = (short) equalizerHelper.band2;
        eqBandsArray[3] = (short) equalizerHelper.band3;
        eqBandsArray[4] = (short) equalizerHelper.band4;
        eqBandsArray[5] = (short) equalizerHelper.band5;
        eqBandsArray[6] = (short) equalizerHelper.band6;
        eqBandsArray[7] = (short) equalizerHelper.band7;
        eqBandsArray[8] = (short) equalizerHelper.balance;
        eqBandsArray[9] = (short) equalizerHelper.bassBoost;
        eqBandsArray[10] = (short) equalizerHelper.loudness;
        // mainPlayer is static and onDestroy sets it to null, so players are built here after a
        // fresh start.
        if (mainPlayer == null) {
            initPlayers(new GuardedRunnable(this, callback));
        }
        crossFadeLen = getCrossFadeMs();
        this.crossFadeManLen = getCrossFadeManLen();
        crossFadeOn = isCrossFade();
        fadePlayOn = isFadePlay();
        playlistDb = AudioLibraryHolder.getInstance(getApplicationContext());
        // The queue reload runs on its own thread while the rest of setup continues on this one.
        new Thread(new ReloadQueueRunnable(this)).start();
        new Handler(getMainLooper()).postDelayed(new EnableFlagRunnable(this), 500L);
        registerCommandReceiver();
        registerNoisyReceivers();
        registerMediaButton();
        registerMediaControls();
        activeCallback = callbackHandler;
        telephonyManager = (TelephonyManager) getSystemService("phone");
        if (telephonyManager != null) {
            try {
                // 32 is LISTEN_CALL_STATE, so only call-state changes reach phoneListener.
                telephonyManager.listen(phoneListener, 32);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (playlist == null) {
            Log.d("ServicePlayer", "OnCreate restoring playlist");
            playlist = playlistDb.loadPlaylist();
            Log.d("ServicePlayer", "OnCreate playlist size=" + (playlist == null ? 0 : playlist.size()));
        }
        // State is restored only when at least one entry is playable; countUnplayable also
        // refreshes the counter on the way.
        if (playlist != null && playlist.size() > countUnplayable()) {
            Log.d("ServicePlayer", "OnCreate restoring state");
            restoreState();
        }
        isShuffle();
        getRepeatMode();
        updateTrackData(currentIndex);
        long time = getTimerTime();
        boolean play = isTimerPlay();
        // A timer still in the future is rescheduled for its remaining time.
        if (time > System.currentTimeMillis()) {
            scheduleTimerMs(time - System.currentTimeMillis());
        } else if (time > 0L) {
            // the sleep timer expired while the service was not running
            if (play) {
                boolean exited = PreferenceStore.getInstance(appContext).get("com.belnevo.musix.action.service_exited",
                        false);
                if (activeCallback != null && !exited) {
                    Message msg = new Message();
                    msg.obj = new Integer[]{1, 0};
                    activeCallback.handleMessage(msg);
                }
            }
            cancelTimer();
        }
        requestStandOut();
        this.serviceCreating = false;
        // StopAndUpdateHandler runs two seconds after setup finishes.
        new Handler().postDelayed(new StopAndUpdateHandler(this), 2000L);
        // callback runs at the end unless startedFlag was set in the meantime.
        if (!startedFlag && callback != null) {
            callback.run();
        }
        registerUpdateReceiver();
    }

    /**
     * Decodes Base64 text holding a decimal millisecond value; non-numeric text throws
     * NumberFormatException, which is not caught here, and an already past time forces visualizer
     * mode 256 at once.
     */
    protected void setTimeOfSending(String encoded) {
        if (encoded == null) {
            return;
        }
        byte[] bytes = Base64.decode(encoded, 0);
        try {
            timeOfSending = Long.parseLong(new String(bytes, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (timeOfSending - System.currentTimeMillis() < 0L) {
            setVisSettingsTab(256);
        }
    }

    /**
     * Positions are applied one by one to a shrinking list, so each later position refers to the
     * list after the earlier removals.
     */
    public void removeTracks(int[] order) {
        for (int pos : order) {
            if (((HashMap) playlist.get(pos)).get("soundUri") == null
                    || ((String) ((HashMap) playlist.get(pos)).get("soundUri")).length() == 0) {
                unplayableCount--;
            }
            if (playlist != null && playlist.size() > pos) {
                playlist.remove(pos);
            }
            if (pos < currentIndex) {
                currentIndex--;
            }
        }
        playlistDirty = true;
        playlistDb.removeTracks(order);
        playlistDb.updatePlaylist(playlist);
        if (shuffleFlag) {
            shuffleCurrentPlaylist();
        } else {
            restoreOrder();
        }
        nextIndex = nextShuffleIndex();
        schedulePlaylistSave();
        updateTrackData(currentIndex);
    }

    public void playList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images,
                         long[] rowIds, int[] durations) {
        playList(uris, albums, titles, artists, images, rowIds, durations, -1);
    }

    /**
     * Entries buffered by restoreQueue come first, then the arrays given here, each ranked by its
     * position; the comparison with the current queue then decides how much is replaced.
     */
    public void playList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images,
                         long[] rowIds, int[] durations, int trackNumber) {
        isBatchPlaying = true;
        Log.d("ServicePlayer", "playList()");
        ArrayList list = new ArrayList<>();
        int order = 0;
        for (int i = 0; i < urisList.size(); i++) {
            HashMap map = new HashMap<>();
            map.put("soundUri", urisList.get(i));
            map.put("albomName", albumsList.get(i));
            map.put("trackName", trackNamesList.get(i));
            map.put("artistName", artistsList.get(i));
            map.put("albomImage", imagesList.get(i));
            map.put("row", "" + rowIdsList.get(i));
            map.put("time", "" + timesList.get(i));
            map.put("shuffle", "" + order);
            list.add(map);
            order++;
        }
        urisList = new ArrayList<>();
        albumsList = new ArrayList<>();
        trackNamesList = new ArrayList<>();
        artistsList = new ArrayList<>();
        imagesList = new ArrayList<>();
        rowIdsList = new ArrayList<>();
        timesList = new ArrayList<>();
        for (int i = 0; i < uris.length; i++) {
            HashMap map = new HashMap<>();
            map.put("soundUri", uris[i]);
            map.put("albomName", albums[i]);
            map.put("trackName", titles[i]);
            map.put("artistName", artists[i]);
            map.put("albomImage", images[i]);
            map.put("row", "" + rowIds[i]);
            map.put("time", "" + durations[i]);
            map.put("shuffle", "" + order);
            list.add(map);
            order++;
        }
        int comparison = comparePlaylists(playlist, list);
        // Different tracks: replace the queue, start at trackNumber or 0, and save it, reshuffling
        // when shuffle is on.
        if (comparison == 3) {
            playlist = list;
            seekPosition = 0;
            if (trackNumber >= 0) {
                currentIndex = trackNumber;
            } else {
                currentIndex = 0;
            }
            savePlaylist(list);
        } else if (comparison == 2) {
            seekPosition = 0;
            String soundUri = (String) ((HashMap) playlist.get(currentIndex)).get("soundUri");
            playlist = list;
            arrangePlaylist(list, soundUri, trackNumber);
        } else {
            seekPosition = 0;
            playlist = list;
            schedulePlaylistSave();
        }
        // Counted again, since the new entries may lack files.
        unplayableCount = countUnplayable();
        if (notificationHelper == null && list.size() > unplayableCount) {
            Log.d("ServicePlayer", "playList() new notification");
            ensureNotification();
        }
    }

    /**
     * Acts only while a notification exists and has not been dismissed, and returns false in every
     * case; msg.obj is an Integer array of command and argument.
     */
    protected boolean handleServiceMessage(Message msg) {
        if (notificationHelper != null && !notificationHelper.dismissed) {
            int command = ((Integer[]) msg.obj)[0];
            ((Integer[]) msg.obj)[1].intValue();
            switch (command) {
                case 1:
                    // Headset key commands play the beep first and run their action from its
                    // completion, or at once when no beep plays.
                    playHeadsetBeep(appContext, new PlaybackResumer(this));
                    break;
                case 2:
                    playHeadsetBeep(appContext, new StopPlaybackRunnable(this));
                    break;
                case 3:
                    playHeadsetBeep(appContext, new PlaybackStopper(this));
                    break;
                // Commands 4 and 5 start repeating progress tasks for a held key; command 9
                // removes both and clears the seek flags.
                case 4:
                    pendingHandler = new Handler();
                    pendingRunnable2 = new ProgressTicker(this);
                    seeking = true;
                    pendingHandler.post(pendingRunnable2);
                    break;
                case 5:
                    pendingHandler = new Handler();
                    pendingRunnable = new ProgressUpdater(this);
                    seeking = true;
                    pendingHandler.post(pendingRunnable);
                    break;
                case 6:
                    playHeadsetBeep(appContext, new PreviousKeyHandler(this));
                    break;
                case 7:
                    playHeadsetBeep(appContext, new NextKeyHandler(this));
                    break;
                case 8:
                    playHeadsetBeep(appContext, new PlayToggleHandler(this));
                    break;
                case 9:
                    seeking = false;
                    try {
                        seekPastEnd = false;
                        if (notificationHelper != null) {
                            notificationHelper.setPlaying(false);
                        }
                        updateUi();
                        if (pendingRunnable != null) {
                            pendingHandler.removeCallbacks(pendingRunnable);
                            pendingRunnable = null;
                        }
                        if (pendingRunnable2 != null) {
                            pendingHandler.removeCallbacks(pendingRunnable2);
                            pendingRunnable2 = null;
                        }
                        pendingHandler = null;
                        seekCount = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Media controls are torn down at once and registered again 500 ms later.
                case 10:
                    releaseMediaSession();
                    new Handler().postDelayed(new MediaControlsRegistrar(this), 500L);
                    break;
                // 100 and 101 clear headsetConnected and may pause, 111 sets it and may resume,
                // and 112 refreshes and may resume; each action is gated by its own preference,
                // which defaults to true.
                case 100:
                case 101:
                    headsetConnected = false;
                    if (getSharedPreferences(AppConstants.getPreferencesName(), 4)
                            .getBoolean(getResources().getString(
                                    ResourceHelper.getStringId("preference_key_pause_on_headset_disconnect")), true)) {
                        pauseOnHeadset();
                    }
                    break;
                case 111:
                    headsetConnected = true;
                    if (getSharedPreferences(AppConstants.getPreferencesName(), 4)
                            .getBoolean(getResources().getString(
                                    ResourceHelper.getStringId("preference_key_resume_on_headset_connect")), true)) {
                        resumePlaying();
                    }
                    break;
                case 112:
                    updateUi();
                    if (getSharedPreferences(AppConstants.getPreferencesName(), 4)
                            .getBoolean(getResources().getString(
                                    ResourceHelper.getStringId("preference_key_resume_on_bt_headset_connect")), true)) {
                        resumePlaying();
                    }
                    new Thread(new ServiceExitReset(this)).start();
                    break;
                case 113:
                case 114:
                    updateUi();
                    break;
                default:
                    break;
            }
            return false;
        }
        return false;
    }

    protected void registerMediaButton() {
        ((AudioManager) getSystemService("audio"))
                .registerMediaButtonEventReceiver(new ComponentName(this, RemoteMediaControlReceiver.class));
    }

    /**
     * Works only while timeOfSending lies in the future and the service is not exiting.
     */
    protected void postStandOutCommand(int command) {
        if (timeOfSending > System.currentTimeMillis() && !prepareToExit) {
            pendingCommand = command;
            messageCallback.handleMessage(new Message());
        }
    }

    /**
     * Re-enables the keyguard, then shows the lock screen when its preference is on. With the hide
     * preference on, it shows only while playing or within a minute of the last pause or stop.
     */
    protected void showLockScreenIfNeeded(Context context) {
        if (!lockScreenDisabled) {
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
            }
            if (getSharedPreferences(AppConstants.getPreferencesName(), 4)
                    .getBoolean(getResources().getString(ResourceHelper.getStringId("preference_key_lockscreen")), true)) {
                boolean hideWhenIdle = getSharedPreferences(AppConstants.getPreferencesName(), 4)
                        .getBoolean(getResources().getString(ResourceHelper.getStringId("preference_key_lockscreen_hide")),
                                true);
                long idleTime = System.currentTimeMillis() - startTimeMillis;
                if (hideWhenIdle) {
                    if (isPlaying() || idleTime < TimeUnit.MINUTES.toMillis(1L)) {
                        startLockScreen(context);
                        showStandOutWindow();
                    }
                } else {
                    startLockScreen(context);
                    showStandOutWindow();
                }
            }
        }
    }

    /**
     * Loads the current track without starting it; taskRun goes to PrepareTracksListener, and the
     * position is saved as soon as loading starts.
     */
    public void prepareTrack(Runnable taskRun) {
        synchronized (playerLock) {
            try {
                // A track is loaded only when the player is not playing, so a playing track is
                // never interrupted. PrepareTracksListener continues after preparation.
                if (mainPlayer == null || !mainPlayer.isPlaying()) {
                    Log.i("ServicePlayer", "prepareTracksData()::currentSongIndex = " + currentIndex);
                    mainPlayer.reset();
                    mainPlayer.setDataSource((String) ((HashMap) playlist.get(currentIndex)).get("soundUri"));
                    isSilentPlayerReady = false;
                    mainPlayer.setOnPreparedListener(new PrepareTracksListener(this, taskRun));
                    mainPlayer.prepareAsync();
                    savePosition();
                    return;
                }
                Log.i("ServicePlayer", "prepareTracksData() restrict preparations - already playing");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends buffered chunks, then the given arrays, each ranked at the current queue size so new
     * entries come after the existing ranks; saves the queue and, when nothing plays, reloads the
     * current track.
     */
    public void enqueueList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images,
                            long[] rowIds, int[] durations) {
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        int i = 0;
        int j = 0;
        try {
            for (; j < urisList.size(); j++) {
                HashMap map = new HashMap<>();
                map.put("soundUri", urisList.get(j));
                map.put("albomName", albumsList.get(j));
                map.put("trackName", trackNamesList.get(j));
                map.put("artistName", artistsList.get(j));
                map.put("albomImage", imagesList.get(j));
                map.put("row", "" + rowIdsList.get(j));
                map.put("time", "" + timesList.get(j));
                map.put("shuffle", "" + playlist.size());
                playlist.add(map);
            }
            urisList = new ArrayList<>();
            albumsList = new ArrayList<>();
            trackNamesList = new ArrayList<>();
            artistsList = new ArrayList<>();
            imagesList = new ArrayList<>();
            rowIdsList = new ArrayList<>();
            timesList = new ArrayList<>();
            for (; i < uris.length; i++) {
                Log.d("ServicePlayer", "playList()");
                HashMap map = new HashMap<>();
                map.put("soundUri", uris[i]);
                map.put("albomName", albums[i]);
                map.put("trackName", titles[i]);
                map.put("artistName", artists[i]);
                map.put("albomImage", images[i]);
                map.put("row", "" + rowIds[i]);
                map.put("time", "" + durations[i]);
                map.put("shuffle", "" + playlist.size());
                playlist.add(map);
                if (((String) map.get("soundUri")).length() == 0) {
                    unplayableCount++;
                }
            }
            savePlaylist(playlist);
            if (notificationHelper == null && playlist != null && playlist.size() > unplayableCount) {
                ensureNotification();
            }
            nextIndex = nextShuffleIndex();
            playlistDirty = true;
            // Not playing: the current track is reloaded; playing: only the UI is refreshed, so
            // the running track is not interrupted.
            if (!isPlaying()) {
                prepareTrack(new PlayerPositionUpdater(this));
            } else {
                updateTrackData(currentIndex);
                sendUiUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ComponentName getMediaButtonComponent() {
        return new ComponentName(getPackageName(), RemoteMediaControlReceiver.class.getName());
    }

    protected void createMediaReceiver() {
        mediaReceiver = new RemoteMediaControlReceiver();
    }

    /**
     * Highest filter priority, so this receiver is offered media buttons before receivers at lower
     * priorities; an old RemoteControlClient is unregistered before the new one is registered.
     */
    protected void registerMediaControls() {
        IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_BUTTON");
        filter.setPriority(Integer.MAX_VALUE);
        audioManager = (AudioManager) getSystemService("audio");
        ComponentName mediaButtonComponent = getMediaButtonComponent();
        if (mediaReceiver == null) {
            createMediaReceiver();
            registerReceiver(mediaReceiver, filter);
        }
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
        intent.setComponent(mediaButtonComponent);
        PendingIntent pendingIntent = createPendingIntent(intent);
        if (mediaControlClient != null) {
            audioManager.unregisterRemoteControlClient(mediaControlClient);
        }
        mediaControlClient = new RemoteControlClient(pendingIntent);
        audioManager.registerRemoteControlClient(mediaControlClient);
        mediaControlClient.setTransportControlFlags(255);
    }

    protected void unregisterMediaControls() {
        audioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, RemoteMediaControlReceiver.class));
    }

    /** Loads the track at index into the player without starting it, unless something plays. */
    final void loadTrack(int index) {
        if (playlist != null && index >= 0 && index < playlist.size()) {
            currentIndex = index;
            prepareTrack((Runnable) null);
        }
    }

    public void prepareCurrentTrack() {
        prepareTrack((Runnable) null);
    }

    /**
     * Reads the saved playlist id, index, position, time and name, then loads the track without
     * starting it.
     */
    public void restoreState() {
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        playlistId = store.get("com.belnevo.musix.turn_id", 0);
        currentIndex = store.get("com.belnevo.musix.position", 0);
        seekPosition = store.get("com.belnevo.musix.current_time", 0);
        timeOfSending = store.get("com.belnevo.musix.time_od_sending", 0L);
        playlistNameText = store.get("com.belnevo.musix.current_playlist_name", "");
        nextIndex = nextShuffleIndex();
        prepareTrack(new PlayerPositionUpdater(this));
    }

    /**
     * A pending release task is cancelled and the static references dropped; a new visualizer is
     * set up only when no handler exists yet and the 0x100 flag is clear.
     */
    protected void restartVisualizer() {
        if (visualizerTask != null) {
            visualizerTask.cancel(true);
            visualizerTask = null;
            visualizer = null;
        }
        if (visualizerHandler == null && (visFlags & 0x100) == 0) {
            visualizerHandler = new Handler(Looper.getMainLooper());
            visualizerHandler.post(new VisualizerSetupTask(this));
        }
    }

    /**
     * Rebuilds the notification when a helper exists, then asks both widget classes to refresh.
     */
    protected void updateWidgets() {
        try {
            if (notificationHelper != null) {
                notificationHelper.callback = new NotificationCreatedTask(this);
                notificationHelper.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent widgetUpdate = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        widgetUpdate.setComponent(new ComponentName(this, getSmallWidgetClass()));
        sendBroadcast(widgetUpdate);
        widgetUpdate.setComponent(new ComponentName(this, getMediumWidgetClass()));
        sendBroadcast(widgetUpdate);
    }

    protected String getSmallWidgetClass() {
        return "com.belnevo.musix.widgets.SmallWidget";
    }

    protected String getMediumWidgetClass() {
        return "com.belnevo.musix.widgets.MediumWidget";
    }

    protected void requestStandOut() {
        postStandOutCommand(-1);
    }

    /**
     * Closes the SquareWindow; toggleStandOut calls it when switching the feature off.
     */
    protected void showStandOutWindow() {
        StandOutWindow.close(this, SquareWindow.class);
    }

    /**
     * Example for mode 1: with five tracks, rank 3 advances and rank 4 stops and reports, unless
     * shuffle is on, which always advances. Any other mode replays the current track with the
     * manual length after a short tail and crossFadeLen otherwise.
     */
    public void playNextOnCompletion() {
        if (repeatMode == 0) {
            bluetoothNotifyChange("com.android.music.playbackcomplete", 1);
            advanceTrack(true, !crossFadeTail);
        } else if (repeatMode == 1) {
            if (playlist.size() > currentIndex
                    && (Integer.parseInt((String) ((HashMap) playlist.get(currentIndex)).get("shuffle"))
                    < playlist.size() - 1 || isShuffle())) {
                bluetoothNotifyChange("com.android.music.playbackcomplete", 1);
                advanceTrack(true, !crossFadeTail);
            } else {
                PlaybackReporter.getInstance(appContext).report(3, getArtistName(), getAlbumName(), getTrackName(),
                        getTrackTime(), mainPlayer.getCurrentPosition());
                stopPlayback();
                bluetoothNotifyChange("com.android.music.playbackcomplete", 4);
            }
        } else {
            seekPosition = 0;
            trackSwitched = true;
            PlaybackReporter.getInstance(appContext).report(3, getArtistName(), getAlbumName(), getTrackName(),
                    getTrackTime(), mainPlayer.getCurrentPosition());
            bluetoothNotifyChange("com.android.music.playbackcomplete", 1);
            playFrom(currentIndex, crossFadeTail ? crossFadeManLen : crossFadeLen, crossFadeOn || fadePlayOn, true);
        }
    }

    /**
     * Runs full setup on the first bind, then makes sure the service is in the foreground; if
     * startForeground fails, the notification is rebuilt and shown.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("ServicePlayer", "Service onBind()");
        if (!sendNotified) {
            initService((Runnable) null);
        }
        if (!prepareToExit && notificationHelper != null) {
            if (notificationHelper.getNotification() == null) {
                showNotification();
            } else {
                try {
                    startForeground(notificationHelper.getRegularId(), notificationHelper.getNotification());
                } catch (Exception e) {
                    notificationHelper.build();
                    showNotification();
                }
            }
        }
        return binder;
    }

    /**
     * Without crossfade the next track follows at once. With crossfade on and the scheduled
     * crossfade not yet done, MissedCrossfadeHandler runs 500 ms later, and the wake lock lasts
     * 700 ms, longer than that delay.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (!crossFadeOn) {
            Log.i("ServicePlayer", "onCompletion " + currentIndex);
            Log.d("ServicePlayer", "Crossfade scheduled tuned off - switching plain");
            seekPosition = 0;
            playNextOnCompletion();
        } else if (!crossFadeDone) {
            new Handler(getMainLooper()).postDelayed(new MissedCrossfadeHandler(this), 500L);
            ((PowerManager) getSystemService("power")).newWakeLock(536870913, "").acquire(700L);
        } else {
            Log.d("ServicePlayer", "Crossfade scheduled seems to worked out");
            fadeManual = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Saves state synchronously and releases players, effects, receivers and the notification;
     * PreferenceStore is cleared only after the final commit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ServicePlayer", "onDestroy");
        playState = 0;
        sendNotified = false;
        idle = true;
        progressHandler = null;
        if (commandHandler != null) {
            commandHandler.removeCallbacksAndMessages(null);
            commandHandler.getLooper().quit();
        }
        commandHandler = null;
        activeCallback = null;
        cancelTimerRunnable(); // the stored end time lets the next start schedule it again
        releaseMediaSession();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusHandler);
        }
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, 0);
        }
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        if (commandReceiver != null) {
            unregisterReceiver(commandReceiver);
        }
        if (updateReceiver != null) {
            try {
                unregisterReceiver(updateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        headsetReceiver = null;
        noisyReceiver = null;
        bluetoothReceiver = null;
        commandReceiver = null;
        Log.d("ServicePlayer", "Service onDestroy()");
        synchronized (playerLock) {
            try {
                if (mainPlayer != null && mainPlayer.isPlaying()) {
                    pausePlayback();
                }
                if (nextPlayer != null && nextPlayer.isPlaying()) {
                    nextPlayer.stop();
                }
                saveNowPlayingPrefs(true);
                updateTrackData(currentIndex);
                if (nextPlayer != null) {
                    nextPlayer.release();
                }
                nextPlayer = null;
                if (mainPlayer != null) {
                    mainPlayer.release();
                }
                mainPlayer = null;
                for (int i = 0; i < 2; i++) {
                    if (silentPlayerList[i] != null) {
                        silentPlayerList[i].release();
                    }
                    silentPlayerList[i] = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bassBoostMain != null) {
                bassBoostMain.release();
            }
            if (equalizerMain != null) {
                equalizerMain.release();
            }
            if (bassBoostNext != null) {
                bassBoostNext.release();
            }
            if (equalizerNext != null) {
                equalizerNext.release();
            }
        }
        if (notificationHelper != null) {
            notificationHelper.setPrepareToExit(true);
            notificationHelper.release(this);
        }
        stopForeground(true);
        notificationHelper = null;
        playlist = null;
        PreferenceStore.clearInstance();
        if (playlistDb != null) {
            playlistDb.close();
        }
    }

    /**
     * Most errors are only logged; a dead media server resets the player and reloads the current
     * track.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.e("MPlayer.OnErrorListener", "Error what = " + what + " extra = " + extra);
        switch (what) {
            case -1010:
                Log.e("MPlayer.OnErrorListener", "MEDIA_ERROR_UNSUPPORTED");
                break;
            case -1007:
                Log.e("MPlayer.OnErrorListener", "MEDIA_ERROR_MALFORMED");
                break;
            case -1004:
                Log.e("MPlayer.OnErrorListener", "MEDIA_ERROR_IO");
                break;
            case -110:
                Log.e("MPlayer.OnErrorListener", "MEDIA_ERROR_TIMED_OUT");
                break;
            case 1:
                Log.e("MPlayer.OnErrorListener", "MEDIA_ERROR_UNKNOWN");
                break;
            case 100:
                synchronized (playerLock) {
                    player.reset();
                    Log.e("MPlayer.OnErrorListener", "MEDIA_ERROR_SERVER_DIED");
                    // After server death the player is unusable until reset, so it is reset and
                    // the current track prepared again.
                    prepareTrack(new PlayerPositionUpdater(this));
                }
                break;
            case 200:
                Log.e("MPlayer.OnErrorListener", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            default:
                Log.e("MPlayer.OnErrorListener", "Undocumented error");
                break;
        }
        if (player != null) {
            synchronized (playerLock) {
                try {
                    Log.e("MPlayer.OnErrorListener", "Session ID = " + player.getAudioSessionId());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // for it.
        return true;
    }

    /**
     * Runs the position-save task at once, outside its usual schedule.
     */
    @Override
    public void onLowMemory() {
        lowMemoryRunnable.run();
    }

    /**
     * Empty, because each load installs its own OnPreparedListener.
     */
    @Override
    public void onPrepared(MediaPlayer player) {}

    /**
     * Ignored while exiting. Setup happens on the first start, and the command then runs from a
     * callback; later commands go straight to CommandHandler.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ServicePlayer",
                "onStartCommand " + (intent == null ? "null" : String.valueOf(intent.getIntExtra("command", 0))));
        AppConstants.isMainPackage = getPackageName().equals("com.belnevo.musix");
        if (prepareToExit) {
            return 1;
        }
        boolean screenCommand;
        boolean playbackCommand;
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals(AppConstants.getServiceCommandAction())) {
            int command = intent.getIntExtra("command", 0);
            // Command 114 marks commands as not allowed and counts as a screen command, as does
            // 113.
            commandAllowed = command != 114;
            screenCommand = command == 113 || !commandAllowed;
            playbackCommand = command == 3 || command == 4 || command == 5;
        } else {
            playbackCommand = false;
            screenCommand = false;
        }
        // Playback commands 3, 4 and 5 always show the notification; screen commands do so only
        // while allowed.
        if (!prepareToExit && (playbackCommand || screenCommand && commandAllowed)) {
            showNotification();
        }
        boolean handlerExisted;
        if (commandHandler == null) {
            HandlerThread thread = new HandlerThread(AppConstants.getHandlerThreadName(), 10);
            thread.start();
            Looper looper = thread.getLooper();
            commandHandler = new CommandHandler(looper);
            handlerExisted = false;
        } else {
            handlerExisted = true;
        }
        // After stopService recorded an exit, only playback commands start things again.
        if (PreferenceStore.getInstance(this).get("com.belnevo.musix.action.service_exited", false) && !playbackCommand) {
            return 1;
        }
        // First start: full setup, after which DelayedCommandRunnable runs the command.
        if (notificationHelper == null && !serviceCreating && !screenCommand) {
            Log.d("ServicePlayer", "Restoring state");
            serviceCreating = true;
            initService(new DelayedCommandRunnable(this, intent, startId));
        } else {
            stopStandOutIfNeeded();
            if (handlerExisted) {
                handleCommandIntent(intent, startId);
            } else {
                initService(new StartCommandRunnable(this, intent, startId));
            }
        }
        // 1 is START_STICKY, so the system recreates the service after killing it.
        return 1;
    }

    @Override
    @TargetApi(14)
    public void onTaskRemoved(Intent intent) {
        Log.e("ServicePlayer", "onTaskRemoved()");
        super.onTaskRemoved(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("ServicePlayer", "Service onUnbind()");
        super.onUnbind(intent);
        return true;
    }

    /**
     * 0 when there is no player, the queue is empty or the player throws.
     */
    public long getTrackDuration() {
        synchronized (playerLock) {
            long duration = 0L;
            if (mainPlayer != null) {
                try {
                    if (playlist != null && playlist.size() > 0) {
                        duration = mainPlayer.getDuration();
                    }
                } catch (Exception e) {
                    Log.e("ServicePlayer", "getDuration():::ERROR:::" + e.toString());
                }
            }
            return duration;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int playlistSize() {
        return playlist == null ? 0 : playlist.size();
    }

    public void updateUi() {
        updateTrackData(currentIndex);
    }

    /**
     * Records the exit before stopping, so onStartCommand ignores non-playback commands until
     * wasServiceExited clears the flag.
     */
    @Override
    public boolean stopService(Intent intent) {
        Log.i("ServicePlayer", "stopService");
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        store.put("com.belnevo.musix.action.service_exited", true);
        store.apply();
        saveNowPlaying();
        stopSelf();
        return super.stopService(intent);
    }

    /**
     * Reports the current index, play or pause and the track's row id; skipped while a batch is
     * playing.
     */
    public void sendUiUpdate() {
        if (isBatchPlaying) {
            return;
        }
        try {
            Intent intent = new Intent(AppConstants.getUiUpdateAction());
            intent.setComponent(new ComponentName(appContext, AppConstants.getUiUpdateReceiverClass()));
            intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.position", currentIndex);
            if (isPlaying()) {
                intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.action", 1);
            } else {
                intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.action", 0);
            }
            intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.position.rowid", getCurrentTrackRowId());
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the stored setting, closes or requests the window, and rebroadcasts.
     */
    protected void toggleStandOut() {
        if (isStandOutEnabled()) {
            setStandOutEnabled(false);
            showStandOutWindow();
        } else {
            setStandOutEnabled(true);
            requestStandOut();
        }
        updateTrackData(currentIndex);
    }

    public int getFlavor() {
        return flavor;
    }

    /**
     * Runs on the HandlerThread from onStartCommand; msg.obj holds {command, step}, and step is
     * not read here.
     */
    public class CommandHandler extends Handler {
        public CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int command = ((int[]) msg.obj)[0];
            Log.d("ServicePlayer", "ServiceHandler command " + command);
            try {
                switch (command) {
                    // 3 toggles between pause and playing the current track.
                    case 3:
                        if (ServicePlayer.this.isPlaying()) {
                            ServicePlayer.this.pausePlayback();
                            return;
                        }
                        ServicePlayer.playTrack(ServicePlayer.this, ServicePlayer.this.currentIndex);
                        return;
                    case 4:
                        ServicePlayer.this.playNext();
                        return;
                    case 5:
                        ServicePlayer.this.playPrevious();
                        return;
                    case 8:
                        ServicePlayer.this.seekToFraction(8);
                        return;
                    case 9:
                        ServicePlayer.this.seekToFraction(9);
                        return;
                    case 10:
                        ServicePlayer.this.seekToFraction(10);
                        return;
                    case 11:
                        ServicePlayer.this.seekToFraction(11);
                        return;
                    // 12 reaches seekToFraction's default branch and seeks to the start.
                    case 12:
                        ServicePlayer.this.seekToFraction(12);
                        return;
                    case 13:
                        ServicePlayer.this.toggleStandOut();
                        return;
                    case 113:
                    case 114:
                        ServicePlayer.this.updateUi();
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binder interface of the service; it holds the service through a WeakReference, so it does
     * not keep the service reachable. Most calls that change state run wakeUp first.
     */
    static class PlayerBinder extends UpdateService.Stub {
        WeakReference owner;

        PlayerBinder(ServicePlayer service) {
            owner = new WeakReference<>(service);
        }

        @Override
        public boolean isPlayingOrQueued() {
            return ((ServicePlayer) owner.get()).isPlayingOrQueued();
        }

        @Override
        public boolean hasPlaylist() {
            ((ServicePlayer) owner.get()).wakeUp();
            return ((ServicePlayer) owner.get()).hasPlaylist();
        }

        @Override
        public int getPlayerPosition() {
            return ((ServicePlayer) owner.get()).getPlayerPosition();
        }

        @Override
        public int getCurrentTrackIndex() {
            return ((ServicePlayer) owner.get()).getCurrentIndex();
        }

        @Override
        public void seekToStart() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).seekToStart();
        }

        @Override
        public void clearFirstRun() {
            ((ServicePlayer) owner.get()).clearFirstRun();
        }

        @Override
        public long getDurationMs() {
            return ((ServicePlayer) owner.get()).getTrackDuration();
        }

        @Override
        public int getQueueSize() {
            return ((ServicePlayer) owner.get()).playlistSize();
        }

        @Override
        public int countUnplayable() {
            return ((ServicePlayer) owner.get()).countUnplayable();
        }

        @Override
        public void logStartForeground() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).logStartForeground();
        }

        @Override
        public void noOp() {
            ((ServicePlayer) owner.get()).noOp();
        }

        @Override
        public void clearPlayQueue() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).clearPlaylist();
        }

        @Override
        public void prepareCurrentTrack() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).prepareCurrentTrack();
        }

        @Override
        public boolean hasPlaybackStarted() {
            return ((ServicePlayer) owner.get()).hasPlaybackStarted();
        }

        @Override
        public String getNextTrackText() {
            return ((ServicePlayer) owner.get()).getNextTrackText();
        }

        @Override
        public String getPositionText() {
            return ((ServicePlayer) owner.get()).getPositionText();
        }

        @Override
        public int getTrackTime() {
            return ((ServicePlayer) owner.get()).getTrackTime();
        }

        @Override
        public String getFileInfoText() {
            return ((ServicePlayer) owner.get()).getFileInfoText();
        }

        @Override
        public String getPlaylistName() {
            return ((ServicePlayer) owner.get()).getPlaylistName();
        }

        @Override
        public int getPlaybackPosition() {
            return ((ServicePlayer) owner.get()).getPlaybackPosition();
        }

        @Override
        public int getPlayState() {
            return ((ServicePlayer) owner.get()).getPlaybackState();
        }

        @Override
        public String getAlbumImagePath() {
            return ((ServicePlayer) owner.get()).getAlbumImagePath();
        }

        @Override
        public void reload() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).restoreState();
        }

        /**
         * The binder returns the library's top entry as a key and value pair.
         */
        @Override
        public String[] getTopEntryPair() {
            return ((ServicePlayer) owner.get()).getFirstEntryPairA();
        }

        @Override
        public String[] getTopNamedEntryPair() {
            return ((ServicePlayer) owner.get()).getFirstEntryPairB();
        }

        @Override
        public void sendUiUpdate() {
            ((ServicePlayer) owner.get()).sendUiUpdate();
        }

        @Override
        public void removeTrack(int trackNumber) {
            ((ServicePlayer) owner.get()).removeTrack(trackNumber);
        }

        /**
         * The second argument is not used; the track plays with the default short fade.
         */
        @Override
        public void playTrack(int trackNumber, int unused) {
            ((ServicePlayer) owner.get()).wakeUp();
            ServicePlayer.playTrack((ServicePlayer) owner.get(), trackNumber);
        }

        @Override
        public void applyEqualizer(int first, int second, int third, int forth, int fifth, int sixth, int seventh,
                                      int eighth, int ninth, int tenth, int eleventh, boolean value) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setEqualizerBands(first, second, third, forth, fifth, sixth, seventh, eighth,
                    ninth, tenth, eleventh, value);
        }

        @Override
        public void setTrackSoundUri(int trackNumber, String soundUri) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setTrackSoundUri(trackNumber, soundUri);
        }

        @Override
        public void setBalance(int value, boolean enabled) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setBalance(value, enabled);
        }

        @Override
        public void restoreQueue(int trackNumber, String[] uris, String[] albums, String[] titles, String[] artists,
                                 String[] images, long[] rowIds, int[] durations) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).restoreQueue(trackNumber, uris, albums, titles, artists, images, rowIds,
                    durations);
        }

        /**
         * Forwards the encoded text to setTimeOfSending.
         */
        @Override
        public void openFile(String encoded) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setTimeOfSending(encoded);
        }

        @Override
        public void saveOscilloscopeVisualizer(String name, int color, int shadow, boolean hasShadow, boolean filled,
                                     int transparency, int graphStep, boolean hasEcho, boolean darkenArt) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).standOutHandlerRef.saveVisualizer(name, color, shadow, hasShadow, filled,
                    transparency, graphStep, hasEcho, darkenArt);
        }

        @Override
        public void updateTagInfo(String targetUri, String title, String artist, String album, String image) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).updateTrackMetadata(targetUri, title, artist, album, image);
        }

        @Override
        public void saveWaveVisualizer(String name, int[] colors, boolean plumEnabled, int plumColor, boolean shadowEnabled,
                                       int shadowColor, boolean additionalLines, boolean filled, boolean darkenArt) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).playlistHandlerRef.saveVisualizer(name, colors, plumEnabled, plumColor,
                    shadowEnabled, shadowColor, additionalLines, filled, darkenArt);
        }

        @Override
        public void setCrossFade(boolean crossFade, int ms) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setCrossFade(crossFade, ms);
        }

        @Override
        public void removeTracks(int[] order) {
            ((ServicePlayer) owner.get()).removeTracks(order);
        }

        @Override
        public void playList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images,
                             long[] rowIds, int[] durations) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).playList(uris, albums, titles, artists, images, rowIds, durations);
        }

        @Override
        public void playList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images,
                             long[] rowIds, int[] durations, int trackNumber) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).playList(uris, albums, titles, artists, images, rowIds, durations,
                    trackNumber);
        }

        @Override
        public byte[] getCoverImage(boolean isA) {
            return ((ServicePlayer) owner.get()).getCoverBytes(isA);
        }

        @Override
        public String[] getTrackPaths() {
            return ((ServicePlayer) owner.get()).getSoundUris();
        }

        @Override
        public boolean isAudioFxEnabled() {
            return ((ServicePlayer) owner.get()).isAudioFxEnabled();
        }

        /**
         * Ends the whole process without running onDestroy.
         */
        @Override
        public void shutdown() {
            ((ServicePlayer) owner.get()).killProcess();
        }

        @Override
        public void enterIdle() {
            ((ServicePlayer) owner.get()).enterIdle();
        }

        @Override
        public void wakeUp() {
            ((ServicePlayer) owner.get()).wakeUp();
        }

        @Override
        public void setPendingPlay() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setPendingPlay();
        }

        @Override
        public boolean wasServiceExited() {
            return ((ServicePlayer) owner.get()).wasServiceExited();
        }

        @Override
        public long getTimerTime() {
            return ((ServicePlayer) owner.get()).getTimerTime();
        }

        @Override
        public int getTimerLast() {
            return ((ServicePlayer) owner.get()).getTimerLast();
        }

        @Override
        public boolean isTimerPlay() {
            return ((ServicePlayer) owner.get()).isTimerPlay();
        }

        @Override
        public void cancelSleepTimer() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).cancelTimer();
        }

        @Override
        public boolean isFadePlay() {
            return ((ServicePlayer) owner.get()).isFadePlay();
        }

        @Override
        public boolean isCrossfadeEnabled() {
            return ((ServicePlayer) owner.get()).isCrossFade();
        }

        @Override
        public int getCrossFadeMs() {
            return ((ServicePlayer) owner.get()).getCrossFadeMs();
        }

        @Override
        public int getCrossFadeManLen() {
            return ((ServicePlayer) owner.get()).getCrossFadeManLen();
        }

        @Override
        public boolean isOptionEnabled() {
            return ((ServicePlayer) owner.get()).isOptionEnabled();
        }

        @Override
        public String getCurrentPath() {
            return ((ServicePlayer) owner.get()).getCurrentSoundUri();
        }

        @Override
        public boolean isTrackPrepared() {
            return ((ServicePlayer) owner.get()).isTrackPrepared();
        }

        @Override
        public boolean isStandOutEnabled() {
            return ((ServicePlayer) owner.get()).isStandOutEnabled();
        }

        @Override
        public void stopStandOutIfNeeded() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).stopStandOutIfNeeded();
        }

        @Override
        public int getVisualizerMode() {
            return ((ServicePlayer) owner.get()).getVisSettingsTab();
        }

        @Override
        public void addDefaultOscilloscopeVisualizers() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).standOutHandlerRef.addDefaultVisualizers();
        }

        @Override
        public void addDefaultWaveVisualizers() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).playlistHandlerRef.addDefaultVisualizers();
        }

        @Override
        public String[] getOscilloscopeVisualizerNames() {
            return ((ServicePlayer) owner.get()).standOutHandlerRef.getVisualizerNames();
        }

        @Override
        public String[] getWaveVisualizerNames() {
            return ((ServicePlayer) owner.get()).playlistHandlerRef.getVisualizerNames();
        }

        @Override
        public void restartVisualizer() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).restartVisualizer();
        }

        @Override
        public int getReporterMode() {
            return ((ServicePlayer) owner.get()).getReporterMode();
        }

        @Override
        public void postTrackChange() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).postTrackChange();
        }

        @Override
        public int getFlavor() {
            return ((ServicePlayer) owner.get()).getFlavor();
        }

        @Override
        public void clearStandOutHelp() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).clearStandOutHelp();
        }

        @Override
        public long getStandOutDeadline() {
            return ((ServicePlayer) owner.get()).getStandOutDeadline();
        }

        @Override
        public void updateWidgets() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).updateWidgets();
        }

        @Override
        public void updateTrackData(int trackNumber) {
            ((ServicePlayer) owner.get()).wakeUp();
            ServicePlayer.updateTrackData((ServicePlayer) owner.get(), trackNumber);
        }

        @Override
        public void moveTrack(int from, int to) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).moveTrack(from, to);
        }

        @Override
        public void setTimer(int seconds, boolean play) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setTimer(seconds, play);
        }

        @Override
        public void setPlaylistName(String name) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setPlaylistNameValue(name);
        }

        @Override
        public void setShuffle(boolean shuffle) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).applyShuffle(shuffle);
        }

        @Override
        public void enqueueList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images,
                                long[] rowIds, int[] durations) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).enqueueList(uris, albums, titles, artists, images, rowIds, durations);
        }

        @Override
        public int pausePlayback() {
            ((ServicePlayer) owner.get()).wakeUp();
            return ((ServicePlayer) owner.get()).pausePlayback();
        }

        /**
         * Goes through scrollForwardTo, so a position past the end skips to the next track.
         */
        @Override
        public void seekTo(int position) {
            ((ServicePlayer) owner.get()).wakeUp();
            ServicePlayer.scrollForwardTo((ServicePlayer) owner.get(), position);
        }

        @Override
        public void saveVisSettings(int position, int tab) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).saveVisSettings(position, tab);
        }

        @Override
        public void setFadePlayOn(boolean fadePlayOn) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setFadePlayOn(fadePlayOn);
        }

        @Override
        public String[] getOscilloscopeVisualizerSettings(String name) {
            return ((ServicePlayer) owner.get()).standOutHandlerRef.getVisualizerSettings(name);
        }

        @Override
        public void resetMediaControls() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).resetMediaControls();
        }

        @Override
        public void setVolumeLevel(int level) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setVolumeLevel((float) level);
        }

        @Override
        public void removeOscilloscopeVisualizer(String name) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).standOutHandlerRef.removeVisualizer(name);
        }

        @Override
        public void setOptionEnabled(boolean enabled) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setOptionEnabled(enabled);
        }

        @Override
        public void setCurrentIndexSkipping(int trackNumber) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setCurrentIndexSkipping(trackNumber);
        }

        @Override
        public void setNotificationTimerFlag(boolean flag) {
            ((ServicePlayer) owner.get()).setNotificationTimerFlag(flag);
        }

        @Override
        public boolean stopPlayback() {
            ((ServicePlayer) owner.get()).wakeUp();
            return ((ServicePlayer) owner.get()).stopPlayback();
        }

        @Override
        public String[] getWaveVisualizerSettings(String name) {
            return ((ServicePlayer) owner.get()).playlistHandlerRef.getVisualizerSettings(name);
        }

        @Override
        public void setRepeatMode(int repeat) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setRepeatMode((short) repeat);
        }

        @Override
        public void removeWaveVisualizer(String name) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).playlistHandlerRef.removeVisualizer(name);
        }

        /**
         * Throws and logs when no notification helper exists.
         */
        @Override
        public void setNotificationHidden(boolean hidden) {
            try {
                ((ServicePlayer) owner.get()).notificationHelper.hidden = hidden;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stops without the UI broadcasts and client state change.
         */
        @Override
        public boolean stopSilently() {
            ((ServicePlayer) owner.get()).wakeUp();
            return ((ServicePlayer) owner.get()).stopInternal(false);
        }

        @Override
        public int findTrackIndex(String soundUri) {
            return ((ServicePlayer) owner.get()).indexOfSoundUri(soundUri);
        }

        @Override
        public void updatePlaybackState() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).updatePlaybackState();
        }

        /**
         * Sets the field directly, without saving it or broadcasting.
         */
        @Override
        public void setPlaylistId(int id) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).playlistId = id;
        }

        @Override
        public void setStandOutEnabled(boolean enabled) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setStandOutEnabled(enabled);
        }

        @Override
        public void moveToNext() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).moveToNext();
        }

        @Override
        public void setSeekPosition(int position) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setSeekPositionValue(position);
        }

        /**
         * Unlike its neighbours, this does not call wakeUp.
         */
        @Override
        public void applySkin(String resourcePackage) {
            ((ServicePlayer) owner.get()).applySkin(resourcePackage);
        }

        @Override
        public void setFragmentFlag(boolean flag) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setFragmentFlag(flag);
        }

        @Override
        public void refreshNextIndex() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).refreshNextIndex();
        }

        @Override
        public void setCurrentIndex(int trackNumber) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setCurrentIndex(trackNumber);
        }

        @Override
        public void setAudioFxEnabled(boolean keep) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).toggleAudioEffects(keep);
        }

        @Override
        public void next() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).playNext();
        }

        @Override
        public void setSleepTimer(int seconds) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setTimerIn(seconds);
        }

        @Override
        public void previous() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).playPrevious();
        }

        @Override
        public void setCrossFadeManLen(int ms) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setCrossFadeManLen(ms);
        }

        @Override
        public void clearSeekPastEnd() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).clearSeekPastEnd();
        }

        /**
         * Forwards the value to postStandOutCommand, which acts only while timeOfSending lies in
         * the future.
         */
        @Override
        public void setMaxCacheSize(int command) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).postStandOutCommand(command);
        }

        @Override
        public int getVisSettingsPosition(int tab) {
            return ((ServicePlayer) owner.get()).getVisSettingsPosition(tab);
        }

        @Override
        public boolean isSeekPastEnd() {
            return ((ServicePlayer) owner.get()).isSeekPastEnd();
        }

        @Override
        public void wakeAndUpdateUi() {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).updateUi();
        }

        @Override
        public void setAudioMode(int tab) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setVisSettingsTab(tab);
        }

        @Override
        public void setReporterMode(int mode) {
            ((ServicePlayer) owner.get()).wakeUp();
            ((ServicePlayer) owner.get()).setReporterMode(mode);
        }

        @Override
        public boolean isShuffle() {
            return ((ServicePlayer) owner.get()).isShuffle();
        }

        @Override
        public int getRepeatMode() {
            return ((ServicePlayer) owner.get()).getRepeatMode();
        }

        @Override
        public boolean hasTrack(int trackNumber) {
            return ((ServicePlayer) owner.get()).hasSoundUri(trackNumber);
        }

        @Override
        public int getCurrentTrackRowId() {
            return ((ServicePlayer) owner.get()).getCurrentTrackRowId();
        }

        @Override
        public void updateUi() {
            ((ServicePlayer) owner.get()).updateUi();
        }

        @Override
        public int getPlaylistId() {
            return ((ServicePlayer) owner.get()).playlistId;
        }

        @Override
        public String getAlbum() {
            return ((ServicePlayer) owner.get()).getAlbumName();
        }

        @Override
        public String getTitle() {
            return ((ServicePlayer) owner.get()).getTrackName();
        }

        @Override
        public String getTitleText() {
            return ((ServicePlayer) owner.get()).getTitleText();
        }

        @Override
        public String getArtist() {
            return ((ServicePlayer) owner.get()).getArtistName();
        }

        @Override
        public String getArtUrl() {
            return ((ServicePlayer) owner.get()).getAlbumImage();
        }

        @Override
        public int getAudioSessionId() {
            return ((ServicePlayer) owner.get()).getAudioSessionId();
        }

        /**
         * Reports isPlayingOrQueued, so during a fade the requested state is returned rather than
         * the player's.
         */
        @Override
        public boolean isPlaying() {
            return ((ServicePlayer) owner.get()).isPlayingOrQueued();
        }
    }

    /**
     * Releases a visualizer in the background and clears the static references under playerLock.
     */
    static class VisualizerReleaseTask extends AsyncTask {
        Visualizer vis;

        protected Void releaseVisualizer(Visualizer... visualizers) {
            vis = visualizers[0];
            synchronized (ServicePlayer.playerLock) {
                if (vis != null) {
                    try {
                        // The capture listener is removed before disabling, so no capture callback
                        // reaches a visualizer being released.
                        vis.setDataCaptureListener(null, Visualizer.getMaxCaptureRate(), false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        vis.setEnabled(false);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    vis.release();
                    ServicePlayer.visualizer = null;
                    ServicePlayer.visualizerTask = null;
                }
                return null;
            }
        }

        /**
         * Runs on a background thread and hands the params to releaseVisualizer.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return releaseVisualizer((Visualizer[]) params);
        }
    }
}
