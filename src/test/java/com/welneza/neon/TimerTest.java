/*
 * Drives the viewer's timer button under Robolectric. With nothing downloaded, the first test
 * expects a toast and no dialog. The second downloads two wallpapers, turns the timer on in its
 * dialog and starts myTimerService by hand from the intent the app queued. It then advances the
 * main looper's clock to check which colour the lock screen holds: a new one each minute, then
 * each five minutes after another row is picked, and no change once the switch is off.
 */
package com.welneza.neon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import f.Prefs;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    @Test
    public void theTimerRefusesWhileNothingIsDownloaded() throws Exception {
        WallpaperListViewer viewer = Host.open(Arrays.asList(Host.serve("none.jpg", null))).get();
        viewer.timerbtn.performClick();
        assertEquals("Download some Wallpaper first!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theTimerSetsEachDownloadedWallpaperInTurnUntilSwitchedOff() throws Exception {
        WallpaperListViewer viewer = Host.open(Arrays.asList(Host.serve("dawn.jpg", Host.jpeg(90, 160, Color.RED)),
                Host.serve("dusk.jpg", Host.jpeg(90, 160, Color.BLUE)))).get();
        for (int page = 0; page < 2; page++) {
            viewer.viewPager.setCurrentItem(page);
            viewer.mainActionButton.performClick();
            // Waits for each download to end before moving to the next page, so both files exist
            // when the timer starts.
            Host.await(() -> viewer.loadingDialog == null);
        }
        ShadowWallpaperManager screens = shadowOf(WallpaperManager.getInstance(viewer));

        Dialog dialog = openTimer(viewer);
        ((Switch) dialog.findViewById(R.id.switch1)).setChecked(true);
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        row(dialog, 0).performClick();
        // Robolectric records the start request but does not run the service, so this builds the
        // service from that intent and delivers one start command.
        Robolectric.buildService(myTimerService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        assertLockScreen(screens, 1, Color.RED);
        // Only the lock-screen flag is written; the home screen stays empty.
        assertNull(screens.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertLockScreen(screens, 1, Color.BLUE);

        dialog = openTimer(viewer);
        // The row picked last is drawn bold, so row 0 is still marked when the dialog reopens.
        assertEquals(Typeface.BOLD, ((TextView) row(dialog, 0)).getTypeface().getStyle());
        row(dialog, 2).performClick();
        // Picking a new interval while running starts no second service; row 2 saves 5 in the
        // timer pref, so blue stays for 4 minutes and red comes at minute 5.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(5, Prefs.getInt("timer"));
        assertLockScreen(screens, 4, Color.BLUE);
        assertLockScreen(screens, 1, Color.RED);

        ((Switch) openTimer(viewer).findViewById(R.id.switch1)).setChecked(false);
        // Switching off clears the service's static instance, and ten more minutes leave the lock
        // screen red.
        assertNull(myTimerService.instance);
        assertLockScreen(screens, 10, Color.RED);
    }

    private static Dialog openTimer(WallpaperListViewer viewer) {
        viewer.timerbtn.performClick();
        // Runs the main looper briefly so the click's dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowDialog.getLatestDialog();
    }

    private static android.view.View row(Dialog dialog, int position) {
        return ((RecyclerView) dialog.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertLockScreen(ShadowWallpaperManager screens, int minutes, int color) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        int pixel = screens.getBitmap(WallpaperManager.FLAG_LOCK).getPixel(0, 0);
        // JPEG is lossy, so the test only asks that the expected channel of the top-left pixel
        // exceed 200 rather than match exactly.
        assertTrue(color == Color.RED ? Color.red(pixel) > 200 : Color.blue(pixel) > 200);
    }
}
