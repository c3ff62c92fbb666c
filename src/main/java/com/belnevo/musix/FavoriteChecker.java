package com.belnevo.musix;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.dragndrop.Item;

import java.util.ArrayList;

/** The favourites (playlist 1): finds a track in them and stores them in the tracks' favourite mark. */
public class FavoriteChecker {
    final Context context;

    FavoriteChecker() {
        this(ActivityMain.appContext);
    }

    public FavoriteChecker(Context context) {
        this.context = context;
    }

    /** The index of the track with this path in the list, -1 when it is not there. */
    public int indexOf(String path, ArrayList<Item> list) {
        if (path == null || list == null)
            return -1;
        for (int i = 0; i < list.size(); i++) {
            if (path.equals(list.get(i).getPath()))
                return i;
        }
        return -1;
    }

    int indexOfPath(String path, ArrayList<Item> list) {
        return indexOf(path, list);
    }

    /**
     * Marks the listed tracks as favourites; clearOthers unmarks the rest, showOnPlayer updates the
     * player's favourite button, and done runs afterwards when given.
     */
    public void saveFavorites(ArrayList<Item> favorites, boolean mark, boolean clearOthers, boolean showOnPlayer,
            Runnable done) {
        SQLiteDatabase db = AudioLibrary.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            if (clearOthers) {
                values.put("favorite", 0);
                db.update("tracks", values, null, null);
            }
            values.put("favorite", mark ? 1 : 0);
            for (Item item : favorites)
                db.update("tracks", values, "_id=?", new String[] { String.valueOf(item.getAudioId()) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (showOnPlayer && com.belnevo.musix.player.FragmentPlayer.trackInfo.libraryEntry != null) {
            boolean on = indexOf(com.belnevo.musix.player.FragmentPlayer.trackInfo.libraryEntry.getPath(), favorites) >= 0;
            com.belnevo.musix.player.FragmentPlayer.setFavoriteButton(on ? "button_favorites_on" : "button_favorites_off");
        }
        if (done != null)
            done.run();
    }

    void process(ArrayList favorites, boolean mark, boolean clearOthers, boolean showOnPlayer, Runnable done) {
        saveFavorites(favorites, mark, clearOthers, showOnPlayer, done);
    }
}
