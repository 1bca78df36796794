/*
 * Opens the viewer through Host on the given urls and prints its title, its 1-based page position
 * with the count of extra pages, and the names of the visible buttons; with no urls it prints one
 * line and stops.
 */
package com.welneza.neon;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start: WallpaperListViewer on Robolectric, the app's host here, opened on the urls given as
// -Dwallpapers=<url>,<url>,... It prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartViewer {
    @Test
    public void start() throws Exception {
        List<String> urls = new ArrayList<>(Arrays.asList(System.getProperty("wallpapers", "").split(",")));
        // An unset property splits to a single empty string, which this removes so that the list
        // is empty; only one empty entry is removed.
        urls.remove("");
        WallpaperListViewer viewer = Host.open(urls).get();
        if (viewer.isFinishing()) {
            System.out.println("No wallpapers given: the viewer closed.");
            return;
        }
        System.out.println("Title: " + viewer.titleView.getText());
        // Ad pages are the entries of the static list beyond the urls given, so 5 entries for 4
        // urls prints 1.
        System.out.println("Page " + (viewer.viewPager.getCurrentItem() + 1) + " of " + viewer.viewPager.getAdapter().getCount()
                + " (ad pages: " + (WallpaperListViewer.wallpapers.size() - urls.size()) + ")");
        StringBuilder shown = new StringBuilder("Buttons shown:");
        for (int id : new int[] {R.id.close, R.id.timer, R.id.main_action, R.id.more, R.id.share, R.id.crop}) {
            if (viewer.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.append(' ').append(viewer.getResources().getResourceEntryName(id));
            }
        }
        System.out.println(shown);
    }
}
