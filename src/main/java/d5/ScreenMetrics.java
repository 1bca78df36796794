/*
 * Caches the display's pixel width and height in statics; both read 0 until refresh has run.
 */
package d5;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenMetrics {
    public static int width;
    public static int height;

    public static void refresh(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
