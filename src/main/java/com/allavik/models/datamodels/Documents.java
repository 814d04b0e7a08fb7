/*
 * Gson target for one uploaded document: its id, unique code, expiry date, image URL and a nested
 * DocumentDetails. DocumentDetails carries the document name and three flags read from
 * is_unique_code, is_expired_date and is_mandatory. Neither class is Parcelable or has setters.
 */
package com.allavik.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Documents {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("document_details")
    @Expose
    private DocumentDetails documentDetails;
    @SerializedName("unique_code")
    @Expose
    private String uniqueCode;
    @SerializedName("expired_date")
    @Expose
    private String expiredDate;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public DocumentDetails getDocumentDetails() {
        return documentDetails;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Static nested class, so Gson can create it without an outer Documents instance. Its boolean
     * flags stay false when their keys are missing.
     */
    public static class DocumentDetails {

        @SerializedName("document_name")
        @Expose
        private String documentName;
        @SerializedName("is_unique_code")
        @Expose
        private boolean isUniqueCode;
        @SerializedName("is_expired_date")
        @Expose
        private boolean isExpiredDate;
        @SerializedName("is_mandatory")
        @Expose
        private boolean isMandatory;

        public String getDocumentName() {
            return documentName;
        }

        public boolean isIsUniqueCode() {
            return isUniqueCode;
        }

        public boolean isIsExpiredDate() {
            return isExpiredDate;
        }

        public boolean isIsMandatory() {
            return isMandatory;
        }
    }

    public String getId() {
        return id;
    }
}
