package com.evvilio.utils;

import com.android.volley.Response;

/**
 * HTTPUtils 的回调：onResponse(String) 与 onErrorResponse(VolleyError)
 */
public interface ResponseListener extends Response.Listener<String>, Response.ErrorListener {
}
