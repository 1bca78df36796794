// Stand-in for the uCrop library's crop screen, which is not served here. It crops without asking:
// the centre of the input image at the ratio X:Y, written as a JPEG to the output uri. It finishes
// with RESULT_OK and the output, or with UCrop.RESULT_ERROR and the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing input or output uri throws here, where uCrop finishes with RESULT_ERROR.
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratio = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1) / intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
        try {
            Bitmap image = BitmapFactory.decodeFile(input.getPath());
            if (image == null) {
                throw new FileNotFoundException(input.getPath());
            }
            int width = Math.min(image.getWidth(), Math.round(image.getHeight() * ratio));
            int height = Math.min(image.getHeight(), Math.round(width / ratio));
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
