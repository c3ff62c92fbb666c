/*
 * Full-screen activity shown over the keyguard that displays the current track and drives playback
 * through the bound player service. onResume starts and binds ServicePlayer and registers a
 * receiver for the broadcast, close and track-data actions. updateUI turns a Bundle of track
 * fields into text, seek bar, play-button and cover state, and starts a CoverLoader only when the
 * art source changes. onPause saves cover bitmaps and the image path, then idles and unbinds the
 * service. Static fields (iService, sbHandler and the image views) are shared with helper classes
 * in this package, and each is valid only between resume and pause or between connect and
 * disconnect.
 */
package com.belnevo.musix.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.AnimUtils;
import com.belnevo.musix.AppConstants;
import com.belnevo.musix.AppUtils;
import com.belnevo.musix.FontStyler;
import com.belnevo.musix.FontTextView;
import com.belnevo.musix.ResourceHelper;
import com.belnevo.musix.audiolib.AlbumArtLoader;
import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.player.UpdateService;
import com.belnevo.musix.preference.PreferenceStore;
import com.belnevo.musix.standout.SquareWindow;
import com.belnevo.musix.standout.StandOutWindow;
import com.belnevo.musix.visualizator.LockScreenVisualizer;

import java.io.File;

public class LockScreen extends Activity implements DraggingLayout.DragListener {

    /**
     * LOG_TAG and LOG both hold the runtime simple class name, so subclasses log under their own
     * name.
     */
    public final String LOG_TAG = getClass().getSimpleName();
    public static final int STAND_OUT_DELAY = 1000;

    Bundle lastState;
    /**
     * Shared with helper classes in this package; it is null whenever the service is unbound,
     * because both disconnectServicePlayer and reconnectService clear it.
     */
    public static UpdateService iService;
    public static ImageView sourceIv;
    private ImageButton playBtn;
    public static ImageView albumCoverIv;
    public static ImageView backgroundIv;
    FontTextView curTimeTv;
    private ServiceConnection mConnection;
    Activity thisActivity;
    private FontTextView artistTv;
    private FontTextView titleTv;
    private FontTextView albumTv;
    private FontTextView totalTimeTv;
    private FontTextView sourceTv;
    private FontTextView nextTrackTv;
    private FontTextView songsCountTv;
    /**
     * onResume binds and registers the receiver only while this is false; disconnectServicePlayer
     * resets it so the next resume binds again.
     */
    boolean bound = false;
    boolean isVisible = false;

    /**
     * Target for the seek positions LockScreenSeekBar sends while the user drags. It is recreated
     * in onCreate and onResume and nulled in onPause, so drags made while paused are dropped.
     */
    public static Handler sbHandler;
    final static String SAVE_INSTANCE_LAST_STATE = "save_instance_bundle";

    LSPlayer player;
    LockScreenSeekBar seekBar;
    LockScreenVisualizer visualizer;
    DraggingLayout draggingLayout;
    SlideTextView slideTextView;

    public final String LOG = getClass().getSimpleName();

    FontStyler.SkinSwapper playSwapper;
    FontStyler.SkinSwapper sourceSwapper;

    CoverLoader coverLoader;

    BroadcastReceiver receiver = new LockReceiver(this);

    Handler timerHandler;
    Runnable timerRunnable = new TimerUpdateTask(this);

