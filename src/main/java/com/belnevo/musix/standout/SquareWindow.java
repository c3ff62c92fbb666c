/*
 * Gives StandOutWindow a square ImageView of the app's icon, 64 dp a side converted to pixels. A
 * tap sends the player notification's content intent and falls back to starting ActivityMain.
 */
package com.belnevo.musix.standout;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.AppUtils;

/** The floating square of the player: the app's icon; a tap opens the player. */
public class SquareWindow extends StandOutWindow implements View.OnClickListener {

    static final int SIZE_DP = 64;

    @Override
    View createWindow(int id) {
        ImageView square = new ImageView(this);
        square.setImageResource(getApplicationInfo().icon);
        square.setScaleType(ImageView.ScaleType.FIT_CENTER);
        square.setOnClickListener(this);
        return square;
    }

    @Override
    int getWindowSize() {
        return (int) AppUtils.dpToPx(SIZE_DP, this);
    }

    @Override
    public void onClick(View v) {
        // notificationWidget is whatever show() last stored, possibly null, so each link is
        // checked.
        if (notificationWidget != null && notificationWidget.notification != null
                && notificationWidget.notification.contentIntent != null) {
            try {
                notificationWidget.notification.contentIntent.send();
                return;
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        // Reached with no content intent or a cancelled one; NEW_TASK is needed to start an
        // activity from a service.
        startActivity(new Intent(this, ActivityMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
