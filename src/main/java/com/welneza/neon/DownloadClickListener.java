/*
 * Handles a click by reporting success with a null result to the stored callback and then
 * dismissing the dialog. WallpaperListViewer attaches it to the download prompt's download button.
 */
package com.welneza.neon;

import android.app.Dialog;
import android.view.View;

import d.ResultCallback;

public final class DownloadClickListener implements View.OnClickListener {

    @Override
    public final void onClick(final View view) {
        this.callback.onSuccess(null);
        this.dialog.dismiss();
    }

    public DownloadClickListener(final ResultCallback callback, final Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    public final ResultCallback callback;
    public final Dialog dialog;
}
