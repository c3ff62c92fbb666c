package com.belnevo.musix.player;

import android.media.audiofx.Visualizer;

import java.util.Arrays;

class VisualizerDataListener
    implements android.media.audiofx.Visualizer.OnDataCaptureListener
{

    /**
     * The capture is copied under lockB, so code that reads coverBytesA under lockB always sees one
     * whole array.
     */
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate)
    {
        if (ServicePlayer.visualizer != null && owner.service.isPlayingOrQueued())
        {
          synchronized (owner.service.lockB)
          {
          owner.service.coverBytesA = Arrays.copyOf(fft, fft.length);
          }
        }
    }

    /**
     * Waveform data goes to coverBytesB under lockA, not to coverBytesA.
     */
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate)
    {
        if (ServicePlayer.visualizer != null && owner.service.isPlayingOrQueued())
        {
          synchronized (owner.service.lockA)
          {
          owner.service.coverBytesB = Arrays.copyOf(waveform, waveform.length);
          }
        }
    }

    final VisualizerSetupTask owner;
    boolean fftReady;
    boolean waveReady;

    VisualizerDataListener(VisualizerSetupTask visualizersetuptask)
    {
        owner = visualizersetuptask;
        fftReady = false;
        waveReady = false;
    }

}
