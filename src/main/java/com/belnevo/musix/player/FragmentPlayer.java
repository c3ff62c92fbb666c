/*
 * The page's track data lives in the static trackInfo, so service callbacks can fill it while no
 * page exists; refreshPlayer, showPlayState and showProgress copy it into the views once they do.
 * onCreateView wires the views and listeners and publishes many of them as statics, and
 * onDestroyView clears them again. progressReceiver polls the service position every 500 ms on
 * progressHandler while playback runs, and LoadTask reads the full state once. init() must run
 * before polling, because it creates progressHandler.
 */
package com.belnevo.musix.player;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.AddTracksTask;
import com.belnevo.musix.AnimUtils;
import com.belnevo.musix.AppUtils;
import com.belnevo.musix.FavoriteChecker;
import com.belnevo.musix.PlayButton;
import com.belnevo.musix.R;
import com.belnevo.musix.ResourceHelper;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.equalizer.ProgressSeekBar;
import com.belnevo.musix.turn.NowPlayingView;

import java.io.File;
import java.util.ArrayList;

/**
 * The player page: the playing track's title, artist, album and cover, its progress and duration,
 * play/pause, and the buttons that switch the shown playlist.
 */
public class FragmentPlayer extends Fragment {

    /** What the page shows; PlaybackUiUpdater fills it from the service's broadcast. */
    public static class TrackInfo {
        /**
         * Text fields may be null: refreshTrackInfo falls back to displayName for the title and
         * formats duration when durationText is null.
         */
        public String nextTrack, title, artist, album, currentTimeText, durationText, displayName,
                turnName, positionText;
        /**
         * Both values are in milliseconds, as the service reports them and as they are passed to
         * formatTime.
         */
        public int currentTime, duration;
        public Item libraryEntry;
        public boolean playing;
    }

    interface ActionListener {
        void onAction();
    }

    public static FragmentPlayer instance;
    public static TrackInfo trackInfo = new TrackInfo();
    public static ImageView albumArtView, logoTypeView;
    public static boolean afterRotation, suppressPausedState, stateFlag, animationsDone;
    public static int lastOrientation;
    /**
     * playerHandler exists only while this page's view does; progressHandler is made once by init
     * and is kept.
     */
    public static Handler playerHandler, progressHandler;
    /** The position the user drags the bar to, null when no drag is going on. */
    public static Integer pendingSeek;
    public static ProgressSeekBar progressBar;
    public static TextView durationView;
    /**
     * This is the current polling runnable; setting the field to null or to a new runnable ends
     * the old loop, because each run checks identity first.
     */
    public static Runnable progressReceiver;
    public static View headerView, footerView, seekBar, nextButton, infoView, controlsView, playerRoot;
    /** Whether LoadTask runs the entry animations after it read the service's state. */
    static boolean animateOnLoad = true;

