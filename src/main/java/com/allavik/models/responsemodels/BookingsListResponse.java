/*
 * Carries the booking list reply: the success flag and the booking_list array, which Gson turns
 * into Booking objects. The list is null, not empty, when the key is missing.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingsListResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("booking_list")
    @Expose
    private List<Booking> bookingList;

    public boolean isSuccess() {
        return success;
    }

    public List<Booking> getBookingList() {
        return bookingList;
    }
}
