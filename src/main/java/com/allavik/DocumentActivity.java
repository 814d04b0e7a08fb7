/*
 * Lists the documents this user type must or may upload and lets each one be uploaded with a
 * picked image. Tapping a row remembers that document and opens the gallery. The picked image is
 * copied to a local path and passed through askUniqueCode, then askExpiredDate, then
 * uploadDocument. Each step skips its prompt when the document type does not ask for that value
 * and passes an empty string instead. A successful upload reloads the list from the server, so the
 * Submit check on mandatory images sees the new image URLs.
 */
package com.allavik;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.DocumentAdapter;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomVerificationDialog;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Documents;
import com.allavik.models.responsemodels.DocumentListResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.ImageFileHelper;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The documents the user must or may upload. Tapping one picks an image and uploads it for that
 * document, with the ID number and expiry date its type asks for; Submit checks that every mandatory document has an image and returns RESULT_OK.
 */
public class DocumentActivity extends BaseActivity {

    private RecyclerView documentList;
    private List<Documents> documents;
    private DocumentAdapter adapter;
    private ImageFileHelper imageFileHelper;
    /**
     * Remembered across the gallery round trip, so the picked image can be matched to the row that
     * was tapped. It stays null until the first tap.
     */
    private Documents selectedDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_documents));
        imageFileHelper = new ImageFileHelper(this);
        documents = new ArrayList<>();
        setupViews();
        setupListeners();
        loadDocuments();
    }

    protected void setupViews() {
        documentList = findViewById(R.id.rcvDocument);
        // The adapter holds the same list object, so clearing it, adding to it and calling
        // notifyDataSetChanged refreshes the rows.
        adapter = new DocumentAdapter(documents);
        documentList.setLayoutManager(new LinearLayoutManager(this));
        documentList.setAdapter(adapter);
        // The toolbar's right button acts as Submit and is handled in onClick.
        toolbarRightButton.setText(getResources().getString(R.string.text_submit));
    }

    protected void setupListeners() {
        toolbarRightButton.setOnClickListener(this);
        documentList.addOnItemTouchListener(new RecyclerItemTouchListener(this, documentList, new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes documents directly, which relies on the adapter showing
                // that list in the same order.
                selectedDocument = documents.get(position);
                openGallery();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    private void loadDocuments() {
        AppUtils.showProgressDialog(this, false);
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", sessionManager.getUserId());
            json.put("server_token", sessionManager.getServerToken());
            // Type 7 is the same value sent with each upload.
            json.put("type", 7);
        } catch (JSONException e) {
            AppLog.logException("DOCUMENT_ACTIVITY", e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getDocumentList(ApiClient.createJsonBody(json)).enqueue(new Callback<DocumentListResponse>() {
            @Override
            public void onFailure(Call<DocumentListResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("DOCUMENT_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<DocumentListResponse> call, Response<DocumentListResponse> response) {
                if (apiManager.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    // The list is cleared before the success check, so a reply with isSuccess
                    // false leaves the list empty once the adapter is notified.
                    documents.clear();
                    if (response.body().isSuccess()) {
                        if (response.body().getDocuments() != null) {
                            documents.addAll(response.body().getDocuments());
                        }
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), DocumentActivity.this);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Asks for the ID number when the document's type needs one, then goes on to the expiry date.
     */
    private void askUniqueCode(final Documents document, final String imagePath) {
        // A document that needs no ID number goes straight to the date step with an empty code.
        if (!document.getDocumentDetails().isIsUniqueCode()) {
            askExpiredDate(document, imagePath, "");
            return;
        }
        // Only the second input is read, as the ID number. Cancel just dismisses the dialog, so
        // the picked image is dropped without an upload.
        new CustomVerificationDialog(this, document.getDocumentDetails().getDocumentName(), "",
                getResources().getString(R.string.text_cancel), getResources().getString(R.string.text_ok), "",
                getResources().getString(R.string.text_id_number), false, InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onVerify(CustomFontEditTextView inputOne, CustomFontEditTextView inputTwo) {
                String uniqueCode = inputTwo.getText().toString().trim();
                // An empty or blank entry keeps the dialog open and shows an error on the field.
                if (TextUtils.isEmpty(uniqueCode)) {
                    inputTwo.setError(getResources().getString(R.string.msg_plz_enter_id_number));
                } else {
                    dismiss();
                    askExpiredDate(document, imagePath, uniqueCode);
                }
            }
        }.show();
    }

    /**
     * Asks for the expiry date from a date picker when the document's type needs one, then uploads.
     */
    private void askExpiredDate(final Documents document, final String imagePath, final String uniqueCode) {
        // A document with no expiry sends an empty date.
        if (!document.getDocumentDetails().isIsExpiredDate()) {
            uploadDocument(document, imagePath, uniqueCode, "");
            return;
        }
        // The picker starts at today. Closing it without choosing a date means no upload happens.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Clearing first zeroes the time fields, so the date is midnight local time before
                // utcFormat formats it. The month is zero-based: 0 is January.
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                uploadDocument(document, imagePath, uniqueCode, apiManager.utcFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(getResources().getString(R.string.text_expire_date));
        datePickerDialog.show();
    }

    private void uploadDocument(Documents document, String imagePath, String uniqueCode, String expiredDate) {
        AppUtils.showProgressDialog(this, false);
        // Every field goes as a plain-text multipart part, with the image in a separate part named
        // image_url. Skipped values are sent as empty strings.
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("user_id", ApiClient.createPlainTextBody(sessionManager.getUserId()));
        params.put("server_token", ApiClient.createPlainTextBody(sessionManager.getServerToken()));
        params.put("document_id", ApiClient.createPlainTextBody(document.getId()));
        params.put("type", ApiClient.createPlainTextBody(7));
        params.put("unique_code", ApiClient.createPlainTextBody(uniqueCode));
        params.put("expired_date", ApiClient.createPlainTextBody(expiredDate));
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.uploadDocument(ApiClient.createImagePart(this, imagePath, "image_url"), params)
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLog.logException("DOCUMENT_ACTIVITY", t);
                    }

                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        if (apiManager.isResponseOk(response)) {
                            AppUtils.dismissProgressDialog();
                            if (response.body().isSuccess()) {
                                // Reloading brings the document's new image URL from the server,
                                // which isMandatoryDocumentMissing reads.
                                loadDocuments();
                            } else {
                                AppUtils.showErrorCodeToast(response.body().getErrorCode(), DocumentActivity.this);
                            }
                        }
                    }
                });
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no tapped document is ignored, as is a cancelled pick.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null
                && selectedDocument != null) {
            String path = imageFileHelper.copyImage(data.getData());
            // A failed copy gives null, and then no prompts are shown.
            if (path != null) {
                askUniqueCode(selectedDocument, path);
            }
        }
    }

    /**
     * A document counts as missing when it is mandatory and its image URL is null or empty. With
     * an empty list this returns false, so Submit passes.
     */
    private boolean isMandatoryDocumentMissing() {
        for (Documents document : documents) {
            if (document.getDocumentDetails().isIsMandatory() && TextUtils.isEmpty(document.getImageUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvToolbarRightBtn:
                if (isMandatoryDocumentMissing()) {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_upload_mandatory_documents), this);
                } else {
                    // The uploaded flag is saved in the session before the result is set.
                    sessionManager.setDocumentUploaded(true);
                    setResult(Activity.RESULT_OK);
                    // The result is already set, so closing through onBackPressed returns
                    // RESULT_OK to the caller.
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
