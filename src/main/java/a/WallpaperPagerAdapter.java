/*
 * Feeds a ViewPager with one fragment per WallpaperItem. getItem copies only the item's url and
 * isAd flag into the fragment's arguments, and Page builds its view from those arguments alone.
 * The view is either an AdView that starts loading a request at once or a center-cropped ImageView
 * that Glide fills from the url.
 */
package a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import e.WallpaperItem;

import java.util.List;

// One page a wallpaper, showing its image; an ad item gets an ad page instead.
public final class WallpaperPagerAdapter extends FragmentStatePagerAdapter {
    private final List<WallpaperItem> wallpapers;

    public WallpaperPagerAdapter(FragmentManager manager, List<WallpaperItem> wallpapers) {
        // With this behavior only the page on screen is resumed; the pages kept beside it stop at
        // started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.wallpapers = wallpapers;
    }

    @Override
    public Fragment getItem(int position) {
        WallpaperItem item = wallpapers.get(position);
        // Arguments, unlike fields, survive when the state adapter destroys a page and later
        // rebuilds it from saved state.
        Bundle args = new Bundle();
        args.putString("url", item.url);
        args.putBoolean("isAd", item.isAd);
        Fragment page = new Page();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    public static final class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (requireArguments().getBoolean("isAd")) {
                AdView adView = new AdView(requireContext(), null);
                adView.loadAd(new AdRequest(new AdRequest.Builder()));
                return adView;
            }
            ImageView image = new ImageView(requireContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(requireArguments().getString("url")).into(image);
            return image;
        }
    }
}
