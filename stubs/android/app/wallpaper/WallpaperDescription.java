// Stands in for a class of the host (Android 16) that Robolectric's WallpaperManager shadow names
// but SDK 35's android-all lacks, so that WallpaperManager loads. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
