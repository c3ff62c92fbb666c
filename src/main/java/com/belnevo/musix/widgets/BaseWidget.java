/*
 * Drives the home-screen player widgets: a subclass supplies the layout and background, and this
 * base class turns player broadcasts into RemoteViews updates for every placed instance of that
 * subclass. Broadcasts reach onReceive, and on Android O and later also a runtime receiver
 * registered once on the application context. They are routed by action to a full rebuild through
 * updateWidget for each id, a cover-only partial update, or a progress-only partial update. A full
 * rebuild reads track data from intent extras and per-widget appearance from default shared
 * preferences, and records play state, position and duration in static fields shared by all
 * instances in the process. updateProgress later extrapolates the position from those fields,
 * while onUpdate and option changes redraw from the values PreferenceStore last saved.
 */
package com.belnevo.musix.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.AppConstants;
import com.belnevo.musix.AppUtils;
import com.belnevo.musix.ResourceIds;
import com.belnevo.musix.player.ArtworkCache;
import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.preference.PreferenceStore;

/**
 * Base class describes all operations that contains all screen widgets
 */
public abstract class BaseWidget extends AppWidgetProvider {
    /**
     * Created by startUpdates on the calling thread's looper and cleared by stopUpdates; null
     * means nothing is scheduled for this instance.
     */
    Handler updateHandler = null;
    /**
     * One runnable per provider instance, built around this widget; removeCallbacks can only
     * cancel pending posts when given this same object.
     */
    Runnable updateRunnable = new ProgressRunnable(this);
    /**
     * Taken from the concrete subclass, so log lines tell the widget sizes apart.
     */
    public final String tag = this.getClass().getSimpleName();
    /**
     * Filled in by startUpdates, onUpdate and updateWidget; updateCover reads the artwork cache
     * through this field rather than through its own argument.
     */
    Context context;

    /**
     * Widget cell sizes and offsets in dp
     */
    public static final int MIN_WIDTH = 80, MIN_HEIGHT = 100, OFFSET_H = 16, OFFSET_W = 16;

    /**
     * Current track duration
     */
    private  static int duration,
    /**
     * Current track time
     */
    lastCurrentTime;

    /**
     * Time of intent sending
     */
    private  static long timeOfSending;

    /**
     * Player state
     */
    private  static boolean isPlaying,
    /**
     * Is this player idle or used
     */
    isIdle;

    /**
     * Static, so across all subclasses and instances in the process only the first
     * registerBroadcasts call on Android O or later registers a receiver; later calls do nothing
     * until the process restarts.
     */
    private static boolean broadcastsRegistered;

    /**
     * Android instantiates providers itself, so this constructor must stay public and take no
     * arguments.
     */
    public BaseWidget() {
        Log.d(tag, "BaseWidget " + this);
    }

    /**
     * Get actual screen widget layout
     *
     * @return Actual layout resource id
     */
    protected abstract int getLayoutId();

    /**
     * Allows subclasses to customize the views before they are pushed to the widget
     *
     * @param views screen widget to customize
     */
    protected void onCustomizeViews(RemoteViews views) {
    }

    /**
     * Get default colors for widget texts
     *
     * @return Color value
     */
    protected int getDefaultTextColor() {
        // Applied to the title, next-track and playlist labels when the background type is 0 or 1;
        // custom colour backgrounds choose black or white by brightness instead.
        return Color.WHITE;
    }

    /**
     * Get widget background image resource id for this widget layout
     *
     * @return Background image resource id
     */
    protected abstract int getBackgroundResId();

