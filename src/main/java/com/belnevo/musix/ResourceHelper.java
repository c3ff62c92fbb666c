/*
 * Keeps lookup state for the whole process: the app Context, set by init or found lazily, and an
 * optional skin Resources chosen by loadResources. Lookups by name ask the skin first and fall
 * back to the app. Ready listeners are registered once and are posted to the main looper after
 * every load, and also right away when they register once a Context exists.
 */
package com.belnevo.musix;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Looks up resources by name. Ids and the package name always belong to the app itself; a skin
 * package chosen through loadResources/updateSource serves the drawable, colour and style objects
 * where it holds the name, else the app's own resources serve.
 */
public final class ResourceHelper {

    /** Told on the main thread when resources are (re)loaded. */
    public interface ReadyListener {
        void onReady();
    }

    private static final String TAG = "ResourceHelper";

    public static DisplayMetrics displayMetrics;

    /**
     * Holds the application Context when one exists, so this static field does not keep an
     * activity alive.
     */
    private static Context context;
    /**
     * skinPackage and skinResources are set together by loadResources: either both are null, or
     * they hold the chosen package and its Resources.
     */
    private static String skinPackage;
    private static Resources skinResources;
    /**
     * Copy-on-write, so loadResources can iterate while listeners are added or removed.
     */
    private static final List<ReadyListener> listeners = new CopyOnWriteArrayList<ReadyListener>();

    private ResourceHelper() {
    }

    public static void init(Context ctx) {
        // Falls back to ctx itself when it yields no application Context.
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** The app's Context; before init, the running application's (a widget or receiver may come first). */
    static Context context() {
        if (context == null) {
            try {
                // Reads the running application by reflection. Any failure is only logged and
                // context stays null, so callers of context() can get null.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null)
                    init(app);
            } catch (Exception e) {
                Log.w(TAG, "no application yet", e);
            }
        }
        return context;
    }

    public static void loadResources(String pkg, ReadyListener callback) {
        Context app = context();
        // The previous skin is dropped first, so a missing package leaves the app's own resources
        // serving.
        skinPackage = null;
        skinResources = null;
        // A null package, the app's own package, or no Context selects no skin.
        if (pkg != null && app != null && !pkg.equals(app.getPackageName())) {
            try {
                skinResources = app.getPackageManager().getResourcesForApplication(pkg);
                skinPackage = pkg;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "skin package not installed: " + pkg);
            }
        }
        // The callback and each registered listener are posted rather than called, so they run on
        // the main thread after this returns. A callback that is also registered hears the load
        // twice.
        if (callback != null)
            post(callback);
        for (ReadyListener listener : listeners)
            post(listener);
    }

    public static void updateSource(String pkg, ReadyListener callback) {
        loadResources(pkg, callback);
    }

    public static void addReadyListener(ReadyListener listener) {
        // A duplicate registration is ignored, but each call still posts one notification when a
        // Context exists.
        if (!listeners.contains(listener))
            listeners.add(listener);
        if (context() != null)
            post(listener);
    }

    static void removeReadyListener(ReadyListener listener) {
        listeners.remove(listener);
    }

    private static void post(final ReadyListener listener) {
        // A main-looper Handler is made for each post; the notifications run in the order they
        // were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    /** Resources of the package the ids belong to. */
    public static Resources getResources() throws PackageManager.NameNotFoundException {
        // Fetches a fresh Resources for the app's own package through the PackageManager; this
        // throws if that lookup fails.
        return context().getPackageManager().getResourcesForApplication(getPackageName());
    }

    static int identifier(String name, String type) {
        Context app = context();
        if (app == null || name == null)
            return 0;
        // getIdentifier returns 0 for an unknown name; the warning is logged and 0 is returned,
        // which callers treat as absent.
        int id = app.getResources().getIdentifier(name, type, app.getPackageName());
        if (id == 0)
            Log.w(TAG, "no " + type + " named " + name);
        return id;
    }

    /** Id of the name in the skin package, or 0 when no skin is set or it lacks the name. */
    static int skinIdentifier(String name, String type) {
        Resources skin = skinResources;
        // skinResources is read once into a local, so the null check and the call use the same
        // object even if loadResources runs in between.
        return skin == null || name == null ? 0 : skin.getIdentifier(name, type, skinPackage);
    }

    /** The skin's Resources when it holds the name, else the app's own. */
    static Resources resourcesFor(String name, String type) {
        // Example: with a skin that defines drawable play but not pause, play resolves in the skin
        // and pause in the app.
        return skinIdentifier(name, type) != 0 ? skinResources : context().getResources();
    }

    /** Id in resourcesFor(name, type). */
    static int objectId(String name, String type) {
        int id = skinIdentifier(name, type);
        // The skin id comes first, then the app's. Both are 0 when neither has the name, and the
        // app lookup logs that.
        return id != 0 ? id : identifier(name, type);
    }

    public static int getId(String name) {
        return identifier(name, "id");
    }

    public static int getViewId(String name) {
        return identifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return identifier(name, "layout");
    }

    public static int getStringId(String name) {
        return identifier(name, "string");
    }

    public static int getDrawableId(String name) {
        return identifier(name, "drawable");
    }

    public static int getAnim(String name) {
        return identifier(name, "anim");
    }

    public static int getAnimId(String name) {
        return identifier(name, "anim");
    }

    public static int getAnimatorId(String name) {
        return identifier(name, "animator");
    }

    public static int getDimen(String name) {
        return identifier(name, "dimen");
    }

    public static int getIntegerId(String name) {
        return identifier(name, "integer");
    }

    public static int getArrayId(String name) {
        return identifier(name, "array");
    }

    public static int getPluralsId(String name) {
        return identifier(name, "plurals");
    }

    public static int getStyleId(String name) {
        return identifier(name, "style");
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(String name) {
        // A name unknown to both the skin and the app yields null instead of throwing.
        int id = objectId(name, "drawable");
        return id == 0 ? null : resourcesFor(name, "drawable").getDrawable(id);
    }

    /** Colour value. */
    @SuppressWarnings("deprecation")
    public static int getColor(String name) {
        int id = objectId(name, "color");
        // An unknown colour gives 0, which is also fully transparent black, so a missing colour
        // looks the same as that colour.
        return id == 0 ? 0 : resourcesFor(name, "color").getColor(id);
    }

    public static int findColor(String name) {
        return getColor(name);
    }

    /** Layout id for RemoteViews of getPackageName(). */
    public static int findLayout(String name) {
        return getLayoutId(name);
    }

    /** Drawable id for RemoteViews of getPackageName(). */
    public static int findDrawable(String name) {
        // Skin ids are never returned here: a RemoteViews built for the app's package looks the id
        // up in the app's own resources.
        return getDrawableId(name);
    }
}
