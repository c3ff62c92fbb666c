/*
 * Hosts the app's main screen and much of its shared state: a three-page ViewPager (queue, player,
 * library) sits between two side panels that carry duplicate sets of controls, and the hand
 * setting or an accelerometer tilt decides which panel shows. onCreate finds the views, wires the
 * buttons, builds the handlers, binds ServicePlayer and posts startup tasks on a main-looper
 * handler that onDestroy clears. Button and key actions call the bound UpdateService; a
 * RemoteException goes to onServiceError, which rebinds through reconnectService when the binder
 * is gone. Many static fields (service, playlists, handlers, queue arrays, page and hand flags)
 * are shared with other classes, and instance points at the live activity for the static helpers.
 * Queue data flows from the playlists map into parallel arrays that buildQueueArrays fills for
 * PlaylistUpdateTask.
 */
package com.belnevo.musix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnevo.musix.animation.ViewAnimator;
import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.audiolib.LibraryScanner;
import com.belnevo.musix.audiolib.MediaManager;
import com.belnevo.musix.audiolibscreen.LibraryScreen;
import com.belnevo.musix.audiolibscreen.TrackListScreen;
import com.belnevo.musix.billing.PurchaseManager;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.player.UpdateService;
import com.belnevo.musix.preference.AppPreferences;
import com.belnevo.musix.preference.SettingsFragment;
import com.belnevo.musix.session.SessionChecker;
import com.belnevo.musix.turn.FragmentTurn;
import com.belnevo.musix.turn.NowPlayingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * The launcher screen: a pager with the queue (page 0), the player (page 1) and the library
 * (page 2), between two side panels with the controls, of which the hand setting shows one.
 */
