package com.belnevo.musix.audiolib;

import org.jaudiotagger.RandomAccessDocumentFile;

/** Shares the track again once access to it has been granted. */
class ShareResolver implements RandomAccessDocumentFile.UriResolvedCallback {
	final MediaManager manager;
	final String path;

	ShareResolver(MediaManager manager, String path) {
		this.manager = manager;
		this.path = path;
	}

	@Override
	public void onUriResolved() {
		manager.shareTrack(path);
	}
}
