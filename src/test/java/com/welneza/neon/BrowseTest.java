/*
 * Robolectric tests of paging through the viewer. Host serves real JPEGs over local HTTP and opens
 * the viewer on their urls. The tests then move the pager and check the title, the main action
 * icon, the timer button, the blurred backdrop and the ad page inserted into the list.
 */
package com.welneza.neon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Test
    public void swipingShowsTheWallpapersTitleIconAndBlurredImage() throws Exception {
        WallpaperListViewer viewer = Host.open(Arrays.asList(Host.serve("dawn.jpg", Host.jpeg(200, 400, Color.RED)),
                Host.serve("dusk.jpg", Host.jpeg(400, 200, Color.BLUE)))).get();
        assertEquals("dawn", viewer.titleView.getText().toString());
        assertEquals(2, viewer.viewPager.getAdapter().getCount());

        viewer.viewPager.setCurrentItem(1);
        // The backdrop is set from Glide's listener through runOnUiThread, so the test polls until
        // the drawable shows up.
        Host.await(() -> viewer.blurredView.getDrawable() != null);
        assertEquals("dusk", viewer.titleView.getText().toString());
        assertEquals(R.drawable.ic_download, shadowOf(viewer.mainActionButton.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, viewer.timerbtn.getVisibility());
        Bitmap blurred = ((BitmapDrawable) viewer.blurredView.getDrawable()).getBitmap();
        // dusk is 400 pixels wide, and the listener draws at a twentieth, which gives a bitmap 20
        // wide.
        assertEquals(400 / 20, blurred.getWidth());
        // The source is solid blue, so even after JPEG loss and downscaling a pixel stays strongly
        // blue.
        assertTrue(Color.blue(blurred.getPixel(5, 5)) > 200);
    }

    @Test
    public void anAdPageFollowsTheEighthWallpaperAndHoldsPagingFor1300ms() throws Exception {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            urls.add(Host.serve("w" + i + ".jpg", null));
        }
        WallpaperListViewer viewer = Host.open(urls).get();
        // Nine wallpapers plus one inserted ad item give ten pages, with the ad at index 8 pushing
        // w8 to index 9.
        assertEquals(10, viewer.viewPager.getAdapter().getCount());
        assertTrue(WallpaperListViewer.wallpapers.get(8).isAd);
        assertEquals("w8", WallpaperListViewer.wallpapers.get(9).title);

        viewer.viewPager.setCurrentItem(8);
        // On the ad page the test expects the loading view shown, the main action hidden and
        // touches refused.
        assertEquals(View.VISIBLE, viewer.loadingView.getVisibility());
        assertEquals(View.INVISIBLE, viewer.mainActionButton.getVisibility());
        assertFalse(touch(viewer));
        // Advances the paused main looper by 1300 ms, so work posted with that delay runs before
        // the next checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(View.GONE, viewer.loadingView.getVisibility());
        assertTrue(touch(viewer));
    }

    private static boolean touch(WallpaperListViewer viewer) {
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN sent straight to onTouchEvent; its return value says whether the pager
        // took the touch.
        return viewer.viewPager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
