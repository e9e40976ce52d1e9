/*
 * Downloads the image at a URL into a new file in the activity's cache directory, on a new thread
 * for every load(), and passes the file's path to the Listener on that thread. The URL comes back
 * with each result, so one listener can tell several loaders apart. This class never deletes the
 * files it creates.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads an image to a file in the app's cache on a thread of its own, and calls the listener
 * from that thread with the file's path.
 */
public class PhotoLoader {
    // ----------------------------------------------------------------------------------------- //
    // Interfaces
    // ----------------------------------------------------------------------------------------- //
    public interface Listener {
        public abstract void onPhotoLoaded(String url, String tmpImagePath);
        public abstract void onPhotoFailedToLoad(String url, int reason);
    }

    // ----------------------------------------------------------------------------------------- //
    // Members
    // ----------------------------------------------------------------------------------------- //
    Activity activity;
    String url;
    Listener listener;

    // ----------------------------------------------------------------------------------------- //
    // Initializers
    // ----------------------------------------------------------------------------------------- //
    public PhotoLoader(Activity activity_, String url_, Listener listener_) {
        activity = activity_;
        url = url_;
        listener = listener_;
    }

    // ----------------------------------------------------------------------------------------- //
    // Public functions
    // ----------------------------------------------------------------------------------------- //
    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file;
                try (InputStream in = new URL(url).openStream()) {
                    // With no suffix given, createTempFile makes a new, uniquely named, empty file
                    // ending in .tmp; this runs only after the connection has opened, so a failed
                    // connect leaves no file behind.
                    file = File.createTempFile("promotion", null, activity.getCacheDir());
                    // REPLACE_EXISTING is needed because createTempFile has already created the
                    // file; without it, Files.copy throws FileAlreadyExistsException.
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                catch (Exception e) {
                    Log.w("PhotoLoader", url, e);
                    // Every failure gives reason 1 here, including a failure during the copy,
                    // after which the partly written file stays in the cache.
                    listener.onPhotoFailedToLoad(url, 1);
                    return;
                }
                listener.onPhotoLoaded(url, file.getPath());
            }
        }).start();
    }
}
