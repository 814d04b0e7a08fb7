package com.allavik.models.datamodels;

/**
 * One payment row of the invoice screens (title, value text, icon resource id); built in the app,
 * not read from JSON.
 */
public class InvoicePayment {

    private String title;
    private String value;
    private int imageId;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getImageId() {
        return imageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
