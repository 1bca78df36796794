package e;

import android.os.Environment;

import java.io.File;

public class WallpaperItem {
    public String title;
    public String url;
    public String thumb;
    // Ad placeholders that the viewer puts between the wallpapers.
    public boolean isAd;

    public WallpaperItem(String title, String url, String thumb) {
        this.title = title;
        this.url = url;
        this.thumb = thumb;
    }

    /**
     * Shared by getPath and WallpaperStore.getAll; changing it hides wallpapers already
     * downloaded.
     */
    public static String getFolderName() {
        return "Wallpapers";
    }

    // The downloaded file: <title>.jpg in the app's folder under Pictures.
    public String getPath() {
        // The path depends only on title, so items with the same title share one file.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getFolderName());
        return new File(folder, title + ".jpg").getPath();
    }
}
