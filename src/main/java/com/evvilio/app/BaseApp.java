/*
 * Keeps process-wide singletons: onCreate stores the application Context, initializes the shared
 * ImageLoader with its default configuration and builds one Volley RequestQueue, and the static
 * getters hand these out.
 */
package com.evvilio.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 保存全局Context，初始化ImageLoader和全应用共用的Volley请求队列
 */
public class BaseApp extends Application {

    private static Context context;
    /**
     * Null until onCreate has run; HTTPUtils and LoginActivity add their requests to this single
     * queue.
     */
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        requestQueue = Volley.newRequestQueue(this);
    }

    public static Context getContext() {
        return context;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
