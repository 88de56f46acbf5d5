/*
 * Runs a payment through PayTask on a worker thread and reports the outcome on the main thread.
 * pay blocks the worker in PayTask.pay, then posts the raw result string to a main-looper Handler;
 * onResult extracts resultStatus with getResultStatus and calls exactly one listener method. The
 * listener is read only when the result arrives, so setListener may come after pay.
 */
package com.evvilio.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：子线程调用SDK，结果回到主线程交给监听
 * resultStatus 9000 成功，8000 处理中，其他为失败或取消
 */
public class Alipay {

    private OnAlipayListener listener;

    public interface OnAlipayListener {
        void onSuccess();

        void onWait();

        void onCancel();
    }

    public void setListener(OnAlipayListener listener) {
        this.listener = listener;
    }

    public void pay(final Activity activity, final String orderInfo) {
        // Bound to the main looper rather than the caller's, so onResult always runs on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                final String result = payTask.pay(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    private void onResult(String result) {
        if (listener == null) {
            return;
        }
        String resultStatus = getResultStatus(result);
        if ("9000".equals(resultStatus)) {
            listener.onSuccess();
        } else if ("8000".equals(resultStatus)) {
            listener.onWait();
        } else {
            // Every other status lands here, including the empty string returned for a null or
            // unparseable result.
            listener.onCancel();
        }
    }

    // 从 "resultStatus={9000};memo={...};result={...}" 中取出 resultStatus
    private static String getResultStatus(String result) {
        String key = "resultStatus={";
        int start = result == null ? -1 : result.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = result.indexOf("}", start);
        return end < 0 ? "" : result.substring(start, end);
    }
}
