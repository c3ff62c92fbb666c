package com.belnevo.musix.audiolib;

import org.jaudiotagger.RandomAccessDocumentFile;

import java.util.ArrayList;

/** Deletes the files again once write access to them has been granted. */
class DeleteResolver implements RandomAccessDocumentFile.UriResolvedCallback {
	final MediaManager manager;
	final ArrayList paths;

	DeleteResolver(MediaManager manager, ArrayList paths) {
		this.manager = manager;
		this.paths = paths;
	}

	@Override
	public void onUriResolved() {
		manager.deleteFiles(paths);
	}
}
