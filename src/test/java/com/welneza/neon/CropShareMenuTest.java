/*
 * Robolectric tests of the viewer's crop, share and more-menu actions against one 600×600 magenta
 * JPEG served by Host. Cropping goes out to a real UCropActivity, whose result is fed back through
 * the viewer's activity result. Sharing downloads the file first and then sends its content Uri
 * through a chooser. The more menu's download item reads Download before a result arrives and Set
 * as wallpaper after it, and the second choice opens the set dialog without adjust.
 */
package com.welneza.neon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;

import com.yalantis.ucrop.UCropActivity;

import d5.ScreenMetrics;
import f.Prefs;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class CropShareMenuTest {
    /**
     * Kept as bytes so the share test can compare the shared stream with exactly what was served.
     */
    private final byte[] image = Host.jpeg(600, 600, Color.MAGENTA);

    private WallpaperListViewer open() throws Exception {
        return Host.open(Arrays.asList(Host.serve("peak.jpg", image))).get();
    }

    private static void click(int id) {
        // Acts on the most recent dialog, so each call must follow the click that opened the
        // dialog it targets.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void adjustCropsToTheScreensRatioThenOffersTheCroppedFile() throws Exception {
        WallpaperListViewer viewer = open();
        // With the flag at 1, crop downloads with no prompt, so the first dialog awaited is the
        // one that holds adjust.
        Prefs.putString("NeverAskToDownload", "1");
        viewer.findViewById(R.id.crop).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        click(R.id.adjust);
        // The intent the viewer started is replayed into a real UCropActivity, which the test
        // expects to finish with RESULT_OK.
        Intent crop = shadowOf(viewer).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // Hands the cropper's result intent back to the viewer, just as the platform would on
        // return.
        shadowOf(viewer).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Once a crop result has come back, the test expects adjust hidden in the dialog now
        // showing.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.adjust).getVisibility());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the image bounds, with no pixels, to check the crop's shape.
        size.inJustDecodeBounds = true;
        // The cropped file sits beside the download, named by inserting _croped before .jpg.
        BitmapFactory.decodeFile(WallpaperListViewer.currentWallpaper.getPath().replace(".jpg", "_croped.jpg"), size);
        // The square source must come back with the screen's width-to-height ratio, within 0.01.
        assertEquals(ScreenMetrics.width / (float) ScreenMetrics.height, size.outWidth / (float) size.outHeight, 0.01);
    }

    @Test
    public void shareDownloadsFirstThenSendsTheFilesContentUri() throws Exception {
        WallpaperListViewer viewer = open();
        viewer.findViewById(R.id.share).performClick();
        // No flag is set in this test, so the prompt shows; its download button goes ahead and the
        // test waits for the loading dialog to clear.
        click(R.id.download);
        Host.await(() -> viewer.loadingDialog == null);
        // The share arrives as a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Reading through the content resolver proves the Uri resolves to the downloaded file,
        // byte for byte equal to what was served.
        try (InputStream in = viewer.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void cancellingTheShareSharesNothing() throws Exception {
        WallpaperListViewer viewer = open();
        viewer.findViewById(R.id.share).performClick();
        click(R.id.cancel);
        // Cancel must leave no loading dialog and start no activity.
        assertNull(viewer.loadingDialog);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void moreOffersDownloadOrSetAndRunsTheChoice() throws Exception {
        WallpaperListViewer viewer = open();
        viewer.findViewById(R.id.more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Download", menu.getMenu().findItem(R.id.download).getTitle());
        // Fires the menu's listener directly, as a user choosing the item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.download));
        Host.await(() -> viewer.loadingDialog == null);

        // A result delivered straight to onActivityResult; after it, the latest popup's item is
        // expected to read Set as wallpaper.
        viewer.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", 2));
        menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Set as wallpaper", menu.getMenu().findItem(R.id.download).getTitle());
        // Clears the recorded dialogs so the latest dialog below can only come from this click.
        ShadowDialog.reset();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.download));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.adjust).getVisibility());
    }
}
