// Stand-in for an outside class: the jaudiotagger fork's RandomAccessDocumentFile (write access to
// files through the Storage Access Framework), which the served jaudiotagger 3.0.1 does not have.
// It works on plain files, which need no granted permission.
package org.jaudiotagger;

import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class RandomAccessDocumentFile {

    /** Runs the caller's job again once write access to the path has been granted. */
    public interface UriResolvedCallback {
        void onUriResolved();
    }

    private static final Map<String, RandomAccessDocumentFile> instances = new HashMap<>();

    private final File file;

    private RandomAccessDocumentFile(File file) {
        this.file = file;
    }

    /** Opens the file; it must exist. */
    public static synchronized RandomAccessDocumentFile newInstance(File file, String mode)
            throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        RandomAccessDocumentFile instance = new RandomAccessDocumentFile(file);
        instances.put(file.getPath(), instance);
        return instance;
    }

    public static RandomAccessDocumentFile getInstance(File file, String mode) {
        return getInstance(file.getPath(), mode);
    }

    public static synchronized RandomAccessDocumentFile getInstance(String path, String mode) {
        RandomAccessDocumentFile instance = instances.get(path);
        if (instance == null) {
            instance = new RandomAccessDocumentFile(new File(path));
            instances.put(path, instance);
        }
        return instance;
    }

    /** Plain files never need a permission request, so there is nothing to ask. */
    public void setAskForPermission(boolean ask) {
    }

    /**
     * Finds the document for the path. A plain file is writable at once, so there is never a
     * permission request whose grant would run the callback.
     */
    public void resolveUri(String path, UriResolvedCallback callback) {
    }

    /** The document to change or share, or null when the file is gone. */
    public DocumentFile getEditableFile() {
        return file.exists() ? DocumentFile.fromFile(file) : null;
    }
}
