/*
 * Parsing runs in parseNetworkResponse off the main thread; a successful JSONObject reaches
 * mListener through deliverResponse, while network errors and JSON parse failures both go to the
 * error listener handed to super.
 */
package com.fenvevia.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POST请求：参数以表单字段提交(UTF-8)，返回结果解析为JSONObject
 */
public class JsonObjectPostRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mParams;

    public JsonObjectPostRequest(Context context, String url, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map into the POST body; a null or empty map sends no body.
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // 服务器返回UTF-8
            String json = new String(response.data, StandardCharsets.UTF_8);
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Wrapping the failure as ParseError sends a non-JSON body to the error listener
            // rather than to mListener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
