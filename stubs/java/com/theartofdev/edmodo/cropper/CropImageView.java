// Stand-in for the Android Image Cropper view class (com.theartofdev.edmodo.cropper.CropImageView): only its
// Guidelines options and the CropResult the app reads. No view is drawn.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }

    public static class CropResult {

        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        /** The stand-in crop never fails, so there is never an error. */
        public Exception getError() {
            return null;
        }
    }
}
