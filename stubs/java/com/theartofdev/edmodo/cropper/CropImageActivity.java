// Stand-in for the Android Image Cropper screen (com.theartofdev.edmodo.cropper.CropImageActivity): it shows
// nothing and at once returns RESULT_OK with the picked image's Uri (the source it was started with) as the crop
// result. Must be declared in the app manifest.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, source);
        setResult(RESULT_OK, result);
        finish();
    }
}
