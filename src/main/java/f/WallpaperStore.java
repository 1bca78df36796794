/*
 * Static access to the Pictures subfolder. getAll lists finished downloads, isDownloaded checks
 * one item's file, and download starts a WallpaperDownloader whose callback arrives on the main
 * thread.
 */
package f;

import android.net.Uri;
import android.os.Environment;

import d.ResultCallback;
import e.WallpaperItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WallpaperStore {
    // The downloaded wallpapers: every .jpg in the app's folder, by name.
    public static List<WallpaperItem> getAll() {
        List<WallpaperItem> items = new ArrayList<>();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), WallpaperItem.getFolderName()).listFiles();
        // listFiles gives null when the folder is missing; the result is then an empty list.
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".jpg")) {
                    // Cutting the four-character suffix makes getPath rebuild the same file:
                    // moon.jpg gives title moon and path folder/moon.jpg. The url is a file Uri,
                    // and thumb is empty.
                    items.add(new WallpaperItem(name.substring(0, name.length() - 4), Uri.fromFile(file).toString(), ""));
                }
            }
        }
        return items;
    }

    public static boolean isDownloaded(WallpaperItem item) {
        return new File(item.getPath()).exists();
    }

    public static void download(WallpaperItem item, ResultCallback callback) {
        new WallpaperDownloader(item, callback).start();
    }
}