public class ActivityMain extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

    interface DelayedAction {
        void execute();
    }

    static final String TAG = "ActivityMain";
    /**
     * Page indices in pager order; PagesAdapter.getItem, onPageShown and navigateUp all rely on 0
     * queue, 1 player, 2 library.
     */
    static final int PAGE_QUEUE = 0, PAGE_PLAYER = 1, PAGE_LIBRARY = 2;

    // ---- identity and contexts
    static ActivityMain instance;
    /**
     * appContext is replaced with the application context on every onCreate, while context is set
     * only once, by init, the first time it is null.
     */
    public static Context appContext, context;
    static Context mainContext;
    /**
     * Paths from the data of the intent that opened the activity; processPending plays the ones
     * found in the library and then empties the list.
     */
    static ArrayList<String> pendingItems = new ArrayList<String>();
    static boolean needsInit = true;

    // ---- service
    public static UpdateService service;
    /**
     * step() writes seekTarget on playerService, so that field must be set before a long-press
     * step runs.
     */
    public static ServiceControl playerService, playbackService;
    public static ActionHandler actionHandler;
    /**
     * onCreate assigns both names the same ServiceStarter, so a call through either reaches one
     * object; ActionHandler and playAt use serviceStarter.
     */
    static ServiceStarter serviceHelper, serviceStarter;
    /**
     * Set by toggleRepeat: true for repeat modes 0 and 2, false for mode 1.
     */
    static boolean looping;
    ServiceConnection serviceConnection;
    boolean serviceBound, exiting, resendToken;
    /**
     * Counts rebind attempts in reconnectService; with the post-increment, calls that see 0
     * through 5 rebind and later calls return while the count stays above 5.
     */
    int reconnectCount;

    // ---- playlists and queue
    public static HashMap<Integer, ArrayList<Item>> playlists = new HashMap<Integer, ArrayList<Item>>();
    /**
     * playlistMap and playlistTracks are raw-typed aliases of the same HashMap as playlists, so a
     * change through any of the three shows in all of them.
     */
    static Map playlistMap = playlists;
    public static Map playlistTracks = playlists;
    public static ArrayList<Item> trackItems = new ArrayList<Item>();
    /**
     * savePlayingPlaylist gives all of these ids the same playlist, except currentPlaylist when
     * the shown playlist is kept; step() moves currentPosition within currentPlaylistId's list.
     */
    public static int currentPlaylist, currentPlaylistId, currentPlaylistKey, currentPosition, playingPlaylistId,
            shownPlaylistId;
    static int playingPlaylist, selectedPlaylist, currentSongIndex,
            previousSongIndex, currentTurnId, currentRowId, playingIndex, duration, sortMode, newPlaylistMode;
    static String nextTrack;
    /**
     * queueChanged is recomputed by each buildQueueArrays call and tells whether the new queue
     * paths differ from the previous build.
     */
    static boolean queueChanged, resetSortAfterSearch, startupPending;
    public static boolean hasTabs;
    /**
     * True only while the library page (2) is the selected pager page.
     */
    public static boolean libraryVisible;
    /**
     * Parallel arrays indexed by queue position, all of one length, filled together by
     * buildQueueArrays; an index is valid in every one of them.
     */
    static String[] queuePaths, queueAlbums, queueTitles, queueArtists, queueAlbumArts;
    static long[] queueRowIds;
    static int[] queueDurations;
    /** The playlist whose saved order the startup load keeps: the queue. */
    static int savedPlaylistOrder = 0;
    static AudioLibrary library;
    static LibraryScanner libraryScanner;
    private static boolean playlistsLoaded;
    /**
     * The paths of the previous buildQueueArrays call, kept only for the change comparison; null
     * until the first build.
     */
    private static String[] lastQueuePaths;

    // ---- views
    static View leftPanel, rightPanel, container, pager, leftSidebar, rightSidebar, leftSidebarExtra,
            rightSidebarExtra, leftFirstHolder, rightFirstHolder, leftSecondHolder, rightSecondHolder,
            leftFirstIcon, rightFirstIcon, leftSecondIcon, rightSecondIcon, backButton, backButtonAlt,
            nextButton, nextButtonAlt, prevButton, prevButtonAlt, repeatButton, repeatButtonAlt,
            popupButton, popupButtonAlt, controlsPanel, controlsPanelAlt, overlayView, floatingView, panelView;
    /**
     * Set in onCreate to a RefreshPlayerFirst before PanelShowTask is posted, so the task finds it
     * set.
     */
    static Runnable onPanelShown;
    static Bitmap currentAlbumArt;
    static PageIndicator pageIndicator;
    static VolumePanel volumePanel;
    static PopupHelper popupHelper;
    /**
     * findViews assigns primarySidebarPlayButton, sidebarPlayButton and sidebarButtons the same
     * view; secondarySidebarPlayButton is the alternate panel's copy.
     */
    public static PlayButton sidebarPlayButton, sidebarButtons, primarySidebarPlayButton, secondarySidebarPlayButton;
    public static PlayButton playerPlayButton, playerButtons;
    static VolumeSeekBar leftVolumeBar, rightVolumeBar;
    public static FragmentManager fragmentManager;
    /**
     * Shown by showPopup just before the menu window opens.
     */
    View dimView;

    // ---- flags
    static boolean isAlternateLayout, isActivityVisible, isForeground, showBackButtons, isLeftHanded,
            rightHandMode, accelerometerEnabled, playerActive, panelShown, panelAnimating, albumArtSwapPending;
    /**
     * viewMode is 1 on the library page and 0 elsewhere; currentPage starts at the player page and
     * follows onPageShown.
     */
    static int viewMode, currentPage = PAGE_PLAYER;
    /**
     * The launching intent and its data path, stored in onCreate when the intent carries a path.
     */
    static Object pendingRequest, pendingTarget;

    // ---- handlers
    public static Handler mainHandler, playlistHandler, libraryHandler, albumsHandler, artistsHandler,
            genresHandler, nowPlayingHandler, scanHandler, scanFinishedHandler;
    /**
     * mainHandler and scanFinishedHandler are created in onCreate and nulled in onDestroy, so
     * senders check them for null; the others are assigned outside the code shown here.
     */
    public static Handler uiHandler, queueHandler, turnHandler;

    // ---- popups, long press, misc
    boolean popupShown, forceUndim, popupShowing;
    /**
     * popupMenu is the window most recently opened by showPopup; onMenuItemClick dismisses it
     * before acting on the chosen row.
     */
    PopupWindow popupWindow, menuWindow, subMenuWindow, popupMenu;
    android.app.Dialog popupDialog;
    boolean longPressActive;
    Timer longPressTimer;
    int longPressCount, longPressStartPosition;
    /**
     * Set by checkModified when any file under a scanned folder is newer than the last scan.
     */
    boolean needsRescan;
    AppPreferences preferences;
    String lastDisplayName = "";
    SensorManager sensorManager;
    SensorEventListener sensorListener;
    /**
     * Keeps sensor registration paired: onResume registers only while it is false and onPause
     * unregisters only while it is true, so repeated resumes never add a second registration.
     */
    boolean accelerometerRegistered;
    AudioManager audioManager;
    String backgroundName = "lockscreen_bg";
    /**
     * Registered in onCreate and unregistered in onDestroy; unregisterReceiver throws if the
     * receiver is not registered, so the two calls must stay paired.
     */
    private PlaybackReceiver playbackReceiver;
    /**
     * Runs the startup and refresh tasks on the main thread; onDestroy removes everything still
     * queued on it so none of them runs against a destroyed activity.
     */
    private final Handler startupHandler = new Handler(Looper.getMainLooper());

    // ---- licence and billing (their checks stay with the code that reads them)
    public static String licenseKey = "", billingKey = "";
    static String signatureHex = "", checkerKey = "", timeToken = "";
    static byte[] checkerSalt = new byte[0];
    static Object checkerData;
    /**
     * startLicenseCheck does nothing while this is null.
     */
    static SessionChecker sessionChecker;
    public static PurchaseManager purchaseManager;
    public static String[] knownNameParts1 = {}, knownNameParts2 = {}, knownNameParts3 = {},
            knownNameParts4 = {}, extraNameParts1 = {}, extraNameParts2 = {}, extraNameParts3 = {},
            extraNameParts4 = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that static helpers such as hasBackStack, isSplitLayout and processPending
        // see this activity during the rest of startup.
        instance = this;
        appContext = getApplicationContext();
        mainContext = this;
        // init keeps the first application context it receives; later calls leave context
        // unchanged.
        init(appContext);
        ResourceHelper.init(appContext);
        fragmentManager = getSupportFragmentManager();
        preferences = AppPreferences.getInstance(this);
        library = AudioLibrary.getInstance(this);
        // The rotation preference defaults to true; when it is on, the orientation follows the
        // device sensor.
        if (getSharedPreferences(AppConstants.getPrefsName(), Context.MODE_MULTI_PROCESS)
                .getBoolean(AppConstants.KEY_SCREEN_ROTATION, true))
            applyScreenOrientation(this);
        // The layout must be inflated before findViews, and findViews must run before
        // setUpListeners and applyHand, which use the views it stores in the static fields.
        setContentView(R.layout.activity_main);
        findViews();
        setUpListeners();

        // MainMessageHandler receives messages whose obj is an Integer[] holding one code, such as
        // 13 to 15 from onKeyDown or 20 from the tilt listener.
        mainHandler = new Handler(new MainMessageHandler(this));
        scanFinishedHandler = new Handler(new StartupMessageHandler(this));
        startupPending = true;

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumePanel = new VolumePanel(audioManager);
        volumePanel.update(true, true);
        // One VolumePanel instance listens to all three volume buttons and tells them apart inside
        // its click handling.
        findViewById(R.id.volume_up).setOnClickListener(volumePanel);
        findViewById(R.id.volume_down).setOnClickListener(volumePanel);
        findViewById(R.id.volume_mute).setOnClickListener(volumePanel);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorListener = new HandSensorListener();
        // True only when the device has an accelerometer; onResume registers the tilt listener
        // only in that case.
        accelerometerEnabled = sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
        // Shows the panel for the current rightHandMode before the first frame.
        applyHand();

        ResourceHelper.addReadyListener(new PageIndicatorColorListener(this));
        ResourceHelper.addReadyListener(new SystemBarColorListener(this));
        ResourceHelper.addReadyListener(new WindowBackgroundListener(this));
        // Both fragment managers are watched: sub-pages use the support manager, and the framework
        // manager's stack is popped by onBackPressed; hasBackStack counts both.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        getFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));

        ViewPager viewPager = (ViewPager) pager;
        // A limit of 2 around any page covers all three pages, so none of the page fragments is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        // Restores the page saved by onPageShown, with the player page as the default, and jumps
        // there without a scroll animation.
        viewPager.setCurrentItem(preferences.getInt("savedViewPagerPosition", PAGE_PLAYER), false);
        // setCurrentItem does not call onPageSelected when the item is already current (for
        // example page 0 on a fresh pager), so onPageShown is called directly to set currentPage,
        // the indicator and the saved position.
        onPageShown(viewPager.getCurrentItem());

        purchaseManager = new PurchaseManager(appContext, billingKey);
        // Must be created before any play button is used, since ActionHandler and playAt call
        // serviceStarter.start.
        serviceStarter = serviceHelper = new ServiceStarter(this);
        actionHandler = new ActionHandler(this);
        playbackReceiver = new PlaybackReceiver(this);
        registerReceiver(playbackReceiver, new IntentFilter(AppConstants.playbackInfoAction()));
        // When the app was opened with a file, its path is queued in pendingItems for
        // processPending to play.
        if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getPath() != null) {
            pendingRequest = getIntent();
            pendingTarget = getIntent().getData().getPath();
            pendingItems.add((String) pendingTarget);
        }

        // The connection object must exist before bindPlayerService passes it to bindService.
        serviceConnection = new MusicServiceConnection(this);
        bindPlayerService();
        // These posts run in order on the main looper after onCreate returns and after the layout
        // has been set.
        startupHandler.post(new PendingStartupTask(this));
        onPanelShown = new RefreshPlayerFirst(this);
        startupHandler.post(new PanelShowTask());
        startupHandler.post(new StartCheckerRunnable(this, startupHandler));
        startupHandler.post(new KeyAppendRunnable(this, startupHandler));
        new LoadLibraryTask(this).execute();
        BootScheduler scheduler = BootScheduler.getInstance(this);
        scheduler.start();
        scheduler.schedule(1, 1, 0, new ShowSkinDialogRunnable(this));
        scheduler.schedule(1002, 4, 3, new ShowOverlayDialogRunnable(this));
        // The interval 7 * 24 * 60 * 60 * 1000 is 604800000 ms, one week.
        scheduler.schedule(100, 2, 7 * 24 * 60 * 60 * 1000, new TouchPromoRunnable(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on every start, including returns from the background, not only the first one.
        startupHandler.post(new ServiceCheckRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        isForeground = true;
        playerActive = true;
        // Registers at SENSOR_DELAY_NORMAL only while visible; onPause removes it again.
        if (accelerometerEnabled && !accelerometerRegistered) {
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            accelerometerRegistered = true;
        }
        // Two refreshes, at 100 ms and at 1000 ms, give the player a first and a second pass after
        // resuming.
        startupHandler.postDelayed(new RefreshPlayerFirst(this), 100);
        startupHandler.postDelayed(new RefreshPlayerSecond(this), 1000);
        startupHandler.post(new SendStateRunnable(this));
        // The play state is updated only when the service is bound.
        if (service != null)
            startupHandler.post(new UpdatePlayStateRunnable(this));
        startupHandler.post(new HideControlsRunnable(this));
    }

    @Override
    protected void onPause() {
        isActivityVisible = false;
        isForeground = false;
        playerActive = false;
        // Unregistered before super.onPause so the sensor stops delivering while the activity is
        // hidden.
        if (accelerometerRegistered) {
            sensorManager.unregisterListener(sensorListener);
            accelerometerRegistered = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(playbackReceiver);
        // Unbinding only when bound avoids the exception unbindService throws for a connection
        // that is not bound.
        if (serviceConnection != null && serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // isFinishing is false when the activity is destroyed for recreation, such as a rotation,
        // so the service is stopped only when the activity really ends.
        if (isFinishing())
            new ServiceStopRunnable(this).run();
        // A null token removes every pending callback and message on startupHandler.
        startupHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        scanFinishedHandler = null;
        // instance is cleared only while it still points at this activity, so a newer activity's
        // reference is kept.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Maps the volume keys to handler codes, for example KEYCODE_VOLUME_DOWN to 14; any other
        // key gives 0 and skips this branch.
        int code = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 13
                : keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? 14
                : keyCode == KeyEvent.KEYCODE_VOLUME_MUTE ? 15 : 0;
        // The key is consumed only when a handler exists; otherwise it falls through to the
        // default volume handling.
        if (code != 0 && mainHandler != null) {
            Message msg = new Message();
            msg.obj = new Integer[] { code };
            mainHandler.sendMessage(msg);
            return true;
        }
        // Only the first press acts (repeat count 0), so holding Menu does not open the popup
        // repeatedly; it clicks the popup button of the panel in use.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            popupButton(isAlternateLayout).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Back closes the settings, pops the library's sub-pages, then goes to the player page, then leaves. */
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (hasBackStack()) {
            // When the entries are on the support manager, the framework pop returns false and
            // FragmentActivity's own back handling pops the support stack.
            if (!getFragmentManager().popBackStackImmediate())
                super.onBackPressed();
        } else {
            navigateUp();
        }
    }

    private void findViews() {
        leftPanel = findViewById(R.id.left_panel);
        rightPanel = findViewById(R.id.right_panel);
        container = findViewById(R.id.container);
        pager = findViewById(R.id.pager);
        leftSidebar = findViewById(R.id.left_sidebar);
        rightSidebar = findViewById(R.id.right_sidebar);
        leftSidebarExtra = findViewById(R.id.left_sidebar_extra);
        rightSidebarExtra = findViewById(R.id.right_sidebar_extra);
        leftFirstHolder = findViewById(R.id.left_first_holder);
        rightFirstHolder = findViewById(R.id.right_first_holder);
        leftSecondHolder = findViewById(R.id.left_second_holder);
        rightSecondHolder = findViewById(R.id.right_second_holder);
        leftFirstIcon = findViewById(R.id.left_first_icon);
        rightFirstIcon = findViewById(R.id.right_first_icon);
        leftSecondIcon = findViewById(R.id.left_second_icon);
        rightSecondIcon = findViewById(R.id.right_second_icon);
        backButton = findViewById(R.id.back_button);
        backButtonAlt = findViewById(R.id.back_button_alt);
        nextButton = findViewById(R.id.next_button);
        nextButtonAlt = findViewById(R.id.next_button_alt);
        prevButton = findViewById(R.id.prev_button);
        prevButtonAlt = findViewById(R.id.prev_button_alt);
        repeatButton = findViewById(R.id.repeat_button);
        repeatButtonAlt = findViewById(R.id.repeat_button_alt);
        popupButton = findViewById(R.id.popup_button);
        popupButtonAlt = findViewById(R.id.popup_button_alt);
        controlsPanel = findViewById(R.id.controls_panel);
        controlsPanelAlt = findViewById(R.id.controls_panel_alt);
        overlayView = findViewById(R.id.overlay_view);
        panelView = findViewById(R.id.volume_panel);
        dimView = findViewById(R.id.dim_view);
        pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        leftVolumeBar = (VolumeSeekBar) findViewById(R.id.left_volume_bar);
        rightVolumeBar = (VolumeSeekBar) findViewById(R.id.right_volume_bar);
        // One lookup fills three static fields with the same PlayButton.
        primarySidebarPlayButton = sidebarPlayButton = sidebarButtons = (PlayButton) findViewById(R.id.play_button);
        secondarySidebarPlayButton = (PlayButton) findViewById(R.id.play_button_alt);
        // The popup helper is bound to the overlay view found just above.
        popupHelper = new PopupHelper(overlayView);
        floatingView = null;
    }

    private void setUpListeners() {
        // Both the main and the alternate copy of each control get listeners, so whichever panel
        // is showing works.
        for (View v : new View[] { backButton, backButtonAlt })
            v.setOnClickListener(new BackButtonClickListener(this));
        for (View v : new View[] { nextButton, nextButtonAlt }) {
            v.setOnClickListener(new NextButtonClickListener(this));
            v.setOnLongClickListener(new SideBarLongClickListener(this));
            v.setOnTouchListener(new SideBarTouchListener(this));
        }
        for (View v : new View[] { prevButton, prevButtonAlt })
            v.setOnClickListener(new PreviousButtonClickListener(this));
        for (View v : new View[] { repeatButton, repeatButtonAlt }) {
            v.setOnClickListener(new RepeatButtonClickListener(this));
            v.setOnLongClickListener(new SecondarySideBarLongClickListener(this));
            v.setOnTouchListener(new SideBarTouchListener(this));
        }
        for (View v : new View[] { popupButton, popupButtonAlt })
            v.setOnClickListener(new PopupButtonClickListener(this));
        for (View v : new View[] { primarySidebarPlayButton, secondarySidebarPlayButton })
            v.setOnClickListener(new PlayButton.ToggleListener());
        // A single listener serves both volume bars.
        VolumeSeekListener volumeListener = new VolumeSeekListener(this);
        leftVolumeBar.setOnSeekBarChangeListener(volumeListener);
        rightVolumeBar.setOnSeekBarChangeListener(volumeListener);
    }

    private View popupButton(boolean alternate) {
        return alternate ? popupButtonAlt : popupButton;
    }

    /** Shows the panel of the hand setting; the other panel's copies of the controls stay idle. */
    private void applyHand() {
        isAlternateLayout = rightHandMode;
        isLeftHanded = rightHandMode;
        // When rightHandMode is true the left panel shows and the right one is gone; when false it
        // is the reverse.
        leftPanel.setVisibility(rightHandMode ? View.VISIBLE : View.GONE);
        rightPanel.setVisibility(rightHandMode ? View.GONE : View.VISIBLE);
    }

    /** Tilting the phone towards one hand moves the controls to that side (message 20). */
    class HandSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] is the acceleration along the device's x axis, in m/s².
            float x = event.values[0];
            // Tilts below 6 m/s² are ignored, and so is a tilt toward the side already chosen:
            // with rightHandMode false, x = 7.2 switches it to true, while x = -7.2 or x = 3
            // returns with nothing changed.
            if (Math.abs(x) < 6 || (x > 0) == rightHandMode)
                return;
            rightHandMode = x > 0;
            isAlternateLayout = rightHandMode;
            isLeftHanded = rightHandMode;
            // Code 20 asks the main handler to move the controls; the handler is null after
            // onDestroy.
            if (mainHandler != null) {
                Message msg = new Message();
                msg.obj = new Integer[] { 20 };
                mainHandler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for the position
            // yet; any position other than 0 or 1 gets the library page.
            return position == PAGE_QUEUE ? new FragmentTurn()
                    : position == PAGE_PLAYER ? new FragmentPlayer() : new LibraryScreen();
        }

        @Override
        public int getCount() {
            // The count must match the three page constants.
            return 3;
        }
    }

    private void onPageShown(int position) {
        currentPage = position;
        // viewMode is 1 on the library page and 0 on the others.
        viewMode = position == PAGE_LIBRARY ? 1 : 0;
        libraryVisible = position == PAGE_LIBRARY;
        pageIndicator.setPage(position);
        // The player animation is started only when the player page is shown.
        if (position == PAGE_PLAYER)
            startupHandler.post(new AnimationRunTask(this));
        startupHandler.post(new HideControlsRunnable(this));
        // The position is committed at once, so a new activity reopens on the last page shown.
        preferences.putInt("savedViewPagerPosition", position);
        preferences.commit();
    }

    @Override
    public void onBackStackChanged() {
        ViewAnimator.update();
        boolean sub = hasBackStack();
        // Sub-pages are placed in the container, so while any back stack has entries the container
        // shows and the pager is hidden, and the reverse when both stacks are empty.
        container.setVisibility(sub ? View.VISIBLE : View.GONE);
        pager.setVisibility(sub ? View.GONE : View.VISIBLE);
        startupHandler.post(new HideControlsRunnable(this));
    }

    /** Opens a library sub-page (the tracks of an album, artist or genre) over the pager. */
    public void showSubPage(Fragment page) {
        // Added to the back stack so Back removes the page, and onBackStackChanged then shows the
        // pager again.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page)
                .addToBackStack(null).commit();
    }

    static boolean isSplitLayout() {
        // True from a smallest width of 600 dp up; false when no activity exists.
        return instance != null && instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    static boolean hasBackStack() {
        // Counts the support and the framework stacks together; false when no activity exists.
        return instance != null && instance.getSupportFragmentManager().getBackStackEntryCount()
                + instance.getFragmentManager().getBackStackEntryCount() > 0;
    }

    public static void applyScreenOrientation(Activity activity) {
        // SCREEN_ORIENTATION_SENSOR lets the device's orientation sensor choose the orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    void navigateUp() {
        ViewPager viewPager = (ViewPager) pager;
        // From the queue or the library Back goes to the player page; from the player the task
        // moves to the background and the activity is not finished.
        if (viewPager.getCurrentItem() != PAGE_PLAYER)
            viewPager.setCurrentItem(PAGE_PLAYER);
        else
            moveTaskToBack(true);
    }

    /** Back buttons show only while there is somewhere to go back to. */
    void updateControls() {
        // Reads the repeat mode from the service first, so the label matches the service's state;
        // without a service the stored repeatMode is used.
        try {
            if (service != null)
                repeatMode = service.getRepeatMode();
        } catch (RemoteException e) {
            onServiceError();
        }
        showBackButtons = hasBackStack() || currentPage != PAGE_PLAYER;
        // The back buttons are only made visible here; hiding is left to the posted
        // HideControlsRunnable.
        if (showBackButtons) {
            backButton.setVisibility(View.VISIBLE);
            backButtonAlt.setVisibility(View.VISIBLE);
        }
        // The label index comes from indexOfRepeat: mode 2 gives index 2, the third label, and an
        // unknown mode gives index 0, so repeat_modes needs at least three entries.
        String label = getResources().getStringArray(R.array.repeat_modes)[indexOfRepeat(repeatMode)];
        ((android.widget.TextView) repeatButton).setText(label);
        ((android.widget.TextView) repeatButtonAlt).setText(label);
    }

    void refreshViews() {
        updateControls();
        volumePanel.update(true, true);
        NowPlayingView.refresh();
        LibraryScreen.refresh(this);
    }

    void refreshActivity() {
        new TurnLoadTask(this).execute();
    }

    void reloadActivity() {
        recreate();
    }

    /** Runs an action later, then asks for the follow-up it names. */
    void requestAction(int code) {
        // The code is only logged; every value leads to the same refreshViews call.
        Log.d(TAG, "requestAction " + code);
        refreshViews();
    }

    void nextTrack() {
        try {
            // With no bound service the call is skipped and nothing happens.
            if (service != null)
                service.next();
        } catch (RemoteException e) {
            onServiceError();
        }
    }

    void previousTrack() {
        try {
            if (service != null)
                service.previous();
        } catch (RemoteException e) {
            onServiceError();
        }
    }

    /** The service's repeat modes in turn: 1 none, 0 the playlist, 2 the track. */
    void toggleRepeat() {
        try {
            if (service != null) {
                // Steps through REPEAT_ORDER: mode 1 is at index 0 and goes to 0, mode 0 goes to
                // 2, and mode 2 wraps through (2 + 1) % 3 = 0 back to 1; an unknown mode counts as
                // index 0 and becomes 0.
                repeatMode = REPEAT_ORDER[(indexOfRepeat(service.getRepeatMode()) + 1) % 3];
                service.setRepeatMode(repeatMode);
            }
        } catch (RemoteException e) {
            onServiceError();
        }
        // Updated even without a service, from the stored repeatMode.
        looping = repeatMode != 1;
        updateControls();
    }

    /**
     * The order in which toggleRepeat cycles the service's repeat modes; indexOfRepeat searches
     * it.
     */
    private static final int[] REPEAT_ORDER = { 1, 0, 2 };
    /**
     * Starts at mode 1 until the service reports its own.
     */
    static int repeatMode = 1;

    private static int indexOfRepeat(int mode) {
        for (int i = 0; i < REPEAT_ORDER.length; i++) {
            if (REPEAT_ORDER[i] == mode)
                return i;
        }
        // Modes not in REPEAT_ORDER fall back to index 0.
        return 0;
    }

    /** Plays the queue's track at the index: the service's play command starts the current track. */
    static void playAt(int index) {
        try {
            if (service == null)
                return;
            // The index is set first, so both branches act on the chosen track.
            service.setCurrentIndexSkipping(index);
            // While playing, the track restarts from position 0; when stopped, command 3, the same
            // one ActionHandler sends, starts the current track.
            if (service.isPlaying())
                service.playTrack(index, 0); // play the row from its start
            else
                serviceStarter.start(3, -1);
        } catch (RemoteException e) {
            onServiceError();
        }
    }

    void nextInBrowser() {
        // Moves one library tab to the right of the current one.
        LibraryScreen.showTab(LibraryScreen.currentTab + 1);
    }

    void previousInBrowser() {
        LibraryScreen.showTab(LibraryScreen.currentTab - 1);
    }

    void repeatInBrowser() {
        toggleRepeat();
    }

    /** A long-press step (on the Timer thread): the track after the target becomes the target. */
    void stepForward() {
        step(1);
    }

    void stepBackward() {
        step(-1);
    }

    private void step(int by) {
        // The long-press moves within the current playlist's list; with no list or an empty one
        // there is nothing to step through.
        ArrayList<Item> items = playlists.get(currentPlaylistId);
        if (items == null || items.isEmpty())
            return;
        // Clamps to the list: with 10 items and currentPosition 9, a forward step stays at 9; with
        // currentPosition 0, a backward step stays at 0.
        int target = Math.max(0, Math.min(items.size() - 1, currentPosition + by));
        currentPosition = target;
        playerService.seekTarget = target;
        // step runs on the long-press Timer thread, so the view work is posted to the UI thread.
        runOnUiThread(new TurnRunnable(target));
    }

    void showPopup(ActivityMain activity, PopupWindow window, int mode, int width, int offset) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_menu));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // The mode is passed to the click listener and to the dismiss listener, which hand it back
        // when a row is chosen or the menu closes.
        list.setOnItemClickListener(new MenuItemClickListener(this, mode));
        list.setOnKeyListener(new MenuKeyListener(this));
        list.setBackgroundColor(getResources().getColor(R.color.main_panel, null));
        window.setContentView(list);
        // The width is at least 1 before tripling, so a width of 0 gives 3 px and 120 gives 360
        // px.
        window.setWidth(Math.max(width, 1) * 3);
        window.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOnDismissListener(new DimScreenDismissListener(this, mode));
        popupMenu = window;
        // The screen is dimmed before the menu opens; the dismiss listener handles the closing.
        dimView.setVisibility(View.VISIBLE);
        popupShown = true;
        // Shown centred on the decor view, shifted horizontally by offset.
        window.showAtLocation(getWindow().getDecorView(), android.view.Gravity.CENTER, offset, 0);
        popupShowing = false;
    }

    /** Menu: 0 rescan the library, 1 settings, 2 exit. */
    void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu is dismissed before acting, so its dismiss listener runs even when the chosen
        // row opens another screen.
        if (popupMenu != null)
            popupMenu.dismiss();
        if (position == 0) {
            // A rescan takes the same route as the first start: the folders are collected again
            // and a scan is started.
            onLibraryEmpty();
        } else if (position == 1) {
            SettingsFragment.open(this);
        } else if (position == 2) {
            // Exit as the notification's Close does: the service ends its notification, then the screen exits.
            sendBroadcast(new Intent(AppConstants.getUiUpdateAction()).putExtra(
                    "com.belnevo.musix.broadcastreceiverUIupdate.action", 3));
        }
    }

    void updateLogoType(ImageView view, long remainingMs) {
        if (view != null)
            view.setVisibility(remainingMs > 0 ? View.VISIBLE : View.GONE);
    }

    void clearLogoType(ImageView view) {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    void bindPlayerService() {
        Intent intent = new Intent(this, ServicePlayer.class);
        // BIND_AUTO_CREATE creates the service when it is not running; MusicServiceConnection
        // receives the connect and disconnect callbacks.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /** The player's licence key is complete: the licence server is asked. */
    public static void startLicenseCheck() {
        if (sessionChecker != null)
            sessionChecker.check();
    }

    void finishExit() {
        // The service is stopped before finish is called.
        new ServiceStopRunnable(this).run();
        finish();
    }

    public static void init(Context c) {
        // Later calls keep the first context.
        if (context == null)
            context = c.getApplicationContext();
    }

    static void initialize(Context c) {
        ResourceHelper.init(c);
        AudioLibrary.getInstance(c);
    }

    /** Plays the files the app was opened with. */
    static void processPending(Context c) {
        AudioLibrary db = AudioLibrary.getInstance(c);
        // Iterates over a copy of the list, so the list can change during the loop without a
        // ConcurrentModificationException.
        for (String path : new ArrayList<String>(pendingItems)) {
            Cursor cursor = db.getTrackByPath(path);
            // A cursor with rows passes to PlayTracksTask, which then owns it; an empty one, or
            // one read while no activity exists, is closed here.
            if (cursor.getCount() > 0 && instance != null)
                new PlayTracksTask(0, instance, 0, 0, 0, -1).execute(cursor);
            else
                cursor.close();
        }
        // Every path is cleared, including those the library does not hold, so none is tried
        // again.
        pendingItems.clear();
        new Handler(Looper.getMainLooper()).post(new ClearRefsTask());
    }

    public static void reconnectService() {
        // Posted to the main thread, where binding and the activity's fields are handled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ActivityMain activity = instance;
                // Gives up with no activity, while exiting, with no connection, or once six
                // rebinds have been tried.
                if (activity == null || activity.exiting || activity.serviceConnection == null || activity.reconnectCount++ > 5)
                    return;
                if (activity.serviceBound) {
                    try {
                        // unbindService throws a RuntimeException for a connection that is no
                        // longer registered; it is logged and the rebind goes on.
                        activity.unbindService(activity.serviceConnection);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "unbind " + e);
                    }
                    activity.serviceBound = false;
                }
                // Clearing service makes the null checks in the control methods skip calls until
                // the new binding connects.
                service = null;
                activity.bindPlayerService();
            }
        });
    }

    static void onServiceError() {
        Log.e(TAG, "service call failed");
        // A call that failed on a live binder is only logged; the service is rebound only when
        // there is none or its binder is dead.
        if (service == null || !service.asBinder().isBinderAlive())
            reconnectService();
    }

    /** Fills the queue arrays from the playing playlist; queueChanged tells whether it differs. */
    static synchronized void buildQueueArrays() {
        // Runs on the class lock, so two builds cannot interleave their writes to the shared
        // arrays.
        ArrayList<Item> items = playlists.get(playingPlaylistId);
        // A missing playlist builds empty arrays, n = 0.
        if (items == null)
            items = new ArrayList<Item>();
        int n = items.size();
        String[] paths = new String[n];
        queueAlbums = new String[n];
        queueTitles = new String[n];
        queueArtists = new String[n];
        queueAlbumArts = new String[n];
        queueRowIds = new long[n];
        queueDurations = new int[n];
        // Filled by the position PlaylistUpdateTask passes each array at: the service takes
        // (paths, albums, titles, artists, art, entry ids, durations).
        for (int i = 0; i < n; i++) {
            Item item = items.get(i);
            paths[i] = item.getPath();
            queueAlbums[i] = item.getAlbum();
            queueTitles[i] = item.getTitle();
            queueArtists[i] = item.getArtist();
            queueAlbumArts[i] = item.getAlbumArt();
            queueRowIds[i] = item.getId();
            // The duration is cast to int for the service's int array.
            queueDurations[i] = (int) item.getDuration();
        }
        // The first build compares against null, so queueChanged is true even for an empty queue;
        // later builds compare the paths element by element.
        queueChanged = !java.util.Arrays.equals(paths, lastQueuePaths);
        // queuePaths and lastQueuePaths refer to the same array after each build.
        queuePaths = lastQueuePaths = paths;
    }

    /** Sends the playing playlist to the service again, keeping the playing position. */
    static void refreshQueue() {
        // Builds a PlaylistUpdateTask with false, -1 and null and starts it.
        new PlaylistUpdateTask(false, -1, null).execute();
    }

    static void updatePlaylists(Context c) {
        FragmentTurn.reloadPlaylists(c);
    }

    /** Makes the playlist the playing one and remembers it. */
    static void savePlayingPlaylist(Context c, int playlistId, boolean keepShown) {
        playingPlaylistId = playlistId;
        playingPlaylist = playlistId;
        currentPlaylistKey = playlistId;
        currentPlaylistId = playlistId;
        // With keepShown the shown playlist stays as it is and only the playing ids change.
        if (!keepShown)
            currentPlaylist = playlistId;
        // The id is committed under "playing_playlist" so it survives a restart.
        AppPreferences.getInstance(c).putInt("playing_playlist", playlistId);
        AppPreferences.getInstance(c).commit();
    }

    static String getAlbumArt(AudioLibrary db, int albumId) {
        return db.getAlbumArt(albumId);
    }

    /**
     * The Items the startup load puts in the playlist: its saved entries that are still in the
     * library, or every library track when none is left. The stored entries are cleared first, as
     * the load adds them again.
     */
    static ArrayList getPlaylistOrder(int playlistId) {
        AudioLibrary db = AudioLibrary.getInstance(appContext);
        ArrayList<Item> items = new ArrayList<Item>();
        ArrayList<Item> saved = playlists.get(playlistId);
        if (saved != null) {
            for (Item item : saved) {
                // Keeps saved entries whose path still resolves to a library track id of 0 or
                // more, in their saved order.
                if (db.getTrackIdByPath(item.getPath()) >= 0)
                    items.add(item);
            }
        }
        // When no saved entry is left, the whole library fills the playlist.
        if (items.isEmpty())
            items = libraryItems(db);
        // Playlists 0 and 1 are created with their names when they do not exist yet.
        if (db.getPlaylistName(0) == null)
            db.initPlaylist(0, 0, -1, appContext.getString(R.string.turn_queue));
        if (db.getPlaylistName(1) == null)
            db.initPlaylist(1, 0, -1, appContext.getString(R.string.turn_favorites));
        // The stored entries are cleared only after the saved list has been read from the
        // in-memory map.
        db.clearPlaylist(playlistId);
        return items;
    }

    /** Every library track as an Item, in the library's order. */
    static ArrayList<Item> libraryItems(AudioLibrary db) {
        return TrackListScreen.query(db.getReadableDatabase(), null, null);
    }

    /** Work copies of the Items, so flag changes do not touch the lists that are shown. */
    static ArrayList prepareItems(ArrayList items) {
        // Null gives an empty list; otherwise a new list holds the same elements, so adding or
        // removing items leaves the source list unchanged.
        return items == null ? new ArrayList() : new ArrayList(items);
    }

    static void setPlaylistsLoaded(boolean loaded) {
        playlistsLoaded = loaded;
    }

    /** After a scan changed the library (worker thread): the lists are read again. */
    public static void onLibraryChanged(Context c) {
        // The handler uses the main looper, so this may be called from a worker thread; nothing
        // happens when no activity exists.
        Handler handler = new Handler(Looper.getMainLooper());
        if (instance != null)
            handler.post(new ActivityRefreshRunnable(instance));
    }

    public static void onLibraryRebuilt(Context c) {
        // The playlists are reloaded before the views are refreshed.
        FragmentTurn.reloadPlaylists(c);
        onLibraryChanged(c);
    }

    static void onAlbumArtShown() {
        albumArtSwapPending = false;
    }

    void onLibraryLoaded() {
        // Loads the queue and the song lists in two separate background tasks.
        new TurnLoadTask(this).execute();
        new LoadSongsTask(this).execute();
    }

    /** The first start and each rescan: the library is built from the folders that hold the device's music. */
    void onLibraryEmpty() {
        ArrayList<String> folders = new ArrayList<String>();
        // Asks MediaStore for the file path of each external audio file.
        Cursor cursor = getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { android.provider.MediaStore.Audio.Media.DATA }, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            // Each audio file's parent folder is recorded once.
            File folder = new File(cursor.getString(0)).getParentFile();
            if (folder != null && !folders.contains(folder.getPath()))
                folders.add(folder.getPath());
        }
        if (cursor != null)
            cursor.close();
        // Sorting places each folder directly before its subfolders, which the prefix test below
        // relies on.
        java.util.Collections.sort(folders);
        String top = null;
        for (String folder : folders) {
            // Only top-level folders are added: sorted "/m", "/m/a", "/mx" add "/m", skip "/m/a"
            // as it starts with "/m/", and add "/mx", since the separator keeps "/mx" from
            // counting as under "/m".
            if (top == null || !folder.startsWith(top + File.separator)) {
                top = folder;
                library.addFolder(folder);
            }
        }
        // Starts the scan of the folders added above, with mode 2.
        new MediaManager(this).startScan(this, 2);
    }

    /** A rescan is needed when a file under the folder changed after the last scan. */
    void checkModified(String path, Date lastMod) {
        File folder = new File(path);
        // Only sets the flag; the rescan itself is left to the code that reads needsRescan.
        if (newerThan(folder, lastMod.getTime()))
            needsRescan = true;
    }

    private static boolean newerThan(File file, long time) {
        // Checks the file itself, then walks the tree depth-first and stops at the first newer
        // entry.
        if (file.lastModified() > time)
            return true;
        // listFiles returns null for plain files and unreadable folders, which ends the recursion
        // there.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (newerThan(f, time))
                    return true;
            }
        }
        return false;
    }

    void setAlbumArt(String dataPath, String albumImagePath, Bitmap bitmap) {
        // The flag is set before the swap is posted; onAlbumArtShown clears it once the art is
        // shown.
        albumArtSwapPending = true;
        runOnUiThread(new AlbumArtSwapTask(this, bitmap));
    }

    void showFirstLaunchDialog() {
        startupHandler.post(new FirstLaunchDialogTask(this, startupHandler));
    }

    /**
     * Closing the first-launch dialog moves the pager to the library page.
     */
    void onFirstLaunchDialogClosed() {
        ((ViewPager) pager).setCurrentItem(PAGE_LIBRARY);
    }

    /** Long-press on Next in the library: the lists are read again in the background. */
    class BackgroundTask extends AsyncTask<Void, Void, Void> {
        BackgroundTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The playlists are reloaded on the background thread; the library views are refreshed
            // afterwards on the UI thread in onPostExecute.
            FragmentTurn.reloadPlaylists(ActivityMain.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LibraryScreen.refresh(ActivityMain.this);
        }
    }
}
