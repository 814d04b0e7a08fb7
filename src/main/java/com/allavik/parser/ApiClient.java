package com.allavik.parser;

import android.content.Context;

import com.goeat.user.R;

import com.allavik.utils.AppLog;

import d.b.c.f_2;

import i.b0;
import i.v;
import i.w;
import i.x;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import l.m;
import l.p.b.k_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Built on first call and then shared by every caller; later calls return the same instance.
     */
    private static m retrofit = null;
    private static f_2 gson;
    public static v anyMediaType = v.c("placeholder/*");
    private static v multipartMediaType = v.c("multipart/form-data");

    public static m getRetrofit() {

        if (retrofit == null) {

            i.h0.a interceptor = new i.h0.a();
            interceptor.d(i.h0.a.a_2.BODY);
            x okHttpClient = new x()
                    .v()
                    .f(30, TimeUnit.SECONDS)
                    .g(20, TimeUnit.SECONDS)
                    .h(20, TimeUnit.SECONDS)
                    .a(interceptor)
                    .d();

            retrofit = new m.b_2()
                    .f(okHttpClient)
                    .a(k_2.d())
                    .a(l.p.a.a.d())
                    .b("https://admin.mealorders.example/")
                    .d();
        }
        return retrofit;
    }
    /**
     * Unlike getRetrofit, this builds a new client on every call, is never cached, and registers
     * only the l.p.a.a.d() converter.
     */
    public m buildRetrofit(String REMOTE_URL) {

        i.h0.a interceptor = new i.h0.a();
        interceptor.d(i.h0.a.a_2.BODY);
        x okHttpClient = new x()
                .v()
                .f(30, TimeUnit.SECONDS)
                .g(20, TimeUnit.SECONDS)
                .h(20, TimeUnit.SECONDS)
                .a(interceptor)
                .d();

        return new m.b_2()
                .f(okHttpClient)
                .a(l.p.a.a.d())
                .b(REMOTE_URL)
                .d();
    }

    public static JSONArray toJsonArray(Object object) {

        // The serializer is created lazily and shared by toJsonArray, toJson and
        // toJsonRequestBody.
        if (gson == null) {
            gson = new f_2();
        }

        JSONArray jsonArray = null;
        // Returns null when the serialized text is not a JSON array; the JSONException is only
        // logged.
        try {
            jsonArray = new JSONArray(String.valueOf(gson.z(object).b()));
        } catch (JSONException e) {
            AppLog.logError("ApiClient", e);
        }

        return jsonArray;
    }

    public static String toJson(Object object) {

        if (gson == null) {
            gson = new f_2();
        }

        return gson.t(object);
    }

    /**
     * Returns one part per path, in list order, all under the field name "image_url"; an empty
     * list gives an empty array.
     */
    public static w.b_2[] createImageParts(ArrayList<String> images) {

        w.b_2 [] fileParts = new w.b_2[images.size()];
        for (int i = 0; i < images.size(); i++) {

            File file = new File(images.get(i));

            b0 requestFile = b0.c(v.c("multipart/form-data"), file);
            fileParts[i] = w.b_2.b("image_url", file.getName(), requestFile);

        }

        return fileParts;
    }


    public static b0 toJsonRequestBody(Object object) {

        if (gson == null) {
            gson = new f_2();
        }

        return b0.d(multipartMediaType, gson.t(object));
    }

    public static b0 createJsonBody(JSONObject jsonObject) {

        String body = jsonObject.toString();

        return b0.d(multipartMediaType, body);
    }

    public static w.b_2 createImagePart(Context context, String filePath, String paramName) {

        w.b_2 part = null;

        // A null filePath makes new File throw NullPointerException, so the method returns null
        // instead of a part.
        try {
            File mFile = new File(filePath);
            b0 requestBody = b0.c(anyMediaType, mFile);
            // The part's file name is the app_name string, not the file's own name.
            part = w.b_2.b(paramName, context.getResources().getString(R.string.app_name), requestBody);
        } catch (NullPointerException e) {
            AppLog.logError("ApiClient", e);
        }

        return part;
    }

    /**
     * Uses the same multipart media type as the JSON bodies above.
     */
    public static b0 createPlainTextBody(Object object) {
        return b0.d(multipartMediaType, String.valueOf(object));
    }
}
