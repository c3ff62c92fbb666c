package com.belnevo.musix.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.belnevo.musix.widgets.NotificationWidget;

/**
 * A service that shows one floating window over other apps. show(context, class, id, notification)
 * opens it, close(context, class) closes it: the window's own service stops itself. Without the overlay permission
 * nothing is shown.
 */
public abstract class StandOutWindow extends Service {

    static final String ACTION_SHOW = "com.belnevo.musix.standout.SHOW";
    static final String ACTION_CLOSE = "com.belnevo.musix.standout.CLOSE";
    static final String EXTRA_ID = "com.belnevo.musix.standout.ID";

    /** The player's notification; a tap on the window runs its content intent. */
    static NotificationWidget notificationWidget;

    View window;

    /** Closes the window of the given class. */
    public static void close(Context context, Class<? extends StandOutWindow> windowClass) {
        context.startService(new Intent(context, windowClass).setAction(ACTION_CLOSE));
    }

    /** Opens the window of the given class. */
    public static void show(Context context, Class<? extends StandOutWindow> windowClass, int id, NotificationWidget notification) {
        notificationWidget = notification;
        context.startService(new Intent(context, windowClass).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    abstract View createWindow(int id);

    /** Width and height of the window in pixels. */
    abstract int getWindowSize();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CLOSE.equals(intent.getAction()))
            stopSelf();
        if (intent != null && ACTION_SHOW.equals(intent.getAction()) && window == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                stopSelf();
                return START_NOT_STICKY;
            }
            window = createWindow(intent.getIntExtra(EXTRA_ID, 0));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(getWindowSize(), getWindowSize(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (window != null)
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
        window = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
