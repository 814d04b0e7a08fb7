package com.allavik.models.datamodels;

/**
 * One invoice row (title, subtitle, formatted price) built by ResponseParser.buildInvoiceItems; not
 * read from JSON.
 */
public class Invoice {

    private String title;
    private String subTitle;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
