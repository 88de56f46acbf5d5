package com.fenvevia.www;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevia.util.SPUtil;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubs.server.XyktServer;

/** Test helper: one backend stand-in for the whole run, and ways to wait for its replies. */
public final class Backend {
    public static XyktServer server;

    /** Starts the stand-in once and points Constant.URL.host at it (before Constant is loaded). */
    public static synchronized XyktServer start() {
        if (server == null) {
            server = XyktServer.start(0);
            System.setProperty("xykt.host", "http://127.0.0.1:" + server.getPort() + "/xykt");
        }
        return server;
    }

    /** Runs the main looper, where Volley hands replies on, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the real LoginActivity; returns the MainActivity it opens. */
    public static MainActivity login(String account, String password, boolean franchisee) {
        start();
        SPUtil.logOut();
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(franchisee ? R.id.rb_franchisee : R.id.rb_ordinary).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Every text shown in a view tree, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
