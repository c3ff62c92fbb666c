package com.belnevo.musix.lockscreen;

/** The view's repeating update: the service's FFT data while it plays, every FRAME_TIME ms. */
class VisualizerTask implements Runnable {

    static final long FRAME_TIME = 40;

    final VisualizerView view;

    VisualizerTask(VisualizerView visualizerView) {
        view = visualizerView;
    }

    public void run() {
        if (view.handler == null || VisualizerView.suspended)
            return;
        try {
            if (view.player != null)
                view.updateIfPlaying(view.player.getCoverImage(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.handler.postDelayed(this, FRAME_TIME);
    }
}