    View artView, coverView, progressView, progressLabel;
    ActionListener actionListener;
    /**
     * isHolding stays true while a long press on the cover winds forward; holdSteps counts the 5 s
     * steps, which the hold label shows.
     */
    boolean isHolding;
    int holdSteps;
    private TextView titleView, artistView, albumView, positionView, turnView, nextView, currentTimeView,
            holdView;
    private PlayButton playButton;
    private ImageView favoriteButton;
    private PlayerMessageHandler messageCallback;
    /**
     * Carries the hold steps and is emptied in onDestroyView, so no step runs against a destroyed
     * view.
     */
    private final Handler holdHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // The page is published first, so init's handler and the static helpers find it.
        instance = this;
        init();
        playerRoot = view;
        headerView = view.findViewById(R.id.player_header);
        footerView = view.findViewById(R.id.player_footer);
        infoView = view.findViewById(R.id.player_info);
        controlsView = view.findViewById(R.id.player_controls);
        titleView = (TextView) view.findViewById(R.id.player_title);
        artistView = (TextView) view.findViewById(R.id.player_artist);
        albumView = (TextView) view.findViewById(R.id.player_album);
        positionView = (TextView) view.findViewById(R.id.player_position);
        turnView = (TextView) view.findViewById(R.id.player_turn);
        nextView = (TextView) view.findViewById(R.id.player_next_track);
        artView = view.findViewById(R.id.player_art);
        albumArtView = (ImageView) view.findViewById(R.id.player_cover);
        coverView = albumArtView;
        logoTypeView = (ImageView) view.findViewById(R.id.player_logo_type);
        holdView = (TextView) view.findViewById(R.id.player_hold);
        progressBar = (ProgressSeekBar) view.findViewById(R.id.player_seek_bar);
        seekBar = progressBar;
        // progressView, progressLabel and currentTimeView are one view: the elapsed-time label
        // that layoutProgress moves over the thumb.
        progressView = progressLabel = currentTimeView = (TextView) view.findViewById(R.id.player_current_time);
        durationView = (TextView) view.findViewById(R.id.player_duration);
        playButton = (PlayButton) view.findViewById(R.id.player_play);
        // The page's play button doubles as the activity's player button, on which
        // updateSidebarPlayButtons depends.
        ActivityMain.playerPlayButton = ActivityMain.playerButtons = playButton;
        favoriteButton = (ImageView) view.findViewById(R.id.player_favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        nextButton = view.findViewById(R.id.player_next_playlist);

        messageCallback = new PlayerMessageHandler(this);
        // The static playerHandler dispatches to this view's PageStateCallback until onDestroyView
        // clears it.
        playerHandler = new Handler(Looper.getMainLooper(), new PageStateCallback());
        playButton.setOnClickListener(new PlayClickListener(this));
        albumArtView.setOnClickListener(new ActionClickListener(this));
        albumArtView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return startHold();
            }
        });
        albumArtView.setOnTouchListener(new PlayerTouchListener(this));
        PlaylistSwitchListener skipListener = new PlaylistSwitchListener(this);
        nextButton.setOnClickListener(skipListener);
        view.findViewById(R.id.player_previous_playlist).setOnClickListener(skipListener);
        // LoadTask later replaces this listener with SeekListener after it has read the service's
        // state.
        progressBar.setOnSeekBarChangeListener(new EmptySeekBarListener(this));
        progressBar.setOnReadyListener(new ProgressSeekListener(this));
        actionListener = new ActionListener() {
            @Override
            public void onAction() {
                refreshPlayer();
            }
        };

        artView.post(new ArtResizeRunnable(this));
        coverView.post(new CoverResizeRunnable(this));
        view.post(new StartupRunnable(this));
        view.postDelayed(new FlagSetRunnable(this), 700);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new KeyAppendRunnable(this, handler));
        handler.post(new TaskStartRunnable(this, handler));
        refreshPlayer();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any hold in progress, whose runnable would otherwise keep seeking and touching
        // views of the destroyed page.
        holdHandler.removeCallbacksAndMessages(null);
        // A newer page may already have replaced instance, so only the page that owns the statics
        // clears them.
        if (instance == this) {
            instance = null;
            albumArtView = logoTypeView = null;
            progressBar = null;
            durationView = null;
            headerView = footerView = seekBar = nextButton = infoView = controlsView = playerRoot = null;
            playerHandler = null;
        }
    }

    /** The host activity (the pages' helpers reach it through here). */
    FragmentActivity hostActivity() {
        return getActivity();
    }

    /** Prepares the page's state before its views exist; safe on any thread. */
    public static void init() {
        // The handler is created once and reused, so repeated init calls never make a second one;
        // messages carry the position in arg1, the duration in arg2 and the formatted position in
        // obj.
        if (progressHandler == null) {
            progressHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    trackInfo.currentTime = msg.arg1;
                    trackInfo.duration = msg.arg2;
                    trackInfo.currentTimeText = (String) msg.obj;
                    // The values are stored even with no page, so the next refreshPlayer shows
                    // them.
                    if (instance != null)
                        instance.showProgress();
                    return true;
                }
            });
        }
    }

    /** An int[] message of the main handler: 16 refresh, 18 track info, 19 progress label. */
    public static void onMessage(Message msg) {
        // Messages for a page that has no view are dropped.
        if (instance != null && instance.getView() != null)
            instance.messageCallback.handleMessage(msg);
    }

    /** Starts polling the service's position while it plays; safe on any thread. */
    public static void createProgressReceiver() {
        // progressHandler must exist before anything is posted to it.
        init();
        progressReceiver = new Runnable() {
            @Override
            public void run() {
                // A runnable that is no longer the current receiver stops. A second
                // createProgressReceiver call, or clearing the field, therefore ends the older
                // loop instead of running two.
                if (progressReceiver != this)
                    return;
                UpdateService service = ActivityMain.service;
                try {
                    // When the service stops playing or is unbound, polling ends; updateProgress
                    // starts a fresh loop the next time.
                    if (service == null || !service.isPlaying()) {
                        progressReceiver = null;
                        return;
                    }
                    int position = service.getPlaybackPosition();
                    // Only the position comes from the service: arg2 re-sends the known duration,
                    // so the handler writes back the same value.
                    progressHandler.obtainMessage(0, position, trackInfo.duration,
                            AppUtils.formatTime(position)).sendToTarget();
                } catch (RemoteException e) {
                    progressReceiver = null;
                    return;
                }
                progressHandler.postDelayed(this, 500);
            }
        };
        progressHandler.post(progressReceiver);
    }

    /** The service plays: the page shows it and follows the position. */
    public static void updateProgress() {
        trackInfo.playing = true;
        // Only one polling loop is started; while one is running, this call only refreshes the
        // play state.
        if (progressReceiver == null)
            createProgressReceiver();
        if (instance != null)
            instance.showPlayState();
    }

    public static void showPausedState(Context context) {
        trackInfo.playing = false;
        // Clearing the field makes the running poll stop on its next turn.
        progressReceiver = null;
        if (instance != null)
            updateSidebarPlayButtons(instance.getActivity());
    }

    public static void onPlaybackStopped() {
        trackInfo.playing = false;
        progressReceiver = null;
        // A stop resets the shown position to zero, whereas a pause keeps it.
        trackInfo.currentTime = 0;
        trackInfo.currentTimeText = AppUtils.formatTime(0);
        if (instance != null) {
            instance.showPlayState();
            instance.showProgress();
        }
    }

    /** Adds the playing track to the favourites (playlist 1), or takes it out when it is there. */
    void toggleFavorite() {
        Item entry = trackInfo.libraryEntry;
        ArrayList<Item> favorites = ActivityMain.playlists.get(1);
        // Nothing happens when no track is known or when the favourites (playlist 1) are not
        // loaded.
        if (entry == null || favorites == null)
            return;
        FavoriteChecker checker = new FavoriteChecker(getContext());
        // A negative index means the path is not a favourite, so it is added in the background
        // through AddTracksTask. Otherwise its row is removed, the list is saved and the view is
        // refreshed.
        int index = checker.indexOf(entry.getPath(), favorites);
        if (index < 0) {
            ArrayList<Item> added = new ArrayList<Item>();
            added.add(entry);
            new AddTracksTask(getContext(), 1, getString(R.string.turn_favorites)).execute(added);
            return;
        }
        NowPlayingView.removeRow(getContext(), 1, index);
        checker.saveFavorites(favorites, true, true, true, null);
        NowPlayingView.refresh();
    }

    public static void setFavoriteButton(String drawableName) {
        if (instance != null && instance.favoriteButton != null)
            instance.favoriteButton.setImageResource(ResourceHelper.getDrawableId(drawableName));
    }

    /** The file name without its extension. */
    public static String getDisplayName(String path) {
        if (path == null)
            return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole: ".hidden" stays ".hidden", "song.mp3"
        // becomes "song", and "a.b.mp3" becomes "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Keeps the side panels' play buttons in step with the page's play state. */
    static void updateSidebarPlayButtons(FragmentActivity activity) {
        if (activity == null || ActivityMain.playerPlayButton == null)
            return;
        String image = trackInfo.playing ? "sidebar_btn_pause" : "sidebar_btn_play";
        ActivityMain.playerPlayButton.setImage(image);
        if (ActivityMain.primarySidebarPlayButton != null)
            ActivityMain.primarySidebarPlayButton.setImage(image);
        if (ActivityMain.secondarySidebarPlayButton != null)
            ActivityMain.secondarySidebarPlayButton.setImage(image);
    }

    void togglePlay(boolean fromUser) {
        // Play and pause run through the activity's shared action handler; nothing happens while
        // that handler is null.
        if (ActivityMain.actionHandler != null)
            ActivityMain.actionHandler.performAction();
    }

    /** The licence check runs once its key is complete. */
    void checkLicense() {
        ActivityMain.startLicenseCheck();
    }

    void refreshPlayer() {
        // The views are looked up in onCreateView; while getView() is null there is nothing to
        // fill.
        if (getView() == null)
            return;
        refreshTrackInfo();
        showPlayState();
        showProgress();
    }

    void refreshTrackInfo() {
        // A track without a title shows its file name instead.
        titleView.setText(trackInfo.title != null ? trackInfo.title : trackInfo.displayName);
        artistView.setText(trackInfo.artist);
        albumView.setText(trackInfo.album);
        positionView.setText(trackInfo.positionText);
        turnView.setText(trackInfo.turnName);
        nextView.setText(trackInfo.nextTrack);
        durationView.setText(trackInfo.durationText != null ? trackInfo.durationText
                : AppUtils.formatTime(trackInfo.duration));
    }

    private void showPlayState() {
        if (playButton != null)
            playButton.setImage(trackInfo.playing ? "sidebar_btn_pause" : "sidebar_btn_play");
    }

    private void showProgress() {
        // While the user drags the bar, polled updates would pull the thumb away from the finger,
        // so they are skipped until the drag ends.
        if (progressBar == null || pendingSeek != null)
            return;
        // A zero duration keeps the previous maximum rather than collapsing the bar.
        if (trackInfo.duration > 0)
            progressBar.setMax(trackInfo.duration);
        progressBar.setProgress(trackInfo.currentTime);
        currentTimeView.setText(trackInfo.currentTimeText != null ? trackInfo.currentTimeText
                : AppUtils.formatTime(trackInfo.currentTime));
        layoutProgress();
    }

    /** Puts the elapsed-time label over the bar's thumb. */
    void layoutProgress() {
        if (progressBar == null || progressView == null)
            return;
        // This is the track width inside the padding, the span along which the thumb moves.
        int width = progressBar.getWidth() - progressBar.getPaddingLeft() - progressBar.getPaddingRight();
        float at = progressBar.getMax() > 0 ? (float) progressBar.getProgress() / progressBar.getMax() : 0;
        // For a bar at left 0 with padding 20, track width 400 and progress 30000 of 120000, at is
        // 0.25; with a 60 px label, x = 0 + 20 + 100 - 30 = 90.
        float x = progressBar.getLeft() + progressBar.getPaddingLeft() + at * width - progressView.getWidth() / 2f;
        // The label is clamped so it stays inside its parent at both ends of the bar.
        progressView.setTranslationX(Math.max(0, Math.min(x, ((View) progressView.getParent()).getWidth()
                - progressView.getWidth())));
        progressView.setVisibility(View.VISIBLE);
    }

    /** A hold on the cover winds forward 5 s each 200 ms until the touch ends. */
    private boolean startHold() {
        // Without a bound service, the long press is not consumed.
        if (ActivityMain.service == null)
            return false;
        isHolding = true;
        holdHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once isHolding is false, the runnable ends without posting itself again.
                if (!isHolding)
                    return;
                holdSteps++;
                // Each step moves 5 s forward but never past one second before the end. With
                // duration 3000 and position 1500, the new position is min(6500, 2000) = 2000;
                // durations under one second cap at 0.
                trackInfo.currentTime = Math.min(trackInfo.currentTime + 5000, Math.max(trackInfo.duration - 1000, 0));
                try {
                    ActivityMain.service.seekTo(trackInfo.currentTime);
                } catch (RemoteException e) {
                    // A failed seek ends the hold, and the next posted run sees isHolding false
                    // and stops.
                    isHolding = false;
                }
                trackInfo.currentTimeText = AppUtils.formatTime(trackInfo.currentTime);
                showProgress();
                updateHoldState();
                holdHandler.postDelayed(this, 200);
            }
        });
        return true;
    }

    void updateHoldState() {
        holdView.setVisibility(isHolding ? View.VISIBLE : View.GONE);
        // After 3 steps, the label reads "+15 s".
        holdView.setText("+" + holdSteps * 5 + " s");
    }

    /** playerHandler: 4 new cover shown, 8 visualizer action, 9 paused. */
    class PageStateCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 4 needs an attached activity and posts its work to the cover view; codes other
            // than 4, 8 and 9 are consumed without effect.
            if (msg.what == 4 && getActivity() != null)
                albumArtView.post(new CallbackRunnable(FragmentPlayer.this));
            else if (msg.what == 9)
                showPlayState();
            else if (msg.what == 8)
                refreshPlayer();
            return true;
        }
    }

    /** Seeking with the bar: the service seeks when the drag ends. */
    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                // Only user drags are recorded here; the setProgress calls from showProgress
                // arrive with fromUser false.
                pendingSeek = progress;
                currentTimeView.setText(AppUtils.formatTime(progress));
                layoutProgress();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // pendingSeek is set at touch down, so showProgress stops moving the bar even before
            // the first move.
            pendingSeek = bar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            int to = bar.getProgress();
            // pendingSeek is cleared before seeking so that polled updates resume; if the call
            // fails, the service is reconnected and trackInfo keeps the old position.
            pendingSeek = null;
            try {
                if (ActivityMain.service != null)
                    ActivityMain.service.seekTo(to);
                // trackInfo is updated so that the next showProgress does not jump back to the
                // pre-seek position before polling catches up.
                trackInfo.currentTime = to;
                trackInfo.currentTimeText = AppUtils.formatTime(to);
            } catch (RemoteException e) {
                ActivityMain.reconnectService();
            }
        }
    }

    /** Reads the service's current track once it is bound, then shows it. */
    class LoadTask extends AsyncTask<Void, Void, Boolean> {
        final boolean animate;

        LoadTask(boolean animate) {
            this.animate = animate;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The service is read once into a local, because the static may change while this runs
            // off the main thread.
            UpdateService service = ActivityMain.service;
            if (service == null)
                return false;
            try {
                // This fills the shared trackInfo on the background thread; the views are touched
                // only in onPostExecute.
                trackInfo.title = service.getTitle();
                trackInfo.artist = service.getArtist();
                trackInfo.album = service.getAlbum();
                trackInfo.duration = (int) service.getDurationMs();
                trackInfo.durationText = AppUtils.formatTime(trackInfo.duration);
                trackInfo.currentTime = service.getPlaybackPosition();
                trackInfo.currentTimeText = AppUtils.formatTime(trackInfo.currentTime);
                trackInfo.playing = service.isPlaying();
                return true;
            } catch (RemoteException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // The page may be gone by the time the read ends.
            if (getView() == null)
                return;
            // From here on, drags on the bar seek the service.
            progressBar.setOnSeekBarChangeListener(new SeekListener());
            // Polling starts only when the read succeeded and the service is playing.
            if (loaded && trackInfo.playing)
                updateProgress();
            getView().post(new CallbackRunnable(FragmentPlayer.this));
            if (animate && getActivity() != null)
                AnimUtils.animateView(getActivity(), albumArtView, null);
        }
    }
}
