/*
 * Reads the library's folder paths on a worker thread and reports whether any playlists exist. On
 * the main thread, a true result removes folders that are gone or empty, notifying libraryHandler
 * for each removal, then calls onLibraryLoaded and starts a new LibraryScanner; a false result
 * calls onLibraryEmpty.
 */
package com.belnevo.musix;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.List;

class LoadLibraryTask extends AsyncTask<Void, Integer, Boolean> {
    final ActivityMain activity;
    /**
     * Set in doInBackground and iterated only when the result is true, which needs getFolderPaths
     * to have returned first.
     */
    List<String> folders;

    LoadLibraryTask(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d("AsyncTask", "ActivityMain 618" + " start");
        try {
            folders = com.belnevo.musix.audiolib.AudioLibrary.getInstance(
                    ActivityMain.appContext).getFolderPaths();
            Log.d("AsyncTask", "ActivityMain 618" + " end");
            // True only when the playlist count is positive; any exception, including one from
            // getFolderPaths, yields false.
            return ActivityMain.library.getPlaylistCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("AsyncTask", "ActivityMain 618" + " end");
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            if (result) {
                // drop folders that no longer exist or are empty; one that can't be listed stays
                for (String folder : folders) {
                    File dir = new File(folder);
                    String[] names = dir.list();
                    if (!dir.exists() || (names != null && names.length == 0)) {
                        com.belnevo.musix.audiolib.AudioLibrary.getInstance(ActivityMain.mainContext)
                                .removeFolder(folder);
                        if (ActivityMain.libraryHandler != null) {
                            Message m = new Message();
                            int[] msg = new int[1];
                            // One message holding 11 is sent for each removed folder.
                            msg[0] = 11;
                            m.obj = msg;
                            ActivityMain.libraryHandler
                                    .sendMessage(m);
                        }
                    }
                }
                activity.onLibraryLoaded();
                // Each successful load replaces ActivityMain.libraryScanner with a newly started
                // scanner.
                ActivityMain.libraryScanner = new com.belnevo.musix.audiolib.LibraryScanner(ActivityMain.appContext);
                ActivityMain.libraryScanner.start();

            } else activity.onLibraryEmpty();
        } catch (Exception e) {
            // An exception here is only printed, so a failure during folder cleanup skips
            // onLibraryLoaded and the scanner start.
            e.printStackTrace();
        }
    }
}
