package c8;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welneza.neon.WallpaperListViewer;

// Puts the loaded wallpaper, blurred, behind the viewer's pages. The blur comes from drawing the
// image at a twentieth of its size and letting the view scale it back up.
public final class WallpaperLoadListener implements RequestListener<Drawable> {
    private static final int BLUR_FACTOR = 20;
    public final WallpaperListViewer viewer;

    public WallpaperLoadListener(WallpaperListViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide still pass the failure on to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Example: a 400x200 image gives a 20x10 bitmap; max(1, …) keeps a side under 20 px from
        // becoming 0, which createBitmap rejects.
        final Bitmap blurred = Bitmap.createBitmap(Math.max(1, resource.getIntrinsicWidth() / BLUR_FACTOR),
                Math.max(1, resource.getIntrinsicHeight() / BLUR_FACTOR), Bitmap.Config.ARGB_8888);
        // Bounds the size of the small bitmap shrink the whole image into it instead of drawing
        // only its top-left corner.
        resource.setBounds(0, 0, blurred.getWidth(), blurred.getHeight());
        resource.draw(new Canvas(blurred));
        // submit() calls back on Glide's thread.
        viewer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewer.blurredView.setImageBitmap(blurred);
            }
        });
        // False lets Glide also hand the full image to the target.
        return false;
    }
}
