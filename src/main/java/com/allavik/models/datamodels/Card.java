/*
 * Gson model of one saved card: its id, last four digits and default flag. CardListener sends the
 * id as card_id and picks the default card.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Card {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("last_four")
    @Expose
    private String lastFour;
    @SerializedName("is_default")
    @Expose
    private boolean isDefault;

    public String getLastFour() {
        return lastFour;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public String getId() {
        return id;
    }
}
