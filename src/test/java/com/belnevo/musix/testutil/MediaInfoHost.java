package com.belnevo.musix.testutil;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.RemoteException;

import com.belnevo.musix.player.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of playback under Robolectric: its MediaPlayer plays nothing and accepts only data
 * sources it was given media info for. This registers each real audio file with its own duration,
 * read from the file, so the app's players prepare, run and complete as on a device. The app's code
 * knows nothing of it.
 */
public final class MediaInfoHost {
    private static final java.util.logging.Logger TAG_LOG = java.util.logging.Logger.getLogger("org.jaudiotagger");

    static {
        TAG_LOG.setLevel(java.util.logging.Level.OFF);
    }

    private MediaInfoHost() {
    }

    /** Registers each file (a folder: each audio file under it) and returns the files registered, sorted. */
    public static List<File> register(File... files) {
        List<File> done = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    java.util.Arrays.sort(children);
                    done.addAll(register(children));
                }
            } else if (file.getName().matches("(?i).*\\.(mp3|wav|ogg|flac|m4a)")) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo(durationMs(file), 0));
                done.add(file);
            }
        }
        return done;
    }

    /** Registers the audio files of a folder on the test class path, e.g. "music". */
    public static List<File> registerResource(String folder) {
        try {
            return register(new File(MediaInfoHost.class.getClassLoader().getResource(folder).toURI()));
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers assets the app plays through a file descriptor. Each descriptor is known by its
     * offset in the package, which stays the same for every openFd of the same asset.
     */
    public static void registerAssets(Context context, String... names) {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String name : names) {
            try {
                File copy = File.createTempFile("asset", name.substring(name.lastIndexOf('.')));
                try (InputStream in = context.getAssets().open(name); FileOutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Left open: closing a descriptor needs module access that the test JVM lacks.
                AssetFileDescriptor afd = context.getAssets().openFd(name);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength()), new ShadowMediaPlayer.MediaInfo(durationMs(copy), 0));
                copy.delete();
            } catch (Exception e) {
                throw new IllegalStateException("asset " + name, e);
            }
        }
    }

    /**
     * Hands the service the given tracks as its queue, as the queue screen does: each track's file
     * name as its title, artist and album, row ids from 1, durations read from the files, entry 0
     * current. The binder's method runs the service's playList job.
     */
    public static void giveQueue(UpdateService service, List<File> tracks) throws RemoteException {
        int n = tracks.size();
        String[] uris = new String[n];
        String[] names = new String[n];
        String[] images = new String[n];
        long[] rowIds = new long[n];
        int[] durations = new int[n];
        for (int i = 0; i < n; i++) {
            uris[i] = tracks.get(i).getAbsolutePath();
            names[i] = tracks.get(i).getName();
            images[i] = "";
            rowIds[i] = i + 1;
            durations[i] = durationMs(tracks.get(i));
        }
        service.playList(uris, names, names, names, images, rowIds, durations, 0);
    }

    /** The file's playing time in milliseconds, from its audio header. */
    public static int durationMs(File file) {
        try {
            return (int) Math.round(AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength() * 1000);
        } catch (Exception e) {
            throw new IllegalStateException("no audio header in " + file, e);
        }
    }
}
