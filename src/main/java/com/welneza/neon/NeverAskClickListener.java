/*
 * Handles a click by saving "1" under NeverAskToDownload, so later showDownloadPrompt calls skip
 * the dialog and succeed at once. It then reports success with null and dismisses the dialog.
 */
package com.welneza.neon;

import android.app.Dialog;
import android.view.View;

import d.ResultCallback;
import f.Prefs;

public final class NeverAskClickListener implements View.OnClickListener {

    @Override
    public final void onClick(final View view) {
        Prefs.putString("NeverAskToDownload", "1");
        this.callback.onSuccess(null);
        this.dialog.dismiss();
    }

    public NeverAskClickListener(final ResultCallback callback, final Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    public final ResultCallback callback;
    public final Dialog dialog;
}
