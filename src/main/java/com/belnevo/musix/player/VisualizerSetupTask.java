package com.belnevo.musix.player;

import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Build;

class VisualizerSetupTask
    implements Runnable
{

    final ServicePlayer service;

    VisualizerSetupTask(ServicePlayer serviceplayer)
    {
        service = serviceplayer;
    }

    /**
     * Creates the visualizer on savedSession if it is missing, then enables it. Any failure tears
     * the partial instance down and retries in 100 ms on visualizerHandler.
     */
    public void run()
    {
        synchronized (ServicePlayer.playerLock){
        try {
            if(ServicePlayer.visualizer == null)
            {
                // The visualizer needs the record permission; without it, fall through to the retry below
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && android.support.v4.content.ContextCompat.checkSelfPermission(service, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED)
                    throw new RuntimeException();
                ServicePlayer.visualizer = new Visualizer(service.savedSession);
                ServicePlayer.visualizer.setEnabled(false);
                // Captures at half the maximum rate, with waveform and FFT both on.
                ServicePlayer.visualizer.setDataCaptureListener(new VisualizerDataListener(this), Visualizer.getMaxCaptureRate() / 2, true, true);
            }
            ServicePlayer.visualizer.setEnabled(true);
            // Cleared only on success. The catch reposts on visualizerHandler, so it must be non-null
            // whenever this task can fail.
            service.visualizerHandler = null;
        } catch (Exception exception) {
            if (ServicePlayer.visualizer != null){
                try{
                    ServicePlayer.visualizer.setEnabled(false);
                    ServicePlayer.visualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate(), false, false);
                    ServicePlayer.visualizer.release();
                    ServicePlayer.visualizer = null;
                } catch (IllegalStateException ignored) {
                    ignored.printStackTrace();
                }
            }
            service.visualizerHandler.postDelayed(this, 100L);
        }
        }
    }
}
