/*
 * Handles a click by reporting failure code 1 to the stored callback and then dismissing the
 * stored dialog. WallpaperListViewer attaches it to the download prompt's cancel button.
 */
package com.welneza.neon;

import android.app.Dialog;
import android.view.View;

import d.ResultCallback;

public final class CancelClickListener implements View.OnClickListener {

    @Override
    public final void onClick(final View view) {
        this.callback.onFailure(1);
        this.dialog.dismiss();
    }

    public CancelClickListener(final ResultCallback callback, final Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    public final ResultCallback callback;
    public final Dialog dialog;
}
