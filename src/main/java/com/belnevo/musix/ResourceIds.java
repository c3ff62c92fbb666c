/*
 * Forwards every look-up straight to ResourceHelper and adds no logic of its own, so each method
 * returns whatever ResourceHelper gives for the name. Several aliases reach the same
 * ResourceHelper method: getViewId and viewId, getLayoutId and layoutId, and getStringId, stringId
 * and getString. Changing what an alias returns therefore means changing ResourceHelper, not this
 * class. Skin loading and its ready listeners are passed through unchanged.
 */
package com.belnevo.musix;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** ResourceHelper's look-up under the names the widgets, preferences and list tasks use. */
public final class ResourceIds {

    /**
     * Adds no methods; it only lets callers register under this class's name, and loadSkin still
     * takes any ResourceHelper.ReadyListener.
     */
    public interface ReadyListener extends ResourceHelper.ReadyListener {
    }

    /**
     * Holds static forwarders only, so it is never instantiated.
     */
    private ResourceIds() {
    }

    public static void addReadyListener(ReadyListener listener) {
        ResourceHelper.addReadyListener(listener);
    }

    public static void removeReadyListener(ReadyListener listener) {
        ResourceHelper.removeReadyListener(listener);
    }

    public static void loadSkin(String pkg, ResourceHelper.ReadyListener callback) {
        ResourceHelper.loadResources(pkg, callback);
    }

    /** Package of the ids given here, for RemoteViews. */
    public static String getSkinPackage() {
        return ResourceHelper.getPackageName();
    }

    /**
     * The NameNotFoundException comes from ResourceHelper and reaches the caller unchanged.
     */
    public static Resources getSkinResources() throws PackageManager.NameNotFoundException {
        return ResourceHelper.getResources();
    }

    public static int getId(String name) {
        return ResourceHelper.getId(name);
    }

    public static int getViewId(String name) {
        return ResourceHelper.getViewId(name);
    }

    public static int viewId(String name) {
        return ResourceHelper.getViewId(name);
    }

    public static int getLayoutId(String name) {
        return ResourceHelper.getLayoutId(name);
    }

    public static int layoutId(String name) {
        return ResourceHelper.getLayoutId(name);
    }

    public static int getStringId(String name) {
        return ResourceHelper.getStringId(name);
    }

    public static int stringId(String name) {
        return ResourceHelper.getStringId(name);
    }

    /** String id (for Context.getString). */
    public static int getString(String name) {
        // Despite its name, it returns the string's resource id, not its text.
        return ResourceHelper.getStringId(name);
    }

    public static int drawableId(String name) {
        return ResourceHelper.getDrawableId(name);
    }

    public static Drawable getDrawable(String name) {
        return ResourceHelper.getDrawable(name);
    }
}