    /**
     * Create an intent for restoring widget state
     *
     * @param context Context of call
     * @return Prepared and filled intent with defined extras to send to widget
     */
    public Intent createRestoreIntent(Context context) {
        // Builds an update-widget intent from the values PreferenceStore last saved, so a widget
        // can be redrawn without waiting for a player broadcast; onUpdate and
        // onAppWidgetOptionsChanged pass it straight to updateAllWidgets instead of sending it.
        Log.d(tag, "Restoring widget state");
        Intent updateWidgetIntent = new Intent(AppConstants.getActionUpdateWidget());
        updateWidgetIntent.setComponent(new ComponentName(context, BaseWidget.class));
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        updateWidgetIntent.putExtra("com.belnevo.musix.next_track", prefs.getString("com.belnevo.musix.next_track", ""));
        updateWidgetIntent.putExtra("com.belnevo.musix.title", prefs.getString("com.belnevo.musix.title", ""));
        updateWidgetIntent.putExtra("com.belnevo.musix.artist", prefs.getString("com.belnevo.musix.artist", ""));
        updateWidgetIntent.putExtra("com.belnevo.musix.album_name", prefs.getString("com.belnevo.musix.album_name", ""));
        updateWidgetIntent.putExtra("com.belnevo.musix.album_image", prefs.getString("com.belnevo.musix.album_image", ""));
        // This extra is always present (default 0), so the missing-duration check in updateWidget
        // does not reject a restore intent unless -128 itself was stored.
        updateWidgetIntent.putExtra("com.belnevo.musix.duration", prefs.getInt("com.belnevo.musix.duration", 0));
        updateWidgetIntent.putExtra("com.belnevo.musix.data", prefs.getString("com.belnevo.musix.data", ""));
        updateWidgetIntent.putExtra("com.belnevo.musix.turn_id", prefs.getInt("com.belnevo.musix.turn_id", -1));
        updateWidgetIntent.putExtra("com.belnevo.musix.position", prefs.getInt("com.belnevo.musix.position", -1));
        updateWidgetIntent.putExtra("com.belnevo.musix.playlist_size", prefs.getInt("com.belnevo.musix.playlist_size", 0));
        updateWidgetIntent.putExtra("com.belnevo.musix.rowid", prefs.getInt("com.belnevo.musix.rowid", 0));
        updateWidgetIntent.putExtra("com.belnevo.musix.is_playing", prefs.getBoolean("com.belnevo.musix.is_playing", false));
        updateWidgetIntent.putExtra("com.belnevo.musix.repeat", prefs.getInt("com.belnevo.musix.repeat", 0));
        updateWidgetIntent.putExtra("com.belnevo.musix.current_playlist_name", prefs.getString("com.belnevo.musix.current_playlist_name", ""));
        updateWidgetIntent.putExtra("com.belnevo.musix.current_playlist_id", prefs.getInt("com.belnevo.musix.current_playlist_id", -1));
        // Stamped with the current time, so updateProgress extrapolates from the saved
        // current_time as if it had just been reported; time that passed before the restore is not
        // counted.
        updateWidgetIntent.putExtra("com.belnevo.musix.time_od_sending", System.currentTimeMillis());
        updateWidgetIntent.putExtra("com.belnevo.musix.current_time", prefs.getInt("com.belnevo.musix.current_time", 0));
        return updateWidgetIntent;
    }

    /**
     * Start period timer for updating progress
     *
     * @param context Context
     */
    void startUpdates(Context context) {
        // Keeps the context for later use, such as the artwork lookup in updateCover.
        this.context = context;
        Log.d(tag, "Starting update widgets");
        // Each full update while playing calls this, so any pending post is cancelled first;
        // otherwise the old handler would keep a second copy of the runnable queued.
        if (updateHandler != null) {
            updateHandler.removeCallbacks(updateRunnable);
        }
        // Bound to the calling thread's looper; broadcasts are delivered on the main thread, so
        // posts from onReceive run there.
        updateHandler = new Handler(Looper.myLooper());
        updateHandler.post(updateRunnable);
    }

    /**
     * Stop period timer for updating progress
     *
     * @param context Context
     */
    void stopUpdates(Context context) {
        // Removing callbacks before dropping the handler stops a pending run from firing later;
        // with nothing scheduled this has no effect.
        if (updateHandler != null) {
            updateHandler.removeCallbacks(updateRunnable);
        }
        updateHandler = null;
    }

    /**
     * Create intent that will start player service
     *
     * @param context Context
     * @return Player service intent
     */
    protected Intent createServiceIntent(Context context) {
        // Explicit component plus FLAG_ACTIVITY_NEW_TASK; callers add the command action and the
        // numeric command extra.
        Intent playerIntent = new Intent(context, ServicePlayer.class);
        playerIntent.setComponent(new ComponentName(context, ServicePlayer.class));
        playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return playerIntent;
    }

