/*
 * A self-reposting Runnable on a main-thread Handler does the work. onStartCommand reads the saved
 * interval and arms it, and each run sets one wallpaper and then schedules the next. setDuration,
 * stop and onDestroy remove the pending run first, so these paths never leave two chains queued.
 * The next counter walks the stored list in name order and wraps by modulo, so files added or
 * removed between runs only shift which one comes up.
 */
package com.welneza.neon;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;

import d5.ScreenMetrics;
import e.WallpaperItem;
import f.Prefs;
import f.WallpaperStore;

import java.io.IOException;
import java.util.List;

// Every "timer" minutes sets the next downloaded wallpaper on the "screen" that the timer dialog
// saved (0 home, 1 lock, 2 both). instance is the running service, null when none runs.
public class myTimerService extends Service {
    public static myTimerService instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int minutes;
    private int next;
    private final Runnable change = new Runnable() {
        @Override
        public void run() {
            setNextWallpaper();
            handler.postDelayed(this, minutes * DateUtils.MINUTE_IN_MILLIS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setDuration(Prefs.getInt("timer"));
        return START_STICKY;
    }

    // Changes the interval from now on.
    public void setDuration(int minutes) {
        this.minutes = minutes;
        // Written back as text because Prefs keeps every setting as a string, so a later start
        // resumes with this interval.
        Prefs.putString("timer", minutes + "");
        // Dropping the pending run first makes the new interval replace the old chain instead of
        // adding a second one.
        handler.removeCallbacks(change);
        handler.postDelayed(change, minutes * DateUtils.MINUTE_IN_MILLIS);
    }

    public void stop() {
        handler.removeCallbacks(change);
        instance = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(change);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void setNextWallpaper() {
        List<WallpaperItem> wallpapers = WallpaperStore.getAll();
        if (wallpapers.isEmpty()) {
            return;
        }
        // The counter advances before the decode, even when the file then fails to decode. With
        // three files, runs one to four pick indices 0, 1, 2, 0.
        Bitmap bitmap = BitmapFactory.decodeFile(wallpapers.get(next++ % wallpapers.size()).getPath());
        if (bitmap == null) {
            return;
        }
        // Stretched to the pixel size cached in ScreenMetrics, whatever the file's own aspect
        // ratio.
        bitmap = Bitmap.createScaledBitmap(bitmap, ScreenMetrics.width, ScreenMetrics.height, true);
        int screen = Prefs.getInt("screen");
        WallpaperManager manager = WallpaperManager.getInstance(this);
        try {
            // Older systems have one wallpaper only.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                manager.setBitmap(bitmap);
                return;
            }
            // Screen 0 sets home only and 1 lock only; 2, or any other value, passes both tests
            // and sets both.
            if (screen != 1) {
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            }
            if (screen != 0) {
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            }
        } catch (IOException e) {
            Log.e("myTimerService", "wallpaper not set", e);
        }
    }
}
