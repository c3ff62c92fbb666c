/*
 * Keeps a music notification in step with player broadcasts: a receiver passes playing-state,
 * cover-loaded and skin intents to updateFromIntent, onCoverLoaded and applyTextColors. Each
 * handler rebuilds or edits a pair of RemoteViews, small and big, that hang on one long-lived
 * Notification, then reposts it under id 1. While playing, a task runs at a one-second rate and
 * tickProgress posts a cloned notification with the advanced time. A separate high-priority HUD
 * notification under id 2 shows a new track's details. init must run first (the constructor does
 * it), because rebuildViews writes into the notification and tick scheduling needs the executor
 * that init creates.
 */
package com.belnevo.musix.widgets;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.AppConstants;
import com.belnevo.musix.AppUtils;
import com.belnevo.musix.ResourceHelper;
import com.belnevo.musix.player.ArtworkCache;
import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.preference.PreferenceStore;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NotificationWidget {
    static String lastCover = "";
    static String cachedText = "";
    /**
     * Shared by all instances: selects which of the two stacked cover views the next swapCover
     * fills, and flips after every swap.
     */
    static boolean useSecondCover = true;
    /**
     * Static counter raised on each update that starts playing; its value becomes that update's
     * sessionId, and a sessionId of 0 means no running session.
     */
    static int sessionCounter;
    /**
     * Static, so one setPrepareToExit call silences every PlayingStateReceiver and stops
     * updateFromIntent from starting ticks or clearing dismissed.
     */
    static boolean prepareToExit;
    /**
     * Reused by every update; init creates it only when null, and rebuildViews replaces its
     * content views.
     */
    public Notification notification;
    boolean isPlaying = false;
    /**
     * Position and length from the last playing-state intent; updateFromIntent clamps currentTime
     * into 0..duration.
     */
    int currentTime = 0;
    int duration = 0;
    /**
     * Sender's timestamp of that intent; tickProgress adds the milliseconds elapsed since then to
     * currentTime.
     */
    long sendTime = 0;
    /**
     * Set by init. The next cover load skips the HUD and clears this flag.
     */
    public boolean prepareToRefresh = true;
    int sessionId = 0;
    Context context;
    BroadcastReceiver stateReceiver = null;
    private String title;
    private String artist;
    private String statusText = "";
    protected RemoteViews mViewBig = null;
    protected RemoteViews mViewSmall = null;
    /**
     * Cover view currently shown, set by swapCover and used by refreshCover to replace the visible
     * image.
     */
    private int activeCoverViewId = ResourceHelper.getViewId("widget_cover1");
    protected Bitmap currentCover = null;
    /**
     * Stays null until the ResourceHelper ready callback loads it.
     */
    Bitmap defaultCover;
    private String trackPosition;
    /**
     * Ticker last shown or considered for the HUD; the same ticker again suppresses another HUD.
     */
    private String lastHudText = "";
    private String tickerText = "";
    /**
     * While true, cover loads never raise the HUD.
     */
    public boolean hidden = false;
    public boolean showTimer = false;
    NotificationManager notificationManager;
    /**
     * True until an update lands outside exit mode, and true again after release.
     */
    public boolean dismissed = true;
    /**
     * Run by every init once the notification exists.
     */
    public Runnable callback = null;
    private final String hudChannelId = "nud_notification_channel";
    private final String regularChannelId = "regular_notification_channel";
    /**
     * Title color chosen last by applyTextColors, starting at 0; isDarkBackground averages its
     * channels to pick icon variants.
     */
    private int textColor = 0;
    /**
     * Replaced by each init; hosts the one-second progress task.
     */
    private ScheduledExecutorService executor;
    private ScheduledFuture progressTask;
    ResourceHelper.ReadyListener readyListener;
    /**
     * Non-null after startRefresh has posted; updateFromIntent clears it so the next init posts
     * again.
     */
    public Handler updateHandler;
    NotificationChannel hudChannel;
    NotificationChannel regularChannel;

    public NotificationWidget(Context context) {
        this.context = context;
        init();
    }

    /**
     * Builds a throwaway theme from ResourceHelper's resources, or from this context's resources
     * if that lookup throws. It applies the named style and reads that style's textColor; a style
     * with no textColor yields cyan.
     */
    private int getColor(String styleName) {
        Resources resources;
        try {
            resources = ResourceHelper.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            resources = this.context.getResources();
        }
        Resources.Theme newTheme = resources.newTheme();
        newTheme.applyStyle(ResourceHelper.getStyleId(styleName), true);
        int[] attrs = {android.R.attr.textColor};
        TypedArray styled = newTheme.obtainStyledAttributes(ResourceHelper.getStyleId(styleName), attrs);
        int color = styled.getColor(0, Color.CYAN);
        styled.recycle();
        return color;
    }

    private void registerStateReceiver() {
        // Removes the previous receiver first, so repeated init calls never leave two receivers
        // handling the same broadcasts.
        if (this.stateReceiver != null) {
            try {
                this.context.unregisterReceiver(this.stateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.stateReceiver = new PlayingStateReceiver(this);
        // Listens for the playing-state, cover-loaded and skin-update actions;
        // PlayingStateReceiver routes each one to its handler.
        IntentFilter intentFilter = new IntentFilter(AppConstants.getPlayingStateAction());
        intentFilter.addAction(AppConstants.getCoverLoadedAction());
        intentFilter.addAction("com.belnevo.musix.action.updata_notification_skin");
        this.context.registerReceiver(this.stateReceiver, intentFilter);
    }

    /**
     * The command number is also the PendingIntent request code, because PendingIntents whose
     * intents differ only in extras would otherwise match and share the last command. For example,
     * play/pause (3) and next (4) get separate intents.
     */
    private void bindServiceClick(Context context, RemoteViews remoteViews, int command, int viewId) {
        Intent intent = createServiceIntent(this.context);
        intent.setAction(AppConstants.getServiceCommandAction());
        intent.putExtra("command", command);
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getService(context, command, intent, 0));
    }

    // Alternates between the two cover views on every call
    private void swapCover(Bitmap coverBitmap) {
        if (useSecondCover) {
            // A recycled bitmap is not set, but the visibility swap below still happens, so the
            // newly shown view keeps whatever image it held before.
            if (coverBitmap == null || !coverBitmap.isRecycled()) {
                this.mViewBig.setImageViewBitmap(ResourceHelper.getViewId("widget_cover2"), coverBitmap);
                this.mViewSmall.setImageViewBitmap(ResourceHelper.getViewId("widget_cover2"), coverBitmap);
            }
            this.mViewBig.setViewVisibility(ResourceHelper.getViewId("widget_cover2"), View.VISIBLE);
            this.mViewBig.setViewVisibility(ResourceHelper.getViewId("widget_cover1"), View.GONE);
            this.mViewSmall.setViewVisibility(ResourceHelper.getViewId("widget_cover2"), View.VISIBLE);
            this.mViewSmall.setViewVisibility(ResourceHelper.getViewId("widget_cover1"), View.GONE);
            this.activeCoverViewId = ResourceHelper.getViewId("widget_cover2");
        } else {
            if (coverBitmap == null || !coverBitmap.isRecycled()) {
                this.mViewBig.setImageViewBitmap(ResourceHelper.getViewId("widget_cover1"), coverBitmap);
                this.mViewSmall.setImageViewBitmap(ResourceHelper.getViewId("widget_cover1"), coverBitmap);
            }
            this.mViewBig.setViewVisibility(ResourceHelper.getViewId("widget_cover1"), View.VISIBLE);
            this.mViewBig.setViewVisibility(ResourceHelper.getViewId("widget_cover2"), View.GONE);
            this.mViewSmall.setViewVisibility(ResourceHelper.getViewId("widget_cover1"), View.VISIBLE);
            this.mViewSmall.setViewVisibility(ResourceHelper.getViewId("widget_cover2"), View.GONE);
            this.activeCoverViewId = ResourceHelper.getViewId("widget_cover1");
        }
        useSecondCover = !useSecondCover;
    }

    /**
     * Called only on Android O and later. High importance allows heads-up display, and the channel
     * sound is removed.
     */
    private void createHUDChannel() {
        NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.hudChannel = new NotificationChannel(this.hudChannelId, "HUD Notifications", NotificationManager.IMPORTANCE_HIGH);
        this.hudChannel.setSound(null, null);
        manager.createNotificationChannel(this.hudChannel);
    }

    /**
     * Low importance with no sound, for the persistent widget notification.
     */
    private void createRegularChannel() {
        NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.regularChannel = new NotificationChannel(this.regularChannelId, "Notification widget", NotificationManager.IMPORTANCE_LOW);
        this.regularChannel.setSound(null, null);
        manager.createNotificationChannel(this.regularChannel);
    }

    /**
     * Posts a separate high-priority notification with its own layout under the HUD id, so it does
     * not replace the regular widget notification. Null texts leave the layout's defaults, and a
     * recycled cover is skipped.
     */
    private void showHudNotification(String textSummary, String trackTitle, String trackNum, Bitmap cover) {
        // The HUD channel is created lazily, on the first HUD on Android O or later.
        if (this.hudChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createHUDChannel();
        }
        // Records the ticker as shown before posting, so the same track text does not raise the
        // HUD again.
        this.lastHudText = this.tickerText;
        RemoteViews remoteViews = new RemoteViews(ResourceHelper.getPackageName(), ResourceHelper.getLayoutId("widget_notification_hud_layout"));
        Notification notification = new NotificationCompat.Builder(this.context, this.hudChannelId).setPriority(NotificationCompat.PRIORITY_HIGH).setSmallIcon(ResourceHelper.getDrawableId("statusbar_icon")).setWhen(System.currentTimeMillis()).setVibrate(new long[0]).build();
        notification.contentView = remoteViews;
        if (textSummary != null) {
            remoteViews.setTextViewText(ResourceHelper.getViewId("widget_artist_textView"), textSummary);
        }
        if (trackTitle != null) {
            remoteViews.setTextViewText(ResourceHelper.getViewId("widget_title_textView"), trackTitle);
        }
        remoteViews.setTextViewText(ResourceHelper.getViewId("widget_track_pos_in_list"), trackNum);
        if (cover == null || !cover.isRecycled()) {
            remoteViews.setImageViewBitmap(ResourceHelper.getViewId("widget_cover"), cover);
        }
        try {
            this.notificationManager.notify(getHudId(), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // new Handler() binds to the calling thread's Looper, so this needs a thread that has one;
        // HudDismissRunnable runs on it three seconds later.
        new Handler().postDelayed(new HudDismissRunnable(this), 3000L);
    }

    /**
     * Differs from getRegularId (1), so the HUD and the widget notification coexist.
     */
    public int getHudId() {
        return 2;
    }

    protected Intent createActivityIntent(Context context) {
        return new Intent(context, ActivityMain.class);
    }

    /**
     * Rebuilds both views from one playing-state intent and reposts the notification. Fresh views
     * are made first, so every text, icon, click target and progress value must be set again here.
     * The old tick task is cancelled before a new one can start.
     */
    final synchronized void updateFromIntent(Intent resultIntent) {
        // Cleared first; only a playing update below gives it a new nonzero value.
        this.sessionId = 0;
        // Picked from the color saved by the last applyTextColors.
        String themePostfix = isDarkBackground() ? "_dark" : "_light";
        cancelProgressTask();
        rebuildViews();
        this.artist = resultIntent.getStringExtra("com.belnevo.musix.artist");
        // A missing, empty or unknown artist drops the artist part from the ticker. For position
        // 2, playlist size 10, artist A and title T the ticker reads "3/10. A - T", or "3/10. T"
        // without an artist.
        if (this.artist == null || this.artist.length() <= 0 || this.artist.equals(this.context.getString(ResourceHelper.getStringId("unknown_artist")))) {
            this.tickerText = (resultIntent.getIntExtra("com.belnevo.musix.position", 0) + 1) + "/" + String.valueOf(resultIntent.getIntExtra("com.belnevo.musix.playlist_size", 0)) + ". " + resultIntent.getStringExtra("com.belnevo.musix.title");
        } else {
            this.tickerText = (resultIntent.getIntExtra("com.belnevo.musix.position", 0) + 1) + "/" + String.valueOf(resultIntent.getIntExtra("com.belnevo.musix.playlist_size", 0)) + ". " + resultIntent.getStringExtra("com.belnevo.musix.artist") + " - " + resultIntent.getStringExtra("com.belnevo.musix.title");
        }
        // An empty playlist (size 0) posts no ticker and shows "--/--" as the position.
        if (resultIntent.getIntExtra("com.belnevo.musix.playlist_size", 0) != 0) {
            this.notification.tickerText = this.tickerText;
        } else {
            this.notification.tickerText = null;
        }
        if (resultIntent.getIntExtra("com.belnevo.musix.playlist_size", 0) != 0) {
            this.trackPosition = String.valueOf(resultIntent.getIntExtra("com.belnevo.musix.position", 0) + 1) + "/" + String.valueOf(resultIntent.getIntExtra("com.belnevo.musix.playlist_size", 0));
        } else {
            this.trackPosition = "--/--";
        }
        this.title = resultIntent.getStringExtra("com.belnevo.musix.title");
        this.mViewBig.setTextViewText(ResourceHelper.getViewId("widget_artist_textView"), resultIntent.getStringExtra("com.belnevo.musix.artist"));
        this.mViewBig.setTextViewText(ResourceHelper.getViewId("widget_title_textView"), resultIntent.getStringExtra("com.belnevo.musix.title"));
        this.mViewBig.setTextViewText(ResourceHelper.getViewId("widget_next_track_name"), " " + resultIntent.getStringExtra("com.belnevo.musix.next_track"));
        this.mViewBig.setTextViewText(ResourceHelper.getViewId("widget_playlist_name"), resultIntent.getStringExtra("com.belnevo.musix.current_playlist_name"));
        // The small view puts artist and title on one line, hence the "- " prefix. An empty artist
        // string takes the else branch here and shows "- " before the title.
        if (this.artist == null || this.artist.equals(this.context.getString(ResourceHelper.getStringId("unknown_artist")))) {
            this.mViewSmall.setTextViewText(ResourceHelper.getViewId("widget_artist_textView"), "");
            if (resultIntent.getStringExtra("com.belnevo.musix.title") != null) {
                this.mViewSmall.setTextViewText(ResourceHelper.getViewId("widget_title_textView"), resultIntent.getStringExtra("com.belnevo.musix.title"));
            }
        } else {
            this.mViewSmall.setTextViewText(ResourceHelper.getViewId("widget_artist_textView"), this.artist);
            if (resultIntent.getStringExtra("com.belnevo.musix.title") != null) {
                this.mViewSmall.setTextViewText(ResourceHelper.getViewId("widget_title_textView"), "- " + resultIntent.getStringExtra("com.belnevo.musix.title"));
            }
        }
        // Playlist id 0 shows the queue icon, 1 the favorite icon, and any other id the playlist
        // icon.
        int typecode = resultIntent.getIntExtra("com.belnevo.musix.current_playlist_id", 0);
        if (typecode == 0) {
            this.mViewBig.setImageViewResource(ResourceHelper.getViewId("widget_playlist_img"), ResourceHelper.getDrawableId("tab_ic_queue"));
        } else if (typecode == 1) {
            this.mViewBig.setImageViewResource(ResourceHelper.getViewId("widget_playlist_img"), ResourceHelper.getDrawableId("tab_ic_favorite"));
        } else {
            this.mViewBig.setImageViewResource(ResourceHelper.getViewId("widget_playlist_img"), ResourceHelper.getDrawableId("tab_ic_playlist"));
        }
        this.mViewBig.setTextViewText(ResourceHelper.getViewId("widget_track_pos_in_list"), this.trackPosition);
        this.mViewSmall.setTextViewText(ResourceHelper.getViewId("widget_track_pos_in_list"), this.trackPosition);
        if (resultIntent.getBooleanExtra("com.belnevo.musix.standout_enable", false)) {
            this.mViewBig.setImageViewResource(ResourceHelper.getViewId("widget_standout"), ResourceHelper.getDrawableId("widget_notification_btn_float_on"));
            this.mViewSmall.setImageViewResource(ResourceHelper.getViewId("widget_standout"), ResourceHelper.getDrawableId("widget_notification_btn_float_on"));
        } else {
            this.mViewBig.setImageViewResource(ResourceHelper.getViewId("widget_standout"), ResourceHelper.getDrawableId("widget_notification_btn_float_off"));
            this.mViewSmall.setImageViewResource(ResourceHelper.getViewId("widget_standout"), ResourceHelper.getDrawableId("widget_notification_btn_float_off"));
        }
        // The timestamp anchors tickProgress; without it the current time is used, so ticks start
        // from currentTime.
        this.sendTime = resultIntent.getLongExtra("com.belnevo.musix.time_od_sending", System.currentTimeMillis());
        this.duration = resultIntent.getIntExtra("com.belnevo.musix.duration", 0);
        // The value -100000 stands for a missing extra. It and any value outside 0..duration reset
        // to 0; for example, 250000 with duration 200000 becomes 0.
        this.currentTime = resultIntent.getIntExtra("com.belnevo.musix.current_time", -100000);
        if (this.currentTime < 0 || this.currentTime > this.duration) {
            this.currentTime = 0;
        }
        this.mViewBig.setProgressBar(ResourceHelper.getViewId("widget_track_progress"), this.duration, this.currentTime, false);
        this.mViewSmall.setProgressBar(ResourceHelper.getViewId("widget_track_progress"), this.duration, this.currentTime, false);
        String timeText = AppUtils.formatTime(this.currentTime);
        String durationText = AppUtils.formatTime(this.duration);
        this.mViewBig.setTextViewText(ResourceHelper.getViewId("widget_time_textView"), timeText);
        this.mViewBig.setTextViewText(ResourceHelper.getViewId("widget_duration_textView"), durationText);
        this.mViewSmall.setTextViewText(ResourceHelper.getViewId("widget_time_textView"), timeText);
        this.mViewSmall.setTextViewText(ResourceHelper.getViewId("widget_duration_textView"), durationText);
        // The next and previous icons take the "_dark" or "_light" suffix chosen above.
        this.mViewBig.setImageViewResource(ResourceHelper.getViewId("widget_next"), ResourceHelper.getDrawableId("notif_btn_next" + themePostfix));
        this.mViewBig.setImageViewResource(ResourceHelper.getViewId("widget_previous"), ResourceHelper.getDrawableId("notif_btn_previous" + themePostfix));
        this.mViewSmall.setImageViewResource(ResourceHelper.getViewId("widget_next"), ResourceHelper.getDrawableId("notif_btn_next" + themePostfix));
        this.mViewSmall.setImageViewResource(ResourceHelper.getViewId("widget_previous"), ResourceHelper.getDrawableId("notif_btn_previous" + themePostfix));
        PendingIntent openPlayer = PendingIntent.getActivity(this.context, 0, createActivityIntent(this.context), 0);
        this.mViewBig.setOnClickPendingIntent(ResourceHelper.getViewId("widget_cover"), openPlayer);
        this.mViewSmall.setOnClickPendingIntent(ResourceHelper.getViewId("widget_cover"), openPlayer);
        // Commands sent to the service: 3 play/pause, 4 next, 5 previous, 12 and 8 to 11 for
        // widget_sb_zone_0 to widget_sb_zone_4, and 13 for widget_standout.
        bindServiceClick(this.context, this.mViewBig, 3, ResourceHelper.getViewId("widget_play_pause"));
        bindServiceClick(this.context, this.mViewBig, 4, ResourceHelper.getViewId("widget_next"));
        bindServiceClick(this.context, this.mViewBig, 5, ResourceHelper.getViewId("widget_previous"));
        bindServiceClick(this.context, this.mViewSmall, 3, ResourceHelper.getViewId("widget_play_pause"));
        bindServiceClick(this.context, this.mViewSmall, 4, ResourceHelper.getViewId("widget_next"));
        bindServiceClick(this.context, this.mViewSmall, 5, ResourceHelper.getViewId("widget_previous"));
        bindServiceClick(this.context, this.mViewBig, 12, ResourceHelper.getViewId("widget_sb_zone_0"));
        bindServiceClick(this.context, this.mViewBig, 8, ResourceHelper.getViewId("widget_sb_zone_1"));
        bindServiceClick(this.context, this.mViewBig, 9, ResourceHelper.getViewId("widget_sb_zone_2"));
        bindServiceClick(this.context, this.mViewBig, 10, ResourceHelper.getViewId("widget_sb_zone_3"));
        bindServiceClick(this.context, this.mViewBig, 11, ResourceHelper.getViewId("widget_sb_zone_4"));
        bindServiceClick(this.context, this.mViewSmall, 12, ResourceHelper.getViewId("widget_sb_zone_0"));
        bindServiceClick(this.context, this.mViewSmall, 8, ResourceHelper.getViewId("widget_sb_zone_1"));
        bindServiceClick(this.context, this.mViewSmall, 9, ResourceHelper.getViewId("widget_sb_zone_2"));
        bindServiceClick(this.context, this.mViewSmall, 10, ResourceHelper.getViewId("widget_sb_zone_3"));
        bindServiceClick(this.context, this.mViewSmall, 11, ResourceHelper.getViewId("widget_sb_zone_4"));
        bindServiceClick(this.context, this.mViewSmall, 13, ResourceHelper.getViewId("widget_standout"));
        bindServiceClick(this.context, this.mViewBig, 13, ResourceHelper.getViewId("widget_standout"));
        // The close button sends a UI-update broadcast carrying action code 3, not a service
        // command.
        Intent intent = new Intent(AppConstants.getUiUpdateAction());
        intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.action", 3);
        PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, intent, 0);
        this.mViewBig.setOnClickPendingIntent(ResourceHelper.getViewId("widget_close"), broadcast);
        this.mViewSmall.setOnClickPendingIntent(ResourceHelper.getViewId("widget_close"), broadcast);
        this.isPlaying = resultIntent.getBooleanExtra("com.belnevo.musix.is_playing", false);
        // In exit mode a playing state still shows the play icon and starts no ticks.
        if (!this.isPlaying || prepareToExit) {
            cancelProgressTask();
            this.mViewBig.setImageViewResource(ResourceHelper.getViewId("widget_play_pause"), ResourceHelper.getDrawableId("notif_btn_play" + themePostfix));
            this.mViewSmall.setImageViewResource(ResourceHelper.getViewId("widget_play_pause"), ResourceHelper.getDrawableId("notif_btn_play" + themePostfix));
        } else {
            this.mViewBig.setImageViewResource(ResourceHelper.getViewId("widget_play_pause"), ResourceHelper.getDrawableId("notif_btn_pause" + themePostfix));
            this.mViewSmall.setImageViewResource(ResourceHelper.getViewId("widget_play_pause"), ResourceHelper.getDrawableId("notif_btn_pause" + themePostfix));
            // Each playing update takes a new session number; the tick task first runs one second
            // from now and then every second.
            sessionCounter++;
            this.sessionId = sessionCounter;
            this.progressTask = this.executor.scheduleAtFixedRate(new ProgressTickTask(this), 1L, 1L, TimeUnit.SECONDS);
        }
        onNotificationUpdated();
        try {
            this.notificationManager.notify(getRegularId(), this.notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!prepareToExit) {
            this.dismissed = false;
        }
        // Lets the next startRefresh post a fresh refresh.
        this.updateHandler = null;
    }

    /**
     * Shows the cached artwork, or the default cover when none is usable, reposts, and then
     * decides on the HUD. Artwork is read only for the cover-loaded action when the cache holds a
     * non-null bitmap; other actions fall back to the default cover.
     */
    public synchronized void onCoverLoaded(Intent resultIntent) {
        Bitmap decodedImage = null;
        if (resultIntent.getAction().equals(AppConstants.getCoverLoadedAction()) && ArtworkCache.getInstance(this.context).bitmap != null) {
            decodedImage = ArtworkCache.getInstance(this.context).bitmap;
        }
        // With no usable artwork, the default cover is shown and lastCover is cleared.
        if (decodedImage == null || decodedImage.isRecycled()) {
            refreshCover();
            lastCover = "";
            try {
                this.notificationManager.notify(getRegularId(), this.notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The bitmap goes into the cover view that was hidden, which then becomes the visible
            // one.
            this.currentCover = decodedImage;
            swapCover(this.currentCover);
            try {
                this.notificationManager.notify(getRegularId(), this.notification);
            } catch (Exception e) {
                Log.e("NotificationWidget", "NullPointerException onLoadComplete()");
            }
        }
        // The HUD step runs only on API levels above KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            boolean hudEnabled = PreferenceStore.getInstance(this.context).getBoolean(AppConstants.PREF_HUD_NOTIFICATION, true);
            boolean isKeyguardLocked = ((KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
            // The HUD is skipped for a track with duration 0, a locked screen, a hidden notification,
            // the first cover load after init, the preference turned off, a ticker already shown,
            // or an empty ticker.
            if (this.duration == 0 || isKeyguardLocked || this.hidden || this.prepareToRefresh || !hudEnabled || this.lastHudText.equals(this.tickerText) || !(this.tickerText.length() > 0)) {
                // The first load after init always lands in this branch, so this is where the flag
                // is cleared.
                if (this.prepareToRefresh) {
                    this.prepareToRefresh = false;
                }
            } else if (decodedImage != null) {
                showHudNotification(this.artist, this.title, this.trackPosition, decodedImage);
            } else {
                // A non-null but recycled image takes the branch above instead, and
                // showHudNotification then leaves the HUD cover unset.
                showHudNotification(this.artist, this.title, this.trackPosition, this.defaultCover);
            }
            // Recorded even when the HUD was skipped, so a skipped ticker does not appear on a
            // later cover load for the same track.
            this.lastHudText = this.tickerText;
        }
    }

    /**
     * Marks the widget dismissed, ends ticking and unregisters the receiver; an unregister
     * failure, such as a receiver already removed, is ignored.
     */
    public void release(ServicePlayer service) {
        this.dismissed = true;
        this.sessionId = 0;
        cancelProgressTask();
        try {
            if (this.context != null && this.stateReceiver != null) {
                this.context.unregisterReceiver(this.stateReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the static exit flag. Turning it on also unregisters this instance's receiver; turning
     * it off does not register the receiver again, which only init does.
     */
    public void setPrepareToExit(boolean prepare) {
        Log.d("NotificationWidget", "setPrepareToExit " + prepare);
        prepareToExit = prepare;
        if (prepare) {
            try {
                this.context.unregisterReceiver(this.stateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Id of the persistent widget notification, used by every regular post and every tick.
     */
    public int getRegularId() {
        return 1;
    }

    protected Intent createServiceIntent(Context context) {
        return new Intent(context, ServicePlayer.class);
    }

    /**
     * Starts from fresh views, so content set by earlier updates is not carried over. An intent
     * extra takes precedence over the saved preference.
     */
    public synchronized void applyTextColors(Intent intent) {
        rebuildViews();
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(AppConstants.getPrefsName(), Context.MODE_MULTI_PROCESS);
        // For example, a skin broadcast carrying value 2 turns the artist, time and duration texts
        // white even when the preference holds 1.
        int textColorMode = (intent == null || !intent.hasExtra(AppConstants.PREF_NOTIF_TEXT_COLOR)) ? sharedPreferences.getInt(AppConstants.PREF_NOTIF_TEXT_COLOR, 0) : intent.getIntExtra(AppConstants.PREF_NOTIF_TEXT_COLOR, 0);
        int titleColor = Color.BLACK;
        int color;
        // Mode 1 is black and 2 is white. Any other value takes each color from a text style
        // chosen per view size, and sets color to 0 so the block below is skipped.
        switch (textColorMode) {
            case 1:
                color = Color.BLACK;
                break;
            case 2:
                color = Color.WHITE;
                break;
            default:
                this.mViewSmall.setTextColor(ResourceHelper.getViewId("widget_artist_textView"), getColor("NotifSmallArtistText"));
                this.mViewBig.setTextColor(ResourceHelper.getViewId("widget_artist_textView"), getColor("NotifBigArtistText"));
                this.mViewSmall.setTextColor(ResourceHelper.getViewId("widget_time_textView"), getColor("NotifSmallTimeText"));
                this.mViewBig.setTextColor(ResourceHelper.getViewId("widget_time_textView"), getColor("NotifBigTimeText"));
                this.mViewSmall.setTextColor(ResourceHelper.getViewId("widget_duration_textView"), getColor("NotifSmallTimeText"));
                this.mViewBig.setTextColor(ResourceHelper.getViewId("widget_duration_textView"), getColor("NotifBigTimeText"));
                color = 0;
                break;
        }
        if (color != 0) {
            this.mViewSmall.setTextColor(ResourceHelper.getViewId("widget_artist_textView"), color);
            this.mViewBig.setTextColor(ResourceHelper.getViewId("widget_artist_textView"), color);
            this.mViewSmall.setTextColor(ResourceHelper.getViewId("widget_time_textView"), color);
            this.mViewBig.setTextColor(ResourceHelper.getViewId("widget_time_textView"), color);
            this.mViewSmall.setTextColor(ResourceHelper.getViewId("widget_duration_textView"), color);
            this.mViewBig.setTextColor(ResourceHelper.getViewId("widget_duration_textView"), color);
        }
        // Title mode 1 keeps the black default and 2 is white. Other values read the
        // NotificationTitle style through the context itself; a missing textColor gives cyan and a
        // lookup failure gives green.
        int titleColorMode = (intent == null || !intent.hasExtra(AppConstants.PREF_NOTIF_TITLE_COLOR)) ? sharedPreferences.getInt(AppConstants.PREF_NOTIF_TITLE_COLOR, 0) : intent.getIntExtra(AppConstants.PREF_NOTIF_TITLE_COLOR, 0);
        switch (titleColorMode) {
            case 1:
                break;
            case 2:
                titleColor = Color.WHITE;
                break;
            default:
                try {
                    int[] attrs = {android.R.attr.textColor};
                    TypedArray styled = this.context.obtainStyledAttributes(ResourceHelper.getStyleId("NotificationTitle"), attrs);
                    titleColor = styled.getColor(0, Color.CYAN);
                    styled.recycle();
                } catch (Exception e) {
                    titleColor = Color.GREEN;
                }
                break;
        }
        // A resolved color of 0 leaves the title views on their layout color and keeps textColor
        // unchanged.
        if (titleColor != 0) {
            this.mViewBig.setTextColor(ResourceHelper.getViewId("widget_next_track_name"), titleColor);
            this.mViewBig.setTextColor(ResourceHelper.getViewId("widget_playlist_name"), titleColor);
            this.mViewSmall.setTextColor(ResourceHelper.getViewId("widget_title_textView"), titleColor);
            this.mViewBig.setTextColor(ResourceHelper.getViewId("widget_title_textView"), titleColor);
            // Saved for isDarkBackground, which picks the icon variants on the next
            // updateFromIntent.
            this.textColor = titleColor;
        }
        try {
            this.notificationManager.notify(getRegularId(), this.notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates updateProgress: the service sets it while it moves the position itself (seeking).
     */
    public void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }

    /**
     * Exit path: stops the progress ticks and takes both notifications down.
     */
    public void cancel(boolean interrupt) {
        if (this.progressTask != null) {
            this.progressTask.cancel(interrupt);
            this.progressTask = null;
        }
        // After shutdown the executor rejects new tasks, so init must run again before a playing
        // update schedules ticks.
        this.executor.shutdown();
        this.notificationManager.cancel(getRegularId());
        this.notificationManager.cancel(getHudId());
    }

    public void setKeepVisible(boolean keep) {
        this.showTimer = keep;
    }

    public void build() {
        // Clearing the notification makes init build a new one.
        this.notification = null;
        lastCover = "";
        init();
    }

    public Notification getNotification() {
        return this.notification;
    }

    /**
     * Runs from the constructor and from build(). The channels, the notification and the ready
     * listener are created only when missing. The receiver and the executor are replaced on every
     * call.
     */
    public void init() {
        // Created once per instance, and only on Android O and later.
        if (this.regularChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createRegularChannel();
        }
        Log.d("NotificationWidget", "init()");
        this.prepareToRefresh = true;
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Intent activityIntent = createActivityIntent(this.context);
        // An already running main activity is brought forward.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Replaces any earlier PendingIntent for this intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (this.notification == null) {
            this.notification = new NotificationCompat.Builder(this.context, this.regularChannelId).setPriority(NotificationCompat.PRIORITY_MAX).setSmallIcon(ResourceHelper.getDrawableId("statusbar_icon")).setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).build();
        }
        if (this.callback != null && this.notification != null) {
            this.callback.run();
        }
        // The notification cannot be swiped away.
        this.notification.flags |= Notification.FLAG_NO_CLEAR;
        registerStateReceiver();
        // A new pool is created on every call; the old one is shut down, which ends its tick task.
        if (this.executor != null)
            this.executor.shutdown();
        this.executor = Executors.newScheduledThreadPool(7);
        // Must follow the notification creation above, because rebuildViews assigns the
        // notification's content views.
        rebuildViews();
        startRefresh();
        // On the first init the ready listener applies the colors once resources are ready, so
        // this init returns without applying them; later inits apply them at once.
        if (this.readyListener == null) {
            this.readyListener = new AlbumCoverCallback(this);
            ResourceHelper.addReadyListener(this.readyListener);
            return;
        }
        applyTextColors(null);
    }

    /**
     * Posts one UpdateRunnable on the main thread; a non-null handler suppresses a second post.
     */
    private void startRefresh() {
        if (this.updateHandler == null) {
            UpdateRunnable updateRunnable = new UpdateRunnable(this);
            this.updateHandler = new Handler(Looper.getMainLooper());
            this.updateHandler.post(updateRunnable);
        }
    }

    /**
     * True when the average of the title color's red, green and blue is at most 127. Black text
     * (0,0,0) averages 0 and picks the "_dark" icons; white averages 255 and picks "_light". The
     * initial textColor of 0 also counts as dark.
     */
    private boolean isDarkBackground() {
        return ((Color.red(this.textColor) + Color.green(this.textColor)) + Color.blue(this.textColor)) / 3 <= 127;
    }

    /**
     * Empty hook for subclasses, called by updateFromIntent after all views are set and before the
     * notification is posted.
     */
    protected void onNotificationUpdated() {
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.sessionId = 0;
        } finally {
            super.finalize();
        }
    }

    /**
     * Shows the default cover in the view swapCover last made visible, so the views keep their
     * current order; a null default cover passes the check and is set as well.
     */
    public void refreshCover() {
        if (this.defaultCover == null || !this.defaultCover.isRecycled()) {
            this.currentCover = this.defaultCover;
            this.mViewBig.setImageViewBitmap(this.activeCoverViewId, this.currentCover);
            this.mViewSmall.setImageViewBitmap(this.activeCoverViewId, this.currentCover);
        }
    }

    /**
     * Makes new small and big views from the ResourceHelper package, or from this context's
     * package if that lookup throws, and hangs them on the notification. Anything set on the old
     * views is dropped, and the notification must already exist.
     */
    @SuppressLint({"NewApi"})
    public void rebuildViews() {
        try {
            this.mViewBig = new RemoteViews(ResourceHelper.getPackageName(), ResourceHelper.getLayoutId("widget_notification_big_layout"));
            this.mViewSmall = new RemoteViews(ResourceHelper.getPackageName(), ResourceHelper.getLayoutId("widget_notification_small_layout"));
        } catch (Exception e) {
            e.printStackTrace();
            this.mViewBig = new RemoteViews(this.context.getPackageName(), ResourceHelper.getLayoutId("widget_notification_big_layout"));
            this.mViewSmall = new RemoteViews(this.context.getPackageName(), ResourceHelper.getLayoutId("widget_notification_small_layout"));
        }
        this.notification.contentView = this.mViewSmall;
        // bigContentView is available from Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.notification.bigContentView = this.mViewBig;
        }
    }

    /**
     * Cancels with interrupt, so a tick in progress may be interrupted; does nothing when no task
     * is set.
     */
    final void cancelProgressTask() {
        if (this.progressTask != null) {
            this.progressTask.cancel(true);
            this.progressTask = null;
        }
    }

    /**
     * Does nothing unless isPlaying is true. A time at or past the end clamps to the duration and
     * clears sessionId; for example, time 201000 with duration 200000 shows 200000.
     */
    public synchronized void updateProgress(int time, int duration) {
        if (this.isPlaying) {
            if (time >= duration) {
                this.sessionId = 0;
                time = duration;
            }
            // Each tick posts a copy of the notification with time and progress added, so the
            // views keep their content and the kept views' action list does not grow.
            Notification tick = this.notification.clone();
            tick.bigContentView.setTextViewText(ResourceHelper.getViewId("widget_time_textView"), AppUtils.formatTime(time));
            tick.bigContentView.setProgressBar(ResourceHelper.getViewId("widget_track_progress"), duration, time, false);
            tick.contentView.setTextViewText(ResourceHelper.getViewId("widget_time_textView"), AppUtils.formatTime(time));
            tick.contentView.setProgressBar(ResourceHelper.getViewId("widget_track_progress"), duration, time, false);
            try {
                this.notificationManager.notify(getRegularId(), tick);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void tickProgress() {
        // Adds the milliseconds since sendTime to the last reported position and passes the result
        // to updateProgress with the stored duration; for example, position 30000 sent 4500 ms ago
        // gives 34500.
        updateProgress(this.currentTime + ((int) (System.currentTimeMillis() - this.sendTime)), this.duration);
    }
}
