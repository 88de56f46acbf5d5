/*
 * Sends a GET through the shared Volley queue from BaseApp and hands the body to one
 * ResponseListener, which receives both the success and the error callback.
 */
package com.evvilio.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.evvilio.app.BaseApp;

import java.nio.charset.StandardCharsets;

/**
 * Volley GET 请求，返回内容按UTF-8解码
 */
public class HTTPUtils {

    public static void get(Context context, String url, ResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, listener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the bytes as UTF-8 whatever charset the Content-Type header names,
                // instead of StringRequest's header-based decoding.
                String parsed = new String(response.data, StandardCharsets.UTF_8);
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        BaseApp.getRequestQueue().add(request);
    }
}
