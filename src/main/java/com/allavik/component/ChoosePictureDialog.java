/*
 * Base dialog that offers two choices, camera and gallery, under a title given by the caller;
 * subclasses supply onCameraClick and onGalleryClick. Both constructors build the same untitled
 * window from dialog_choose_picture and register the dialog itself as the click listener on both
 * choices, and the second one also replaces the two labels with text from the caller. onClick
 * routes by view id to the matching abstract method, and neither path dismisses the dialog, so
 * subclasses decide when it closes.
 */
package com.allavik.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.goeat.user.R;

/**
 * Class : Modal for choosing picture from camera or gallery
 */
public abstract class ChoosePictureDialog extends Dialog implements View.OnClickListener {

    private CustomFontTextView titleView , galleryView , cameraView ;

    public ChoosePictureDialog(@NonNull Context context , String title) {
        super(context);
        // requestWindowFeature has to run before setContentView, because a window feature cannot
        // be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);
        titleView = findViewById(R.id.tvPhotoDialogTitle);
        titleView.setText(title);
        cameraView = findViewById(R.id.tvCamera);
        galleryView = findViewById(R.id.tvGallery);
        galleryView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // width should be set to MATCH_PARENT always

    }

    public ChoosePictureDialog(@NonNull Context context , String title , String textCamera
            , String textGallery) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);
        titleView = findViewById(R.id.tvPhotoDialogTitle);
        titleView.setText(title);
        cameraView = findViewById(R.id.tvCamera);
        galleryView = findViewById(R.id.tvGallery);
        cameraView.setText(textCamera);
        galleryView.setText(textGallery);
        galleryView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // width should be set to MATCH_PARENT always

    }



    @Override
    public void onClick(View v) {
        // Dispatch depends on the layout's ids: only tvCamera and tvGallery have this listener, so
        // any other id is ignored.
        switch (v.getId()){
            case R.id.tvCamera : {
                onCameraClick();
                break;
            }

            case R.id.tvGallery : {
                onGalleryClick();
            }
        }
    }

    /**
     * Abstract method : invoke the camera for taking photo
     */
    public abstract void onCameraClick();

    /**
     * Abstract method : invoke the gallery for selecting photo
     */
    public abstract void onGalleryClick();

}
