/*
 * Each instance is a one-shot thread: the caller starts it, run streams the url into the file in 8
 * KB chunks, and the outcome is posted to a Handler on the main looper so callbacks may touch
 * views.
 */
package f;

import android.os.Handler;
import android.os.Looper;

import d.ResultCallback;
import e.WallpaperItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// Fetches an item's url into item.getPath() off the main thread, then calls back on the main
// thread: onSuccess with the path, or onFailure(2) with no file left behind.
public final class WallpaperDownloader extends Thread {
    public static final int DOWNLOAD_FAILED = 2;
    private final WallpaperItem item;
    private final ResultCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WallpaperDownloader(WallpaperItem item, ResultCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        final File file = new File(item.getPath());
        boolean done = false;
        try {
            // A folder that cannot be made surfaces as the FileOutputStream's IOException and
            // lands in the catch below.
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(item.url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read gives -1 at the end of the stream, which ends the loop; each chunk is
                // written with its actual length n.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            done = true;
        } catch (IOException e) {
            // Removes any partly written file, so a truncated image never sits at getPath for
            // isDownloaded to count as finished.
            file.delete();
        }
        // A final copy for the anonymous Runnable, because done is reassigned above.
        final boolean success = done;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(file.getPath());
                } else {
                    callback.onFailure(DOWNLOAD_FAILED);
                }
            }
        });
    }
}
