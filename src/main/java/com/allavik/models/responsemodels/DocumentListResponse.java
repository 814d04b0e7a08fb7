/*
 * Maps the document list reply into an error code, a success flag and a list of Documents. The
 * list is null when the documents key is missing, and errorCode is 0 when error_code is missing.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Documents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentListResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("documents")
    @Expose
    private List<Documents> documents;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Documents> getDocuments() {
        return documents;
    }
}
