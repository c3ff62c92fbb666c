/*
 * Broadcast receiver that hands each intent to a new PlaybackIntentTask on the shared thread-pool
 * executor, so several broadcasts can be processed in parallel rather than one after another.
 */
package com.belnevo.musix;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

class PlaybackReceiver extends BroadcastReceiver {

    final ActivityMain activity;

    PlaybackReceiver(ActivityMain activity) {
        this.activity = activity;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onReceive(final Context context, final Intent intent) {
        PlaybackIntentTask task = new PlaybackIntentTask(this, intent);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }



}