    /**
     * Register all broadcasts from service for this widget
     *
     * @param context Context
     */
    public void registerBroadcasts(Context context) {
        // From Android O on, implicit broadcasts are not delivered to manifest-declared receivers,
        // so the custom actions are also received through a runtime registration, made once per
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !broadcastsRegistered) {
            Log.d(tag, "initBroadcasts " + this);
            final IntentFilter intentFilter = new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intentFilter.addAction(AppConstants.getActionWidgetEvent());
            intentFilter.addAction(AppConstants.getActionUpdateWidget());
            intentFilter.addAction(AppConstants.getActionUpdateCover());
            // Registered on the application context so the receiver outlives the short-lived
            // context passed to a broadcast; nothing here unregisters it.
            context.getApplicationContext().registerReceiver(this, intentFilter);
            broadcastsRegistered = true;
        }
    }

    /**
     * Create intent for open player in application
     *
     * @param context Context
     * @return Player activity intent
     */
    protected Intent createActivityIntent(Context context) {
        // The component set on the next line replaces the class given here, so the intent opens
        // ActivityMain.
        Intent playerIntent = new Intent(context, ServicePlayer.class);
        playerIntent.setComponent(new ComponentName(context, ActivityMain.class));
        playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return playerIntent;
    }

    /**
     * Calculate widget size in pixels from its minimal size, depending on platform screen density
     *
     * @param widgetId Widget ID
     * @param context  Context
     * @return Widget's max size
     */
    public static int[] getWidgetSize(int widgetId, Context context) {
        // Returns {0, 0} when there is no provider info for the id; otherwise the size is derived
        // from the provider's minimum width and height.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
        if (context == null || info == null) {
            return new int[2];
        }

        int[] dimens = computeWidgetSize(context, info.minWidth, info.minHeight);
        return new int[]{dimens[0], dimens[1]};
    }

    private static int[] computeWidgetSize(Context context, int minWidth, int minHeight) {

        // Example: if dpToPx gives 160 px for the 80 dp cell width and 200 px for the 100 dp cell
        // height, cellSize is 160.
        int cellWidth = (int) AppUtils.dpToPx(MIN_WIDTH, context);
        int cellHeight = (int) AppUtils.dpToPx(MIN_HEIGHT, context);

        int cellSize = Math.min(cellWidth, cellHeight);

        // (min + cell) / cell rounds down and adds one cell: minWidth 250 gives (250 + 160) / 160
        // = 2 columns, minHeight 110 gives 270 / 160 = 1 row, and a minimum of 0 still yields one
        // cell.
        int x = (minWidth + cellSize) / cellSize;
        int y = (minHeight + cellSize) / cellSize;

        // Continuing with a 32 px offset, width is 2 * 160 - 32 = 288 and height is 1 * 200 - 32 =
        // 168; the counts use the smaller cell size, but each axis multiplies by its own cell
        // size.
        int new_width = x * cellWidth - (int) AppUtils.dpToPx(OFFSET_W, context);
        int new_height = y * cellHeight - (int) AppUtils.dpToPx(OFFSET_H, context);

        return new int[]{new_width, new_height};
    }

    /**
     * Update screen widget with new data
     *
     * @param context Context of call
     */
    private synchronized void updateAllWidgets(Context context, Intent intent) {
        // Only ids bound to the concrete subclass are updated, so each widget size refreshes its
        // own instances; synchronized on this provider instance like the other update methods.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int allWidgetId[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
        if (allWidgetId.length < 1) {
            return;
        }
        for (int widgetId : allWidgetId) {
            updateWidget(context, widgetId, intent);
        }
    }

    /**
     * Update cover art
     *
     * @param context Context
     */
    private synchronized void updateCover(final Context context, Intent intent) {
        // Checks that skin resources can be loaded; if the skin package is not found, the skin is
        // reloaded from this app's own package before any resource id is looked up.
        Bitmap cover = null;
        try {
            ResourceIds.getSkinResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ResourceIds.loadSkin(context.getPackageName(), null);
        }
        RemoteViews screenWidget = new RemoteViews(ResourceIds.getSkinPackage(), getLayoutId());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // A cached bitmap is used only for the update-cover action and only if it has not been
        // recycled; any other action, or no usable bitmap, shows the placeholder cover drawable.
        if (intent.getAction().equals(AppConstants.getActionUpdateCover())) {
            if (ArtworkCache.getInstance(this.context).bitmap != null && !ArtworkCache.getInstance(this.context).bitmap.isRecycled()) {
                cover = ArtworkCache.getInstance(this.context).bitmap;
            }
        }

        if (cover != null && !cover.isRecycled()) {
            screenWidget.setImageViewBitmap(ResourceIds.getId("widget_cover"), cover);
        } else {
            screenWidget.setImageViewResource(ResourceIds.getId("widget_cover"), ResourceIds.drawableId("widget_album_cover"));
        }

        try {
            // The partial update changes only the cover on every instance of this subclass and
            // leaves the other views from the last full update; a BadParcelableException while
            // sending the bitmap is logged and the cover stays as it was.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass())), screenWidget);
        } catch (BadParcelableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts player service with the external start command
     * @param context Context
     */
    private void startPlayerService(final Context context) {
        // Sends the command action with the number stored in the command extra.
        final Intent i = createServiceIntent(context);
        i.setAction(AppConstants.getActionCommand());
        i.putExtra("command", 114);

        // From Android O a service started from the background must use startForegroundService,
        // and that service then has to call startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }

    /**
     * Update progress on screen widget
     *
     * @param context Context of call
     */
    final synchronized void updateProgress(Context context) {
        // Reads the static state written by the latest updateWidget, so any instance can advance
        // the progress shown on all instances of its class.
        if (!isPlaying) {
            return; // skip updating progress if paused
        }
        // Example: lastCurrentTime 30000 with the report sent 5000 ms ago gives 35000; the sum
        // treats current_time as the same millisecond unit as the clock difference.
        int currentPosition = this.lastCurrentTime + (int) (System.currentTimeMillis() - this.timeOfSending);
        // Reaching the duration exactly stops further updates but still draws the final position;
        // going past it stops updates without drawing, so the last drawn value remains.
        if (currentPosition == duration) {
            currentPosition = duration;
            stopUpdates(context);
        } else if (currentPosition > duration) {
            stopUpdates(context);
            return;
        }

        RemoteViews screenWidget = new RemoteViews(ResourceIds.getSkinPackage(), getLayoutId());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        screenWidget.setTextViewText(ResourceIds.getId("widget_time_textView"), AppUtils.formatTime(currentPosition));
        screenWidget.setProgressBar(ResourceIds.getId("widget_track_progress"), duration, currentPosition, false);

        // Touches only the time text and the progress bar, so the rest of the layout depends on an
        // earlier full update.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass())), screenWidget);
    }

    /**
     * Reset cover art
     *
     * @param context Context of call
     */
    private synchronized void resetCover(Context context) {
        // Shows the placeholder cover on all instances of this subclass; a NullPointerException is
        // caught here as well as parcel errors, and both are only logged.
        RemoteViews screenWidget = new RemoteViews(ResourceIds.getSkinPackage(), getLayoutId());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        screenWidget.setImageViewResource(ResourceIds.getId("widget_cover"), ResourceIds.drawableId("widget_album_cover"));

        try {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass())), screenWidget);
        } catch (BadParcelableException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle incoming broadcast and dispatch it to suitable methods
     *
     * @param context Context of call
     * @param intent  Intent to read from
     */
    private void dispatchBroadcast(Context context, Intent intent) {
        Log.d(tag, "Starting broadcast workout");
        // Registration is attempted on every broadcast; the static flag turns repeats into no-ops.
        registerBroadcasts(context);
        // Actions are matched case-insensitively; any other action, including the standard widget
        // actions the super call in onReceive already handled, has no effect here.
        if (intent.getAction().equalsIgnoreCase(AppConstants.getActionUpdateProgress())) {
            updateProgress(context);
        } else if (intent.getAction().equalsIgnoreCase(AppConstants.getActionUpdateWidget())) {
            updateAllWidgets(context, intent);
        } else if (intent.getAction().equalsIgnoreCase(AppConstants.getActionUpdateCover())) {
            updateCover(context, intent);
        }
    }

    /**
     * Set corresponding player command to push button on widget
     */
    private void bindCommandButton(Context context, RemoteViews screenWidget, int command, int resource_id) {
        // Each button gets a service PendingIntent whose request code is its command number;
        // extras do not count when PendingIntents are matched, so a shared request code would make
        // the buttons share a single intent.
        Intent intent = createServiceIntent(context);
        intent.setAction(AppConstants.getActionCommand());
        intent.putExtra("command", command);
        screenWidget.setOnClickPendingIntent(resource_id, PendingIntent.getService(context, command, intent, 0));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes every per-widget appearance setting keyed by the deleted ids, so a later widget
        // that reuses an id starts from defaults.
        super.onDeleted(context, appWidgetIds);
        Log.d(tag, "onDeleted");

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int widgetId : appWidgetIds) {
            editor.remove("widget_background_type_" + widgetId);
            editor.remove("widget_background_color_" + widgetId);
            editor.remove("widget_outline_type_" + widgetId);
            editor.remove("widget_outline_color_" + widgetId);
            editor.remove("widget_background_transparence_" + widgetId);
            editor.remove("widget_shadow_transparence_" + widgetId);
            editor.remove("widget_setting_changed" + widgetId);
            editor.remove("widget_setting_text_size_" + widgetId);
            editor.remove("widget_setting_height_limit_value" + widgetId);
        }
        // apply writes to disk asynchronously; the removals are visible in memory right away.
        editor.apply();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(tag, "onDisabled");
        // Runs when the last instance of this provider is removed; only progress updates stop, and
        // the runtime receiver stays registered.
        stopUpdates(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(tag, "onEnabled");

        // First instance placed: listen for player broadcasts, show the placeholder cover, then
        // ask the player service to start with the external start command.
        registerBroadcasts(context);
        resetCover(context);
        startPlayerService(context);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("WidgetCommandReceiver", "Catched broadcast");
        // The super call routes the standard widget actions to onUpdate, onDeleted, onEnabled and
        // the like before the custom actions are dispatched.
        super.onReceive(context, intent);

        Log.d(tag, "onReceive");

        dispatchBroadcast(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Keeps the first context seen for later artwork lookups.
        if (this.context== null){
            this.context = context;
        }
        Log.d(tag, "Update screen widget");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        registerBroadcasts(context);
        // An update request carries no track data of its own, so all instances are fully redrawn
        // from saved state.
        updateAllWidgets(context, createRestoreIntent(context));
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A resize re-applies the full layout from saved state to all instances before the
        // framework hook runs.
        updateAllWidgets(context, createRestoreIntent(context));
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.d(tag, "onAppWidgetOptionsChanged");
    }

    private void updateWidget(Context context, int widgetId, Intent intent) {
        // -128 marks a missing duration extra; such intents carry no track data and are ignored
        // for every widget id.
        if (intent.getIntExtra("com.belnevo.musix.duration", -128) == -128) {
            return;
        }

        if (this.context == null) {
            this.context = context;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        RemoteViews screenWidget = new RemoteViews(ResourceIds.getSkinPackage(), getLayoutId());
        try {
            // Only logs the skin in use; a missing skin package is logged and the update
            // continues.
            Log.d(tag, "Updating UI elements for screen widget skin:" + screenWidget.getPackage() + " id=" + screenWidget.getLayoutId() + " resources=" + ResourceIds.getSkinResources());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The play state sets the button icon and the shared isPlaying flag, and starts or stops
        // this instance's progress updates, so each full update reschedules or cancels them.
        if (intent.getBooleanExtra("com.belnevo.musix.is_playing", false)) {
            screenWidget.setImageViewResource(ResourceIds.getId("widget_play_pause"), ResourceIds.drawableId("sidebar_btn_pause"));
            isPlaying = true;
            startUpdates(context);
        } else {
            screenWidget.setImageViewResource(ResourceIds.getId("widget_play_pause"), ResourceIds.drawableId("sidebar_btn_play"));
            isPlaying = false;
            stopUpdates(context);
        }

        // Type 0 uses the subclass background, 1 the metal drawable, and any other value a shape
        // tinted with the stored colour (default opaque black); types 0 and 1 clear the colour
        // filter so an earlier custom tint does not remain.
        int type = prefs.getInt("widget_background_type_" + widgetId, 0);
        if (type == 0) {
            screenWidget.setInt(ResourceIds.getId("widget_background"), "setColorFilter", 0x00000000);
            screenWidget.setImageViewResource(ResourceIds.getId("widget_background"), getBackgroundResId());
        } else if (type == 1) {
            screenWidget.setInt(ResourceIds.getId("widget_background"), "setColorFilter", 0x00000000);
            screenWidget.setImageViewResource(ResourceIds.getId("widget_background"), ResourceIds.drawableId("widget_bg_metal"));
        } else {
            screenWidget.setImageViewResource(ResourceIds.getId("widget_background"), ResourceIds.drawableId("widget_shape"));
            screenWidget.setInt(ResourceIds.getId("widget_background"), "setColorFilter", prefs.getInt("widget_background_color_" + widgetId, Color.argb(255, 0, 0, 0)));
        }

        // Alpha from 0 to 255 for the background only, fully opaque by default; setImageAlpha
        // exists from Jelly Bean on, and older versions fall back to the ImageView's setAlpha.
        int transparence = prefs.getInt("widget_background_transparence_" + widgetId, 255);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            screenWidget.setInt(ResourceIds.getId("widget_background"), "setImageAlpha", transparence);
        } else {
            screenWidget.setInt(ResourceIds.getId("widget_background"), "setAlpha", transparence);
        }

        // Defaults to 1, an untinted textured border; 0 hides the outline, and any other value
        // uses a plain border tinted with the stored outline colour.
        int outlineType = prefs.getInt("widget_outline_type_" + widgetId, 1);
        if (outlineType == 0) {
            screenWidget.setViewVisibility(ResourceIds.getId("widget_outline"), View.INVISIBLE);
        } else if (outlineType == 1) {
            screenWidget.setViewVisibility(ResourceIds.getId("widget_outline"), View.VISIBLE);
            screenWidget.setInt(ResourceIds.getId("widget_outline"), "setColorFilter", 0x00000000);
            screenWidget.setImageViewResource(ResourceIds.getId("widget_outline"), ResourceIds.drawableId("widget_texture_border"));
        } else {
            screenWidget.setViewVisibility(ResourceIds.getId("widget_outline"), View.VISIBLE);
            screenWidget.setImageViewResource(ResourceIds.getId("widget_outline"), ResourceIds.drawableId("widget_border"));
            screenWidget.setInt(ResourceIds.getId("widget_outline"), "setColorFilter", prefs.getInt("widget_outline_color_" + widgetId, Color.argb(255, 0, 0, 0)));
        }

        // Shadow visibility comes from a boolean preference and is shown by default.
        if (prefs.getBoolean("widget_shadow_transparence_" + widgetId, true)) {
            screenWidget.setViewVisibility(ResourceIds.getId("widget_shadow"), View.VISIBLE);
        } else {
            screenWidget.setViewVisibility(ResourceIds.getId("widget_shadow"), View.INVISIBLE);
        }

        // The icon follows the standout_enable extra; restore intents never carry it, so they show
        // the off icon.
        if (intent.getBooleanExtra("com.belnevo.musix.standout_enable", false)) {
            screenWidget.setImageViewResource(ResourceIds.getId("widget_standout"), ResourceIds.drawableId("widget_btn_float_on"));
        } else {
            screenWidget.setImageViewResource(ResourceIds.getId("widget_standout"), ResourceIds.drawableId("widget_btn_float_off"));
        }

        // Per-widget size offset, default 0, added on top of the system small text size.
        int textSizeChange = 0;

        // Get the size of default system text
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.textSize, tv, true);

            TypedArray a = context.obtainStyledAttributes(android.R.style.TextAppearance_DeviceDefault_Small, new int[]{android.R.attr.textSize});
            // Example: if the small text appearance is 36 px and spToPx turns an offset of 2 into
            // 6 px, the base size is 42 px.
            textSizeChange = prefs.getInt("widget_setting_text_size_" + widgetId, 0);
            float textSize = a.getDimensionPixelSize(0, -1) + AppUtils.spToPx(textSizeChange, context);
            a.recycle();

            if (type == 0 || type == 1) {
                screenWidget.setTextColor(ResourceIds.getId("widget_next_track_name"), getDefaultTextColor());
                screenWidget.setTextColor(ResourceIds.getId("widget_title_textView"), getDefaultTextColor());
                screenWidget.setTextColor(ResourceIds.getId("widget_playlist_name"), getDefaultTextColor());
            } else {
                // Adjust widget foreground color if background color too dark
                int color = prefs.getInt("widget_background_color_" + widgetId, Color.argb(255, 0, 0, 0));
                // A custom background colour picks contrasting text: 0xFF404080 averages (64 + 128
                // + 64) / 3 = 85, below 128, so text is white; the default black averages 0 and
                // also gives white.
                int averageBrightness = (Color.red(color) + Color.blue(color) + Color.green(color)) / 3;

                if (averageBrightness < 128) {
                    screenWidget.setTextColor(ResourceIds.getId("widget_next_track_name"), Color.WHITE);
                    screenWidget.setTextColor(ResourceIds.getId("widget_title_textView"), Color.WHITE);
                    screenWidget.setTextColor(ResourceIds.getId("widget_playlist_name"), Color.WHITE);
                } else {
                    screenWidget.setTextColor(ResourceIds.getId("widget_next_track_name"), Color.BLACK);
                    screenWidget.setTextColor(ResourceIds.getId("widget_title_textView"), Color.BLACK);
                    screenWidget.setTextColor(ResourceIds.getId("widget_playlist_name"), Color.BLACK);
                }
            }

            screenWidget.setTextViewTextSize(ResourceIds.getId("widget_time_textView"), TypedValue.COMPLEX_UNIT_PX, textSize);
            screenWidget.setTextViewTextSize(ResourceIds.getId("widget_duration_textView"), TypedValue.COMPLEX_UNIT_PX, textSize);
            // The position label is 2 sp smaller than the base size.
            screenWidget.setTextViewTextSize(ResourceIds.getId("widget_track_pos_in_list"), TypedValue.COMPLEX_UNIT_PX, textSize - AppUtils.spToPx(2.0F, context));
            screenWidget.setTextViewTextSize(ResourceIds.getId("widget_next_track_name"), TypedValue.COMPLEX_UNIT_PX, textSize);
            screenWidget.setTextViewTextSize(ResourceIds.getId("widget_playlist_name"), TypedValue.COMPLEX_UNIT_PX, textSize);
            // MediumWidget gets artist and title 2 sp larger than the rest; the check compares
            // simple class names, so a subclass of MediumWidget does not match.
            if (this.getClass().getSimpleName().equals(MediumWidget.class.getSimpleName())) {
                textSize += AppUtils.spToPx(2.0F, context);
            }
            screenWidget.setTextViewTextSize(ResourceIds.getId("widget_artist_textView"), TypedValue.COMPLEX_UNIT_PX, textSize);
            screenWidget.setTextViewTextSize(ResourceIds.getId("widget_title_textView"), TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.textSize, tv, true);

            TypedArray a = context.obtainStyledAttributes(android.R.style.TextAppearance_DeviceDefault_Small, new int[]{android.R.attr.textSize});
            // Before Jelly Bean the user offset is reduced by 5, and sizes go through reflective
            // setTextSize calls because setTextViewTextSize is not available there.
            textSizeChange = prefs.getInt("widget_setting_text_size_" + widgetId, 0) - 5;
            float textSize = a.getDimensionPixelSize(0, -1) + AppUtils.spToPx(textSizeChange, context);
            a.recycle();

            screenWidget.setFloat(ResourceIds.getId("widget_time_textView"), "setTextSize", textSize);
            screenWidget.setFloat(ResourceIds.getId("widget_duration_textView"), "setTextSize", textSize);
            screenWidget.setFloat(ResourceIds.getId("widget_track_pos_in_list"), "setTextSize", textSize - AppUtils.spToPx(2.0F, context));
            screenWidget.setFloat(ResourceIds.getId("widget_next_track_name"), "setTextSize", textSize);
            screenWidget.setFloat(ResourceIds.getId("widget_playlist_name"), "setTextSize", textSize);
            if (this.getClass().getSimpleName().equals(MediumWidget.class.getSimpleName())) {
                textSize += AppUtils.spToPx(2.0F, context);
            }
            screenWidget.setFloat(ResourceIds.getId("widget_artist_textView"), "setTextSize", textSize);
            screenWidget.setFloat(ResourceIds.getId("widget_title_textView"), "setTextSize", textSize);
        }

        // No provider info means the id is no longer bound; the method returns before anything is
        // sent.
        AppWidgetProviderInfo widget = manager.getAppWidgetInfo(widgetId);

        if (widget == null) {
            return;
        }

        // The config button opens the provider's configure activity for this id; request code
        // widgetId + 500 keeps it apart from the open-player PendingIntent, which uses widgetId
        // itself.
        Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configIntent.setComponent (widget.configure);
        configIntent.putExtra (AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent onClickPendingIntent = PendingIntent.getActivity (context, widgetId+500, configIntent, 0);
        screenWidget.setOnClickPendingIntent (ResourceIds.getId ("widget_config"), onClickPendingIntent);

        String artistName = intent.getStringExtra("com.belnevo.musix.artist");
        // Null, empty and the literal text "null" all count as missing; when missing and not idle,
        // the artist line shows the open-player prompt and the three labels below are blanked.
        if (artistName != null && artistName.length() != 0 && !artistName.equals("null")) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_artist_textView"), artistName);
        } else if (!isIdle) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_artist_textView"), context.getString(ResourceIds.getString("widget_open_player_text")));
        }

        String trackName = intent.getStringExtra("com.belnevo.musix.title");
        if (trackName != null && trackName.length() != 0 && !trackName.equals("null")) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_title_textView"), trackName);
        } else if (!isIdle) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_title_textView"), "");
        }

        String nextTrack = intent.getStringExtra("com.belnevo.musix.next_track");
        if (nextTrack != null && nextTrack.length() != 0 && !nextTrack.equals("null")) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_next_track_name"), nextTrack);
        } else if (!isIdle) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_next_track_name"), "");
        }

        String playlist_name = intent.getStringExtra("com.belnevo.musix.current_playlist_name");
        if (playlist_name != null && playlist_name.length() != 0 && !playlist_name.equals("null")) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_playlist_name"), playlist_name);
        } else if (!isIdle) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_playlist_name"), "");
        }

        int listType = intent.getIntExtra("com.belnevo.musix.current_playlist_id", -1);

        // 0 is the play queue, 1 the favorites, higher ids are user playlists
        if (listType == 0) {
            screenWidget.setImageViewResource(ResourceIds.getId("widget_playlist_img"), ResourceIds.drawableId("tab_ic_queue"));
        } else if (listType == 1) {
            screenWidget.setImageViewResource(ResourceIds.getId("widget_playlist_img"), ResourceIds.drawableId("tab_ic_favorite"));
        } else if (listType > 1 || !isIdle) {
            screenWidget.setImageViewResource(ResourceIds.getId("widget_playlist_img"), ResourceIds.drawableId("tab_ic_playlist"));
        }

        // The position extra is zero-based: position 4 of 12 shows "5/12"; a missing position or
        // an empty playlist shows the default count text.
        if (intent.getIntExtra("com.belnevo.musix.position", -1) >= 0 && intent.getIntExtra("com.belnevo.musix.playlist_size", 0) > 0) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_track_pos_in_list"), String.valueOf(intent.getIntExtra("com.belnevo.musix.position", -1) + 1) + "/" + String.valueOf(intent.getIntExtra("com.belnevo.musix.playlist_size", 0)));
        } else if (!isIdle) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_track_pos_in_list"), context.getString(ResourceIds.getString("widget_default_song_count")));
        }

        // Stores the timing in the static fields that updateProgress reads; missing extras give
        // the current time and -1, which skips the time display below.
        this.timeOfSending = intent.getLongExtra("com.belnevo.musix.time_od_sending", System.currentTimeMillis());
        this.lastCurrentTime = intent.getIntExtra("com.belnevo.musix.current_time", -1);
        this.duration = intent.getIntExtra("com.belnevo.musix.duration", -1);

        // Time, duration and progress are set only when the current time lies between 0 and the
        // duration and the duration is positive; otherwise this update does not set them.
        if (lastCurrentTime <= duration && lastCurrentTime >= 0 && duration > 0) {
            screenWidget.setTextViewText(ResourceIds.getId("widget_time_textView"), AppUtils.formatTime(lastCurrentTime));
            screenWidget.setTextViewText(ResourceIds.getId("widget_duration_textView"), AppUtils.formatTime(duration));
            screenWidget.setProgressBar(ResourceIds.getId("widget_track_progress"), duration, lastCurrentTime, false);
        }

        // Tapping anywhere on the layout opens ActivityMain; using widgetId as the request code
        // gives each widget its own PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, widgetId, createActivityIntent(context), 0);
        screenWidget.setOnClickPendingIntent(ResourceIds.getId("widget_layout"), open);

        // Each control is bound to a command number, passed unchanged to the player service in the
        // command extra.
        bindCommandButton(context, screenWidget, 3, ResourceIds.getId("widget_play_pause"));
        bindCommandButton(context, screenWidget, 4, ResourceIds.getId("widget_next"));
        bindCommandButton(context, screenWidget, 5, ResourceIds.getId("widget_previous"));
        bindCommandButton(context, screenWidget, 12, ResourceIds.getId("widget_sb_zone_0"));
        bindCommandButton(context, screenWidget, 8, ResourceIds.getId("widget_sb_zone_1"));
        bindCommandButton(context, screenWidget, 9, ResourceIds.getId("widget_sb_zone_2"));
        bindCommandButton(context, screenWidget, 10, ResourceIds.getId("widget_sb_zone_3"));
        bindCommandButton(context, screenWidget, 11, ResourceIds.getId("widget_sb_zone_4"));
        bindCommandButton(context, screenWidget, 13, ResourceIds.getId("widget_standout"));

        // set top and bottom spacers
        String cover = intent.getStringExtra("com.belnevo.musix.album_image");
        // Half the stored height limit becomes each spacer's height in pixels: a value of 100
        // gives two 50 px spacers as wide as the screen, while 0 or 1 gives 0 and the spacers are
        // cleared.
        final int heightLimit = prefs.getInt("widget_setting_height_limit_value" + widgetId, 0) / 2;
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        Bitmap bmp = null;

        if (heightLimit > 0 && width > 0) {
            // A blank ARGB_8888 bitmap takes width * height * 4 bytes: a 1080 px wide, 50 px
            // spacer is 216000 bytes, and it is set on two views in the update.
            bmp = Bitmap.createBitmap(width, heightLimit, Bitmap.Config.ARGB_8888);
        }

        if (bmp != null && bmp.getHeight() > 0) {
            screenWidget.setImageViewBitmap(ResourceIds.getId("widget_top_spacer"), bmp);
            screenWidget.setImageViewBitmap(ResourceIds.getId("widget_bottom_spacer"), bmp);
            // Tapping a spacer also opens the configure activity.
            screenWidget.setOnClickPendingIntent(ResourceIds.getId("widget_top_spacer"), onClickPendingIntent);
            screenWidget.setOnClickPendingIntent(ResourceIds.getId("widget_bottom_spacer"), onClickPendingIntent);
        } else {
            screenWidget.setImageViewBitmap(ResourceIds.getId("widget_top_spacer"), null);
            screenWidget.setImageViewBitmap(ResourceIds.getId("widget_bottom_spacer"), null);
        }

        // The subclass hook runs last, so it can override anything set above.
        onCustomizeViews(screenWidget);

        try {
            // Replaces the widget's views in full, then sends a data-changed notice for the layout
            // id; a NullPointerException from either call is logged and ignored.
            manager.updateAppWidget(widgetId, screenWidget);
            manager.notifyAppWidgetViewDataChanged(widgetId, ResourceIds.getId("widget_layout"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
