/*
 * Playback listener that forwards any event to the owning task's SearchDoneListener, doing nothing
 * when none is set.
 */
package com.belnevo.musix;

class SearchDoneCallback implements PlaybackStarter.PlaybackListener {
    final SearchMusicListTask owner;

    SearchDoneCallback(SearchMusicListTask owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int event) {
        if (owner.listener != null) {
            owner.listener.onDone();
        }

    }
}
