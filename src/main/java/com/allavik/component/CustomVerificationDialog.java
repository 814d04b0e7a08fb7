/*
 * Base dialog that collects one or two text inputs and hands both fields to the subclass through
 * onVerify. The constructor wires the title, message, button labels, hints and caller-given input
 * types, and it shows the first field only on request. Verification starts either from the right
 * button or from the keyboard's Done action on the second field, while the left button calls
 * onLeftClick. The dialog cannot be cancelled, so the subclass decides when to dismiss it.
 */
package com.allavik.component;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.goeat.user.R;
import com.google.android.material.textfield.TextInputLayout;

public abstract class CustomVerificationDialog extends Dialog implements View.OnClickListener , TextView.OnEditorActionListener{


    private CustomFontTextView messageView , titleView , leftButton ,
            rightButton ;

    private CustomFontEditTextView inputOne , inputTwo ;

    private TextInputLayout inputLayoutOne , inputLayoutTwo;

    public CustomVerificationDialog(@NonNull Context context , String title , String message , String leftText ,
                                    String rightText , String inputOneHint , String inputTwoHint , boolean showInputOne , int inputOneType , int inputTwoType ) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_verification);
        messageView = findViewById(R.id.tvDialogAlertMessage);
        titleView = findViewById(R.id.tvDialogAlertTitle);
        leftButton = findViewById(R.id.btnDialogAlertLeft);
        rightButton = findViewById(R.id.btnDialogAlertRight);
        inputOne = findViewById(R.id.etDialogEditTextOne);
        inputTwo = findViewById(R.id.etDialogEditTextTwo);
        inputLayoutOne = findViewById(R.id.dialogItlOne);
        inputLayoutTwo = findViewById(R.id.dialogItlTwo);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText(title);
        messageView.setText(message);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        // These are raw InputType flags from the caller, for example a password type for a masked
        // field.
        inputTwo.setInputType(inputTwoType);
        inputOne.setInputType(inputOneType);
        inputTwo.setOnEditorActionListener(this);
        inputLayoutOne.setHint(inputOneHint);
        inputLayoutTwo.setHint(inputTwoHint);
        // The constructor only ever makes the first field visible; with showInputOne false it
        // keeps whatever visibility the layout gives it, and onVerify still receives it.
        if (showInputOne){
            inputOne.setVisibility(View.VISIBLE);
            inputLayoutOne.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // width should be set to MATCH_PARENT always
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
                onVerify(inputOne , inputTwo);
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
    public abstract void onVerify(CustomFontEditTextView inputOne , CustomFontEditTextView inputTwo);

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int id = v.getId();
        // Only Done on the second field triggers verification, since the first field has no editor
        // listener. Any other action returns false, so the keyboard's default handling still runs.
        if (id == R.id.etDialogEditTextTwo) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onVerify(inputOne , inputTwo);
                // Returning true consumes the action, so the keyboard does not also act on Done.
                return true;
            }
        }
        return false;
    }
}
