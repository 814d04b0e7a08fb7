/*
 * Builds Retrofit clients and turns objects into JSON strings, org.json arrays and OkHttp request
 * bodies for uploads. getRetrofit lazily creates one shared Retrofit instance kept in a static
 * field, while buildRetrofit makes a fresh one on each call. The serialization helpers share one
 * Gson instance that is created on first use. Text and JSON bodies are tagged with the multipart
 * form-data media type, and file parts use either that type or anyMediaType. The short get/make
 * methods at the end only delegate to getRetrofit, createPlainTextBody or createJsonBody.
 */
package com.allavik.parser;

import android.content.Context;

import com.goeat.user.R;

import com.allavik.utils.AppLog;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private static Retrofit retrofit = null;
    private static Gson gson;
    public static MediaType anyMediaType = MediaType.parse("placeholder/*");
    private static MediaType multipartMediaType = MediaType.parse("multipart/form-data");

    public static Retrofit getRetrofit() {

        // Only the first call builds the client; later calls return the cached instance, so the
        // base URL property is read once and later changes to it are ignored.
        if (retrofit == null) {

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs headers and full bodies of every request and response.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();

            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(System.getProperty("app.server.url", "https://admin.mealorders.example/"))
                    .build();
        }
        return retrofit;
    }
    /**
     * Unlike getRetrofit, this builds a new client on every call, is never cached, and registers
     * only the GsonConverterFactory.create() converter.
     */
    public Retrofit buildRetrofit(String REMOTE_URL) {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("app.maps.url", REMOTE_URL))
                .build();
    }

    public static JSONArray toJsonArray(Object object) {

        // Same lazily created Gson is also used by toJson and toJsonRequestBody.
        if (gson == null) {
            gson = new Gson();
        }

        JSONArray jsonArray = null;
        try {
            // getAsJsonArray throws IllegalStateException for values that do not serialize to an
            // array, such as a plain object, and only JSONException is caught here.
            jsonArray = new JSONArray(String.valueOf(gson.toJsonTree(object).getAsJsonArray()));
        } catch (JSONException e) {
            AppLog.logError("ApiClient", e);
        }

        // Null when org.json failed to parse the Gson output.
        return jsonArray;
    }

    public static String toJson(Object object) {

        if (gson == null) {
            gson = new Gson();
        }

        return gson.toJson(object);
    }

    public static MultipartBody.Part[] createImageParts(ArrayList<String> images) {

        // One part per path, so an empty list gives an empty array.
        MultipartBody.Part [] fileParts = new MultipartBody.Part[images.size()];
        for (int i = 0; i < images.size(); i++) {

            File file = new File(images.get(i));

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Every part shares the field name image_url, and the file name is the last segment of
            // the path.
            fileParts[i] = MultipartBody.Part.createFormData("image_url", file.getName(), requestFile);

        }

        return fileParts;
    }


    public static RequestBody toJsonRequestBody(Object object) {

        if (gson == null) {
            gson = new Gson();
        }

        return RequestBody.create(multipartMediaType, gson.toJson(object));
    }

    public static RequestBody createJsonBody(JSONObject jsonObject) {

        String body = jsonObject.toString();

        return RequestBody.create(multipartMediaType, body);
    }

    public static MultipartBody.Part createImagePart(Context context, String filePath, String paramName) {

        MultipartBody.Part part = null;

        try {
            File mFile = new File(filePath);
            RequestBody requestBody = RequestBody.create(anyMediaType, mFile);
            // The part's file name is the app_name string rather than the file's own name; a null
            // context or filePath raises NullPointerException and yields null.
            part = MultipartBody.Part.createFormData(paramName, context.getResources().getString(R.string.app_name), requestBody);
        } catch (NullPointerException e) {
            AppLog.logError("ApiClient", e);
        }

        return part;
    }

    public static RequestBody createPlainTextBody(Object object) {
        // String.valueOf turns a null argument into the text "null".
        return RequestBody.create(multipartMediaType, String.valueOf(object));
    }

    public static Retrofit getClient() { return getRetrofit(); }

    public static RequestBody makeTextBody(Object object) { return createPlainTextBody(object); }

    public static RequestBody makeTextRequestBody(Object object) { return createPlainTextBody(object); }

    public static RequestBody makeJsonBody(JSONObject jsonObject) { return createJsonBody(jsonObject); }

    public static RequestBody makeJsonRequestBody(JSONObject jsonObject) { return createJsonBody(jsonObject); }
}
