/*
 * Maps the card and payment-intent replies into a card list, an error code, a success flag and two
 * payment strings, each filled by Gson from its JSON key.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CardsResponse {

    @SerializedName("cards")
    @Expose
    private ArrayList<Card> cards;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("client_secret")
    @Expose
    private String clientSecret;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Returns the stored ArrayList itself, so a change the caller makes to it shows up in this
     * response. It is null when the reply has no cards key.
     */
    public ArrayList<Card> getCards() {
        return cards;
    }
}
