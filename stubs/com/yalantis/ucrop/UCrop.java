// Stand-in for the uCrop library's entry class, which is not served here: the extras that
// UCropActivity takes and the result that it gives back.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class UCrop {
    public static final int REQUEST_CROP = 69;
    /**
     * This is 1 here; uCrop's own RESULT_ERROR is 96.
     */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;
    public static final String EXTRA_INPUT_URI = "input_uri";
    public static final String EXTRA_OUTPUT_URI = "output_uri";
    public static final String EXTRA_ASPECT_RATIO_X = "aspect_ratio_x";
    public static final String EXTRA_ASPECT_RATIO_Y = "aspect_ratio_y";
    public static final String EXTRA_ERROR = "error";

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }
}
