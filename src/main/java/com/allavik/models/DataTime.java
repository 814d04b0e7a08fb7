package com.allavik.models;

/**
 * A day number and a time text that AppUtils pairs while working out store opening times; built in
 * the app, never read from JSON.
 */
public class DataTime {

    private int day;
    private String time;

    public DataTime(int day, String time) {
        this.day = day;
        this.time = time;
    }

    public int getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
