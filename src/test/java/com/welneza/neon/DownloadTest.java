/*
 * Robolectric tests of downloading and setting wallpapers. They cover the download prompt's three
 * answers, the main action's download and the dialog that follows, a failing download, and setting
 * home, lock or both screens. The final cases set from a file that is missing or corrupt. Host
 * serves 300×600 green JPEGs, and names starting with missing are never registered, so they answer
 * 404.
 */
package com.welneza.neon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import d5.ScreenMetrics;
import e.WallpaperItem;
import f.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private WallpaperListViewer open(String... names) throws Exception {
        String[] urls = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // A null body leaves the name unregistered, so its url answers 404 and the
            // downloader's failure path runs.
            urls[i] = Host.serve(names[i], names[i].startsWith("missing") ? null : Host.jpeg(300, 600, Color.GREEN));
        }
        return Host.open(Arrays.asList(urls)).get();
    }

    private static Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    private static boolean downloaded(WallpaperItem item) {
        // The same existence check on getPath that WallpaperStore.isDownloaded makes.
        return new File(item.getPath()).exists();
    }

    @Test
    public void thePromptCancelsGoesAheadOrNeverAsksAgain() throws Exception {
        WallpaperListViewer viewer = open("lake.jpg", "hill.jpg");
        WallpaperItem lake = WallpaperListViewer.currentWallpaper;
        viewer.findViewById(R.id.crop).performClick();
        // Cancel closes the prompt and downloads nothing.
        assertFalse(click(R.id.cancel).isShowing());
        assertFalse(downloaded(lake));

        viewer.findViewById(R.id.crop).performClick();
        // Per the assertions below, ticking the checkbox both goes ahead with the download and
        // stores NeverAskToDownload as 1.
        click(R.id.checkBox);
        // The dialog holding adjust appears only after the download has finished, so this wait
        // covers the whole download.
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.adjust) != null);
        assertTrue(downloaded(lake));
        assertEquals(1, Prefs.getInt("NeverAskToDownload"));

        // With the flag now set, crop on the second page downloads with no prompt, and await waits
        // for the file itself.
        viewer.viewPager.setCurrentItem(1);
        viewer.findViewById(R.id.crop).performClick();
        Host.await(() -> downloaded(WallpaperListViewer.currentWallpaper));
        assertTrue(downloaded(WallpaperListViewer.currentWallpaper));
        assertEquals("hill", WallpaperListViewer.currentWallpaper.title);
    }

    @Test
    public void theMainActionDownloadsThenOffersToSetTheWallpaper() throws Exception {
        WallpaperListViewer viewer = open("reef.jpg");
        viewer.mainActionButton.performClick();
        // The loading dialog shows at once; the tests treat a null loadingDialog as the download
        // being over.
        assertTrue(viewer.loadingDialog.isShowing());
        Host.await(() -> viewer.loadingDialog == null);
        assertTrue(downloaded(WallpaperListViewer.currentWallpaper));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.adjust).getVisibility());
        // With the file present, the main button shows the done icon and the timer button becomes
        // visible.
        assertEquals(R.drawable.ic_done, shadowOf(viewer.mainActionButton.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, viewer.timerbtn.getVisibility());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndSaysSo() throws Exception {
        WallpaperListViewer viewer = open("missing.jpg");
        viewer.mainActionButton.performClick();
        Host.await(() -> viewer.loadingDialog == null);
        // The text that DownloadCompleteCallback's onFailure shows.
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The 404 fails before anything is kept, so no file remains at getPath.
        assertFalse(downloaded(WallpaperListViewer.currentWallpaper));
    }

    @Test
    public void homeLockAndBothSetAScreenSizedWallpaper() throws Exception {
        WallpaperListViewer viewer = open("moon.jpg");
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(viewer));
        viewer.mainActionButton.performClick();
        Host.await(() -> viewer.loadingDialog == null);
        setFromDialog(viewer, R.id.wallpaper, R.string.wallpaperSet);
        // Home only: the home bitmap has the screen's exact size and no lock wallpaper exists yet.
        Bitmap home = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(ScreenMetrics.width, home.getWidth());
        assertEquals(ScreenMetrics.height, home.getHeight());
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));

        viewer.mainActionButton.performClick();
        setFromDialog(viewer, R.id.lockscreen, R.string.wallpaperSet);
        assertEquals(ScreenMetrics.height, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK).getHeight());
        // Lock only leaves the home wallpaper as the very same object.
        assertSame(home, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));

        viewer.mainActionButton.performClick();
        setFromDialog(viewer, R.id.booth, R.string.wallpaperSet);
        assertNotSame(home, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Both replaces home and leaves one bitmap object on both screens.
        assertSame(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK), wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));

        viewer.mainActionButton.performClick();
        // With the file gone, setting has nothing to decode and must give the error message.
        new File(WallpaperListViewer.currentWallpaper.getPath()).delete();
        setFromDialog(viewer, R.id.wallpaper, R.string.setWlp_somethingwrong);

        // With invalid data no longer allowed, the shadow decoder returns null for these seven
        // text bytes, so a corrupt file takes the same error path.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(Paths.get(WallpaperListViewer.currentWallpaper.getPath()), "cut off".getBytes());
        viewer.mainActionButton.performClick();
        setFromDialog(viewer, R.id.wallpaper, R.string.setWlp_somethingwrong);
    }

    private static void setFromDialog(WallpaperListViewer viewer, int button, int message) throws Exception {
        // Clears old toasts so the await below sees only the toast this click causes.
        ShadowToast.reset();
        click(button);
        Host.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(viewer.getString(message), ShadowToast.getTextOfLatestToast());
        // Every set, failing or not, must end with the loading dialog cleared.
        assertEquals(null, viewer.loadingDialog);
    }
}
