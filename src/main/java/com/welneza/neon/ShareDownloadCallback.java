package com.welneza.neon;

import d.ResultCallback;
import f.WallpaperStore;

// Takes the download prompt's answer (success with no path) and then the download's (success
// with the file's path): the wallpaper is downloaded, then shared.
public final class ShareDownloadCallback implements ResultCallback {
    public final WallpaperListViewer viewer;

    public ShareDownloadCallback(WallpaperListViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onSuccess(Object object) {
        // Null is the prompt's answer: the download starts with this same callback, which then
        // gets the path back.
        if (object == null) {
            WallpaperStore.download(WallpaperListViewer.currentWallpaper, this);
            return;
        }
        viewer.dismissLoadingDialog();
        viewer.updateActionButtons();
        viewer.shareImage((String) object);
    }

    @Override
    public void onFailure(int error) {
        // Only the loading dialog closes; a failed share shows no message.
        viewer.dismissLoadingDialog();
    }
}
