// Stand-in for the host: Android's MediaStore provider, which Robolectric lacks. It answers the
// MediaStore.Audio queries (media, artists, albums, genres and their members) from the audio files
// of one folder, reading their tags with jaudiotagger. The start and the tests register it under
// MediaStore.AUTHORITY; the app's code does not know it.
package musixhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaStoreStandIn extends ContentProvider {
    private static File folder;
    // ids stay fixed while the folder is in use, as MediaStore's do
    private static final Map<String, Long> ids = new HashMap<>();
    private static final Map<String, Long> addedSeconds = new HashMap<>();
    private static final Set<String> removedMembers = new HashSet<>();

    /** The folder whose audio files (and their sub-folders') make up the device's music. */
    public static synchronized void setFolder(File musicFolder) {
        folder = musicFolder;
        ids.clear();
        addedSeconds.clear();
        removedMembers.clear();
    }

    private static long idOf(String kind, String key) {
        Long id = ids.get(kind + ":" + key);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(kind + ":" + key, id);
        }
        return id;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static void listAudio(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                listAudio(f, out);
            } else if (name.endsWith(".mp3") || name.endsWith(".flac") || name.endsWith(".ogg")
                    || name.endsWith(".m4a") || name.endsWith(".wav")) {
                out.add(f);
            }
        }
    }

    private static String folderImage(File dir) {
        String[] names = dir.list();
        if (names == null) {
            return null;
        }
        for (String name : names) {
            String lower = name.toLowerCase();
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
                return new File(dir, name).getPath();
            }
        }
        return null;
    }

    private static String text(Tag tag, FieldKey key) {
        String value = tag == null ? "" : tag.getFirst(key);
        return value == null ? "" : value;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Builds the tables from the folder's files as they are now. */
    private static synchronized SQLiteDatabase load() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER, title TEXT, artist_id INTEGER, album_id INTEGER,"
                + " _data TEXT, duration INTEGER, _display_name TEXT, artist TEXT, album TEXT,"
                + " date_added INTEGER, date_modified INTEGER, year INTEGER, track INTEGER,"
                + " is_music INTEGER, genre TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER, audio_id INTEGER, genre_id INTEGER)");
        List<File> files = new ArrayList<>();
        if (folder != null) {
            listAudio(folder, files);
        }
        Collections.sort(files);
        for (File file : files) {
            Tag tag = null;
            long duration = 0;
            try {
                AudioFile audio = AudioFileIO.read(file);
                tag = audio.getTag();
                duration = (long) (audio.getAudioHeader().getPreciseTrackLength() * 1000);
            } catch (Exception e) {
                // an unreadable file is listed with its name only
            }
            String path = file.getPath();
            String artist = text(tag, FieldKey.ARTIST);
            artist = artist.isEmpty() ? "<unknown>" : artist;
            String album = text(tag, FieldKey.ALBUM);
            album = album.isEmpty() ? file.getParentFile().getName() : album;
            String title = text(tag, FieldKey.TITLE);
            long id = idOf("media", path);
            if (!addedSeconds.containsKey(path)) {
                addedSeconds.put(path, System.currentTimeMillis() / 1000);
            }
            ContentValues row = new ContentValues();
            row.put("_id", id);
            row.put("title", title.isEmpty() ? file.getName() : title);
            row.put("artist_id", idOf("artist", artist));
            row.put("album_id", idOf("album", album));
            row.put("_data", path);
            row.put("duration", duration);
            row.put("_display_name", file.getName());
            row.put("artist", artist);
            row.put("album", album);
            row.put("date_added", addedSeconds.get(path));
            row.put("date_modified", file.lastModified() / 1000);
            row.put("year", number(text(tag, FieldKey.YEAR)));
            row.put("track", number(text(tag, FieldKey.TRACK)));
            row.put("is_music", 1);
            row.put("album_art", folderImage(file.getParentFile()));
            String genre = text(tag, FieldKey.GENRE);
            if (!genre.isEmpty()) {
                long genreId = idOf("genre", genre);
                row.put("genre", genre);
                if (!removedMembers.contains(genreId + ":" + id)) {
                    ContentValues member = new ContentValues();
                    member.put("_id", id);
                    member.put("audio_id", id);
                    member.put("genre_id", genreId);
                    db.insert("members", null, member);
                }
            }
            db.insert("media", null, row);
        }
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM media GROUP BY artist_id");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, MIN(album_art) AS album_art,"
                + " MIN(artist) AS artist, MIN(year) AS minyear, MAX(year) AS maxyear,"
                + " COUNT(*) AS numsongs FROM media GROUP BY album_id");
        db.execSQL("CREATE VIEW genres AS SELECT DISTINCT genre_id AS _id, genre AS name FROM members"
                + " JOIN media ON media._id = members.audio_id");
        return db;
    }

    /** The table for content://media/external/audio/{media|artists|albums|genres[/#/members]}. */
    private static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 5 ? "members" : segments.get(2);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Each query rebuilds the tables from the folder as it is on disk, so a file that is
        // added, removed or retagged shows on the very next query. Android's MediaStore shows such
        // changes only after its media scanner has seen the file.
        SQLiteDatabase db = load();
        String table = tableOf(uri);
        if (table.equals("members")) {
            selection = selection == null ? "genre_id=?" : "genre_id=? AND (" + selection + ")";
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = uri.getPathSegments().get(3);
            if (selectionArgs != null)
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            selectionArgs = args;
        }
        Cursor rows = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        MatrixCursor result = new MatrixCursor(rows.getColumnNames());
        while (rows.moveToNext()) {
            Object[] row = new Object[rows.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i)
                        : rows.getString(i);
            }
            result.addRow(row);
        }
        rows.close();
        db.close();
        return result;
    }

    /** Takes tracks out of a genre (only members can be deleted). */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[] { "audio_id" }, selection, selectionArgs, null);
        int count = 0;
        synchronized (MediaStoreStandIn.class) {
            while (cursor.moveToNext()) {
                removedMembers.add(uri.getPathSegments().get(3) + ":" + cursor.getLong(0));
                count++;
            }
        }
        cursor.close();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI. Android's MediaStore answers with a MIME type for
        // its audio URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // This stub throws on any insert. Android's MediaStore accepts inserts into its audio
        // tables.
        throw new UnsupportedOperationException("read-only music folder");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This stub throws on any update. Android's MediaStore accepts updates to rows of its
        // audio tables.
        throw new UnsupportedOperationException("read-only music folder");
    }
}