    /**
     * The service is started before it is bound so it keeps running after unbindService. From
     * Android O on, a service started from the background has to be started with
     * startForegroundService.
     */
    private synchronized void bindServicePlayer() {
        mConnection = new PlayerServiceConnection(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(new Intent(this, ServicePlayer.class));
        } else {
            startService(new Intent(this, ServicePlayer.class));
        }
        bindService(
                new Intent(
                        this,
                        ServicePlayer.class),
                mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * The value from getStandOutDeadline() is treated as an absolute wall-clock close time in
     * milliseconds. At or before now, the exit task runs at once. Long.MAX_VALUE means no close is
     * scheduled. The visualizer is attached only when the screen stays open. Example: a close time
     * of now + 30000 posts the exit 30 s later.
     */
    private void checkTimeoutAndExit() {
        try {
            Runnable timeCheck = new TimeoutExitTask(this);
            long closeTime = iService.getStandOutDeadline();
            if (closeTime <= System.currentTimeMillis())
                timeCheck.run();
            else {
                if (closeTime < Long.MAX_VALUE)
                    new Handler(this.getMainLooper()).postDelayed(timeCheck, closeTime - System.currentTimeMillis());
                visualizer.attachService(iService);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed remote call means the binder is dead, so the connection and receiver are
            // rebuilt.
            reconnectService();
        }
    }

    /**
     * When true, initPlayBtn shows the stop skin whatever the service reports, and the progress
     * timer is left as it is.
     */
    boolean playerStopped = false;

    View.OnLongClickListener btnLongListener = new ButtonLongClickListener(this);
    View.OnTouchListener btnTouch = new ButtonTouchListener(this);
    /**
     * Order matters: the visualizer is detached before the service is told to idle and redraw its
     * own UI, and only then is the connection released. All three fields are cleared so onResume
     * treats the next start as a fresh bind.
     */
    private void disconnectServicePlayer() {
        visualizer.detachService();
        if (iService != null) {
            try {
                iService.enterIdle();
                iService.updateUi();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mConnection != null)
            unbindService(mConnection);
        mConnection = null;
        bound = false;
        iService = null;
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }

    @Override
    public void closeLockScreen(boolean startMain) {
        if (iService != null) {
            try {
                iService.setMaxCacheSize(1000);
            } catch (RemoteException e) {
                reconnectService();
            }
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (iService != null) {
            try {
                iService.setNotificationHidden(false);
            } catch (RemoteException e) {
                e.printStackTrace();
                reconnectService();
            }
        }
        if (startMain) {
            Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
            startActivity(intent);
        }

        if (player != null) player.stopFast();
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * playerStopped takes priority. The progress timer runs only in the branch where isPlayingOrQueued()
     * is true and is stopped in every other case except the stopped skin.
     */
    final void initPlayBtn() {
        try {
            if (playerStopped) {
                playSwapper.setSkin("stop_p");
            }
            else if (iService != null && iService.isPlayingOrQueued()) {
                startTimer();
                playSwapper.setSkin("batton_paus_selector");
            } else {
                stopTimer();
                playSwapper.setSkin("batton_play_selector");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            reconnectService();
        }
    }

    /**
     * Runs once the service is available; iService must already be set. Hiding the notification is
     * undone in closeLockScreen. The visualizer is detached and reattached 100 ms later through
     * VisualizerStartTask, and checkTimeoutAndExit may then close the screen or schedule its
     * closing.
     */
    final void initPlayer() {
        try {
            player = new LSPlayer(iService);
            iService.wakeUp();
            iService.restartVisualizer();
            iService.setNotificationHidden(true);
            visualizer.detachService();
            visualizer.postDelayed(new VisualizerStartTask(this), 100);
            checkTimeoutAndExit();
        } catch (RemoteException e) {
            e.printStackTrace();
            reconnectService();
        }
    }

    /**
     * Recovery path after any RemoteException. The unbind is wrapped in a catch-all because the
     * old connection may already be unbound or null. The receiver is unregistered before it is
     * registered again with the same three actions.
     */
    final void reconnectService() {
        try {
            LockScreen.this.unbindService(mConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iService = null;
        mConnection = null;
        bindServicePlayer();
        if (receiver != null)
            unregisterReceiver(receiver);
        IntentFilter filter = new IntentFilter(AppConstants.getBroadcastAction());
        filter.addAction("com.belnevo.musix.action.close_lockscreen");
        filter.addAction(AppConstants.getTrackDataAction());
        registerReceiver(receiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        thisActivity = this;
        isVisible = true;
        super.onCreate(savedInstanceState);
        // The rotation preference defaults to true; when it is off the screen is pinned to
        // portrait.
        if (getSharedPreferences(AppConstants.getPrefsName(), Context.MODE_MULTI_PROCESS).getBoolean(AppConstants.KEY_SCREEN_ROTATION, true))
            ActivityMain.applyScreenOrientation(this);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i(LOG, "onCreate");
        setContentView(ResourceHelper.getLayoutId("lockscreen"));

        FontStyler.applyImage((ImageView) findViewById(ResourceHelper.getId("cover_bg")), "lockscreen_vis_panel");
        FontStyler.applyImage((ImageView) findViewById(ResourceHelper.getId("next_iv")), "top_bar_ic_next");
        FontStyler.applyBackground(findViewById(ResourceHelper.getId("cover_divider")), "eq_divider");
        FontStyler.applyBackground(findViewById(ResourceHelper.getId("divider")), "eq_divider");

        FontStyler.applyWindowBackground(findViewById(ResourceHelper.getId("llBackground")), "lockscreen_bg");

        // Lets the window appear above the keyguard and ask for it to be dismissed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // From KitKat on the status bar is translucent and overlaps the layout, so the two top
        // containers get 20 dp of top padding to stay below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(ResourceHelper.getId("next_ll")).setPadding(0, (int) AppUtils.dpToPx(20, this), 0, 0);
            findViewById(ResourceHelper.getId("cover_fl")).setPadding(0, (int) AppUtils.dpToPx(20, this), 0, 0);
        }

        FontStyler.applyImage((ImageView) findViewById(ResourceHelper.getId("cover_bg_logo")), "vis_panel_logo");
        seekBar = (LockScreenSeekBar) findViewById(ResourceHelper.getId("progress_sb"));
        // Created here as well as in onResume so seek messages have a target before the first
        // resume.
        sbHandler = new Handler(sbCallback);

        ImageButton prevBtn = (ImageButton) findViewById(ResourceHelper.getId("prev_btn"));
        FontStyler.applyImage(prevBtn, "batton_prev_selector");
        playBtn = (ImageButton) findViewById(ResourceHelper.getId("play_btn"));
        playSwapper = new FontStyler.SkinSwapper(playBtn, "batton_play_selector");
        ImageButton nextBtn = (ImageButton) findViewById(ResourceHelper.getId("next_btn"));
        FontStyler.applyImage(nextBtn, "batton_next_selector");

        prevBtn.setOnClickListener(btnListener);
        playBtn.setOnClickListener(btnListener);
        nextBtn.setOnClickListener(btnListener);

        prevBtn.setOnLongClickListener(btnLongListener);
        playBtn.setOnLongClickListener(btnLongListener);
        nextBtn.setOnLongClickListener(btnLongListener);

        prevBtn.setOnTouchListener(btnTouch);
        playBtn.setOnTouchListener(btnTouch);
        nextBtn.setOnTouchListener(btnTouch);

        artistTv = (FontTextView) findViewById(ResourceHelper.getId("artist_tv"));
        FontStyler.applyTextStyle(artistTv, "LockTrackArtistText");
        titleTv = (FontTextView) findViewById(ResourceHelper.getId("title_tv"));
        FontStyler.applyTextStyle(titleTv, "LockTrackNameText");
        albumTv = (FontTextView) findViewById(ResourceHelper.getId("album_tv"));
        FontStyler.applyTextStyle(albumTv, "LockTrackAlbumText");
        curTimeTv = (FontTextView) findViewById(ResourceHelper.getId("current_time_tv"));
        FontStyler.applyTextStyle(curTimeTv, "LockTimeText");
        totalTimeTv = (FontTextView) findViewById(ResourceHelper.getId("total_time_tv"));
        FontStyler.applyTextStyle(totalTimeTv, "LockTimeText");
        nextTrackTv = (FontTextView) findViewById(ResourceHelper.getId("next_tv"));
        FontStyler.applyTextStyle(nextTrackTv, "LockNextTrackText");
        sourceTv = (FontTextView) findViewById(ResourceHelper.getId("source_tv"));
        FontStyler.applyTextStyle(sourceTv, "LockQueueNameText");
        songsCountTv = (FontTextView) findViewById(ResourceHelper.getId("count_tv"));
        FontStyler.applyBackground(songsCountTv, "widget_number_bg");
        FontStyler.applyTextStyle(songsCountTv, "LockCountText");

        albumCoverIv = (ImageView) findViewById(ResourceHelper.getId("album_art"));
        backgroundIv = (ImageView) findViewById(ResourceHelper.getId("bg_lock"));

        visualizer = (LockScreenVisualizer) findViewById(ResourceHelper.getId("visualizer"));
        visualizer.resumeDrawing();

        sourceIv = (ImageView) findViewById(ResourceHelper.getId("source_iv"));
        sourceSwapper = new FontStyler.SkinSwapper(sourceIv, "tab_ic_queue");

        findViewById(ResourceHelper.getId("cover_fl")).setOnClickListener(new CoverClickListener(this));

        slideTextView = (SlideTextView) findViewById(ResourceHelper.getId("slide_tv"));
        FontStyler.applyTextStyle(slideTextView, "LockTrackSwipeText");
        draggingLayout = (DraggingLayout) findViewById(ResourceHelper.getId("root_lock"));
        PreferenceStore.getInstance(getApplicationContext());

        // After recreation the cover comes back from the saved paths. A bitmap is applied unless
        // it is recycled; a null one is applied too, which clears the view.
        if (savedInstanceState != null) {

            Log.d(LOG_TAG, "Restoring from InstanceState: " + savedInstanceState.getString("cover_loader_path", null));
            coverLoader = new CoverLoader(getApplicationContext(), albumCoverIv, backgroundIv);
            coverLoader.actualImgPth = savedInstanceState.getString("cover_loader_path", null);
            coverLoader.actualFilePth = savedInstanceState.getString("cover_loader_track", null);
            coverLoader.execute();
            if ((coverLoader.getCoverBitmap() == null) || (!coverLoader.getCoverBitmap().isRecycled()))
                albumCoverIv.setImageBitmap(coverLoader.getCoverBitmap());
            if ((coverLoader.getBgBitmap() == null) || (!coverLoader.getBgBitmap().isRecycled()))
                backgroundIv.setImageBitmap(coverLoader.getBgBitmap());
            albumCoverIv.post(new CoverRestoreTask(this));
            // Restored only when a cover loader existed, because onSaveInstanceState writes this
            // key only in that case.
            lastState = savedInstanceState.getBundle(SAVE_INSTANCE_LAST_STATE);
        }

        // A pending update is run once, then cleared so it cannot run again.
        if (updateRun != null) {
            updateRun.run();
            updateRun = null;
        }

        albumCoverIv.post(new CoverPostTask(this));

        // The same three actions are used in reconnectService and onResume, so all registrations
        // of the receiver match.
        IntentFilter filter = new IntentFilter(AppConstants.getBroadcastAction());
        filter.addAction("com.belnevo.musix.action.close_lockscreen");
        filter.addAction(AppConstants.getTrackDataAction());
        registerReceiver(receiver, filter);

    }

    @Override
    public void startAnimation() {
        if ((visualizer != null) && (visualizer.visualizationType != LockScreenVisualizer.NONE))
            LockScreenVisualizer.animating = true;
    }

    @Override
    public void stopAnimation() {
        if (visualizer != null)
            LockScreenVisualizer.animating = false;
    }

    @Override
    protected void onPause() {
        // The cache size goes back to 1000 as in closeLockScreen; if the service is dead, the
        // connection is rebuilt.
        if (iService != null) {
            try {
                iService.setMaxCacheSize(1000);
            } catch (RemoteException e) {
                reconnectService();
            }
        }
        isVisible = false;
        super.onPause();
        Log.i(LOG, "onPause");
        stopTimer();
        if (coverLoader != null) {
            // Bitmaps are saved before the path is written so the stored path matches what was
            // saved. The key is set to null when no loader exists.
            coverLoader.saveAllBitmaps();
        }
        PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext());
        if (coverLoader != null) {
            prefs.putString("lockscreen_imgpth", coverLoader.actualImgPth);
        }
        else
            prefs.putString("lockscreen_imgpth", null);
        prefs.commit();
        disconnectServicePlayer();
        visualizer.pauseDrawing();
        slideTextView.stopAnimation();
        // Nulling this after unbinding makes the seek bar stop posting positions for a service
        // that is gone.
        sbHandler = null;
    }

    /**
     * A null bundle leaves the screen unchanged.
     */
    final void updateUI(Bundle intent) {
        Log.d(LOG_TAG, "updateUI");
        if (intent == null) return;
        nextTrackTv.setText(intent.getString("com.belnevo.musix.next_track"));
        artistTv.setText(intent.getString("com.belnevo.musix.artist"));
        titleTv.setText(intent.getString("com.belnevo.musix.title"));
        String trackNo = AudioLibrary.getInstance(this).getTrackNumber(intent.getString("com.belnevo.musix.data"));
        // The track number is shown only when it is non-empty and not "0" or "null". For example,
        // "3" with album "Blue" gives "(3) Blue", and "0" gives "Blue".
        albumTv.setText(((trackNo != null) && (trackNo.length() > 0) && (!trackNo.equals("0")) && (!trackNo.equals("null")) ? "(" + trackNo + ") " : "") + intent.getString("com.belnevo.musix.album_name"));
        sourceTv.setText(intent.getString("com.belnevo.musix.current_playlist_name"));
        int playlistId = intent.getInt("com.belnevo.musix.current_playlist_id", 0);
        // Playlist id 0 selects the queue icon, 1 the favorites icon, and any other value the
        // playlist icon.
        if (playlistId == 0)
            sourceSwapper.setSkin("tab_ic_queue");
        else if (playlistId == 1)
            sourceSwapper.setSkin("tab_ic_favorite");
        else
            sourceSwapper.setSkin("tab_ic_playlist");
        curTimeTv.setText(intent.getString("com.belnevo.musix.current_playlist_name"));
        // The position is zero-based. Position 4 in a playlist of 12 shows "5/12".
        int curTrack = intent.getInt("com.belnevo.musix.position", 0) + 1;
        int playlistSize = intent.getInt("com.belnevo.musix.playlist_size", 0);
        songsCountTv.setText(curTrack + "/" + playlistSize);
        curTrackPos = intent.getInt("com.belnevo.musix.current_time", 0);
        trackDuration = intent.getInt("com.belnevo.musix.duration", 0);
        totalTimeTv.setText(AppUtils.formatTime(trackDuration));
        curTimeTv.setText(AppUtils.formatTime(curTrackPos));
        // The seek bar keeps its old range when the duration is 0 or missing, which keeps max from
        // being set to 0.
        if (trackDuration > 0) {
            seekBar.setMax(trackDuration);
            seekBar.seekProgress(curTrackPos);
        }

        // The play-button skin and timer are refreshed on every update, since the playing state
        // can change with each broadcast.
        initPlayBtn();

        boolean hadCover = false;
        String currentAlbumImage = intent.getString("com.belnevo.musix.album_image");
        String dataPath = intent.getString("com.belnevo.musix.data");

        // No usable album image: look for an image file in the track's folder
        if (((currentAlbumImage == null) || (currentAlbumImage.length() == 0) || (!new File(currentAlbumImage).exists()))&&
                (dataPath != null) && (dataPath.length() > 0) && (new File(dataPath).exists())) {

            // The folder is the part before the last slash: "/music/a/song.mp3" gives "/music/a".
            String dirPath = dataPath.substring(0, dataPath.lastIndexOf("/"));
            File directory = new File(dirPath);
            if ((directory.isDirectory()) && (directory.list() != null) && (directory.list().length > 0)) {
                for (String fileName: directory.list()) {
                    // The match is on the name's ending, case-insensitive, against jpg, jpeg, jpe,
                    // bmp and png.
                    if ((!new File(fileName).isDirectory()) && ((fileName.toLowerCase().endsWith("jpg")) || (fileName.toLowerCase().endsWith("jpeg")) || (fileName.toLowerCase().endsWith("jpe")) || (fileName.toLowerCase().endsWith("bmp")) || (fileName.toLowerCase().endsWith("png")))) {
                        try {
                            String decodePath = dirPath + "/" + fileName;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds reads only the header, so the size check is
                            // cheap. The loop stops at the first name that matches, and that file
                            // is used only if its width and height are positive.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(decodePath, options);
                            if ((options.outHeight > 0) && (options.outWidth > 0))
                                currentAlbumImage = decodePath;
                            break;
                        } catch (Exception ex) {
                            continue;
                        }
                    }
                }
            }

        }

        // Neither an image file nor embedded art is available. The old cover is faded out only if
        // the previous loader had an image path (hadCover). The loader is dropped either way.
        if (((currentAlbumImage == null) || (currentAlbumImage.equals("")) || (!new File(currentAlbumImage).exists())) && !AlbumArtLoader.getInstance().hasEmbeddedArt(new File(dataPath))) {
            Log.d(LOG_TAG, "updateUI currentAlbumImage not exists (" + currentAlbumImage + ")");
            if (coverLoader != null) {
                Log.d(LOG_TAG, "updateUI there was old albumArt class");
                if (coverLoader.actualImgPth == null) {
                    Log.d(LOG_TAG, "updateUI but without image");
                } else
                    hadCover = true;
                coverLoader.actualImgPth = null;
            }
            else {
                Log.d(LOG_TAG, "updateUI there was no old albumArt class");
            }
            coverLoader = null;
            if (hadCover) {
                CoverLoader.disappearAnimation(backgroundIv);
                AnimUtils.animateImageChange(this.getApplicationContext(), albumCoverIv, null);
            }
        } else {
            Log.d(LOG_TAG, "updateUI currentAlbumImage exists: " + currentAlbumImage);
            // A new loader is started when none exists. It is also started when the image path
            // matches neither the loader's image path nor its image-path-as-track. Finally, it is
            // started when the track changed and that track has embedded art. Otherwise the
            // running loader is kept and nothing is reloaded.
            if ((coverLoader == null) ||
                    (((currentAlbumImage != null) && (dataPath != null) && (!currentAlbumImage.equals(coverLoader.actualImgPth))) && (!dataPath.equals(coverLoader.actualImgPth))) ||
                    ((dataPath != null) && (!dataPath.equals(coverLoader.actualFilePth)) && AlbumArtLoader.getInstance().hasEmbeddedArt(new File(dataPath)))) {
                Log.d(LOG_TAG, "updateUI currentAlbumImage is new one - starting async loader");
                coverLoader = new CoverLoader(this.getApplicationContext(), albumCoverIv, backgroundIv);
                coverLoader.actualImgPth = currentAlbumImage;
                coverLoader.actualFilePth = dataPath;
                coverLoader.execute();
            }

        }
    }

    /**
     * Receives the progress values that LockScreenSeekBar sends as the message "what" through
     * sbHandler.
     */
    Handler.Callback sbCallback = new SeekBarCallback(this);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved without a cover loader, and onCreate then skips the restore.
        if (coverLoader != null) {
            outState.putBundle(SAVE_INSTANCE_LAST_STATE, lastState);
            outState.putString("cover_loader_path", coverLoader.actualImgPth);
            outState.putString("cover_loader_track", coverLoader.actualFilePth);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        if (visualizer != null)
            visualizer.resumeDrawing();
        // Any floating SquareWindow is closed while the lock screen is in front.
        StandOutWindow.close(this, SquareWindow.class);
        super.onResume();
        Log.i(LOG, "onResume");
        sbHandler = new Handler(sbCallback);
        // startTimer posts to this handler, so the timer can only run after the first resume.
        timerHandler = new Handler();

        if (!bound) {
            bindServicePlayer();
            IntentFilter filter = new IntentFilter(AppConstants.getBroadcastAction());
            filter.addAction("com.belnevo.musix.action.close_lockscreen");
            filter.addAction(AppConstants.getTrackDataAction());
            registerReceiver(receiver, filter);
        }
        else if (iService != null) {
            checkTimeoutAndExit();
            visualizer.detachService();
            visualizer.postDelayed(new VisualizerStartTask(this), 100);
        }
        draggingLayout.initLayout();
        slideTextView.resumeAnimation();
        LockScreenVisualizer.paused = false;
        isVisible = true;
    }

    /**
     * stopTimer comes first, so at most one tick is pending. The first tick is 1 s away, or
     * immediate while LSPlayer is fast-forwarding or rewinding. This needs player from initPlayer
     * and timerHandler from onResume.
     */
    void startTimer() {
        stopTimer();
        if ((!player.ffwding) && (!player.rewinding))
            timerHandler.postDelayed(timerRunnable, 1000);
        else
            timerHandler.post(timerRunnable);
    }

    void stopTimer() {
        if ((timerHandler != null) && (timerRunnable != null))
            timerHandler.removeCallbacks(timerRunnable);
    }

    View.OnClickListener btnListener = new ButtonClickListener(this);

    /**
     * Set in updateUI and marked volatile so a thread that reads them sees the latest values.
     */
    volatile int curTrackPos;
    volatile int trackDuration;

    @Override
    public void startSwype() {
        if ((visualizer != null) && (visualizer.visualizationType != LockScreenVisualizer.NONE))
            LockScreenVisualizer.animating = true;
    }

    @Override
    protected void onDestroy() {
        isVisible = false;
        super.onDestroy();
        // This pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        Log.i(LOG, "onDestroy");
        if (coverLoader != null)
            coverLoader.actualImgPth = null;
    }

    /**
     * A one-shot update that onCreate runs and clears if it is set before the views exist.
     */
    Runnable updateRun = null;

}
