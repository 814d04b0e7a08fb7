/*
 * Two-button alert base dialog: the constructor fills the title, message and button labels from
 * dialog_custom_alert and routes both buttons to onClick, which calls the subclass's onLeftClick
 * or onRightClick by view id.
 */
package com.allavik.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.goeat.user.R;

public abstract class CustomAlertDialog extends Dialog implements View.OnClickListener{


    private CustomFontTextView messageView , titleView , leftButton ;
    /**
     * Unlike the other views, this one is public, so callers can restyle or hide the right button
     * after construction.
     */
    public CustomFontTextView rightButton ;

    public CustomAlertDialog(@NonNull Context context , String title , String message , String leftText , String rightText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);
        messageView = findViewById(R.id.tvDialogAlertMessage);
        titleView = findViewById(R.id.tvDialogAlertTitle);
        leftButton = findViewById(R.id.btnDialogAlertLeft);
        rightButton = findViewById(R.id.btnDialogAlertRight);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText(title);
        messageView.setText(message);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // width should be set to MATCH_PARENT always
        // Back presses and outside taps cannot close the dialog, and the buttons do not dismiss it
        // either, so one of the two callbacks has to call dismiss.
        setCancelable(false);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnDialogAlertLeft :{
               onLeftClick();
                break;
            }

            case R.id.btnDialogAlertRight : {
               onRightClick();
                break;
            }
        }
    }

    /**
     * Method : called when the left button is pressed
     */
    public abstract void onLeftClick();


    /**
     * Method : called when the right button is pressed
     */
    public abstract void onRightClick();


}
