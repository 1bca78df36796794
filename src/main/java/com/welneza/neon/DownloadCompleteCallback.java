package com.welneza.neon;

import android.widget.Toast;

import d.ResultCallback;

// Ends the main action's download: the set-wallpaper dialog opens for the file, or a toast says
// that the download failed.
public final class DownloadCompleteCallback implements ResultCallback {
    public final WallpaperListViewer viewer;

    public DownloadCompleteCallback(WallpaperListViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onSuccess(Object object) {
        viewer.dismissLoadingDialog();
        // The buttons are refreshed first, so the main button already shows the downloaded state
        // behind the dialog.
        viewer.updateActionButtons();
        // The object is the file path that WallpaperDownloader reports.
        viewer.showCropDialog((String) object, true);
    }

    @Override
    public void onFailure(int error) {
        viewer.dismissLoadingDialog();
        Toast.makeText(viewer, "Download failed", Toast.LENGTH_LONG).show();
    }
}
