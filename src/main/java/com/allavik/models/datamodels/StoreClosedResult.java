package com.allavik.models.datamodels;

/**
 * Result of AppUtils.getStoreClosedStatus: whether the store is closed, the reopen text shown to
 * the user and the opening time it was built from. Built in the app, never read from JSON.
 */
public class StoreClosedResult {

    private boolean isStoreClosed;
    private String reOpenAt;
    private String time;

    public boolean isStoreClosed() {
        return isStoreClosed;
    }

    public String getReOpenAt() {
        return reOpenAt;
    }

    public String getTime() {
        return time;
    }

    public void setStoreClosed(boolean storeClosed) {
        isStoreClosed = storeClosed;
    }

    public void setReOpenAt(String reOpenAt) {
        this.reOpenAt = reOpenAt;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
