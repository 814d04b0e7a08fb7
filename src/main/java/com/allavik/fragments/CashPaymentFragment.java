/*
 * Shows the cash payment message for the current booking, choosing one of three string resources
 * from the amount and an inclusive flag. The text view it writes to is bound in onCreateView, so
 * showCashAmount only works once the view has been created.
 */
package com.allavik.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ResponseParser;

public class CashPaymentFragment extends PaymentBaseFragment {
    private CustomFontTextView paymentMessage;

    public CashPaymentFragment() {
    }

    /**
     * Any amount at or below zero, for example 0 or -5, gets the no-cash text. A positive amount
     * is shown as the booking currency followed by the parser's price format, and inclusive picks
     * the user variant of the message.
     */
    public void showCashAmount(double cashAmount, boolean inclusive){
        if(cashAmount > 0){
            if (!inclusive){
                paymentMessage.setText(activity.getResources().getString(R.string.text_pay_cash_amount,
                        CurrentBooking.getInstance().getCurrency() + ResponseParser.getInstance().priceFormat.format(cashAmount)));
            } else {
                paymentMessage.setText(activity.getResources().getString(R.string.text_pay_cash_amount_user,
                        CurrentBooking.getInstance().getCurrency() + ResponseParser.getInstance().priceFormat.format(cashAmount)));
            }


        } else {
            paymentMessage.setText(activity.getResources().getString(R.string.text_no_pay_cash_amount));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;


        view = inflater.inflate(R.layout.fragment_cash, container, false);
        paymentMessage = (CustomFontTextView) view.findViewById(R.id.tvPayCashMessage);


        return view;
    }

    @Override
    public void onClick(View arg0) {

    }
}
