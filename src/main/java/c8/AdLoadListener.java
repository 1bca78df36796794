package c8;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.welneza.neon.WallpaperListViewer;

// Shows the viewer's banner once an ad has loaded and keeps it hidden when none does.
public final class AdLoadListener extends AdListener {
    public final WallpaperListViewer viewer;

    public AdLoadListener(WallpaperListViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onAdLoaded() {
        // The banner stays as it is until one of these calls arrives.
        viewer.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // GONE, not INVISIBLE, so a failed ad leaves no empty space.
        viewer.adView.setVisibility(View.GONE);
    }
}
