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

import com.android.volley.RequestQueue;
import com.evvilio.app.BaseApp;
import com.fenvevia.util.SPUtil;

import org.robolectric.Robolectric;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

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

    /** Runs the steps with the backend out of reach (connections refused), then reaches it again. */
    public static void offline(Runnable steps) {
        ProxySelector reachable = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(reachable);
        }
    }

    /** Runs the steps while the stand-in holds back its replies (it answers one request at a time). */
    public static void held(Runnable steps) {
        synchronized (server) {
            steps.run();
        }
    }

    /** Takes the steps, then runs the main looper until the app's queue has answered every request they sent. */
    public static void replies(Runnable steps) {
        Set<Object> open = ConcurrentHashMap.newKeySet();
        RequestQueue.RequestEventListener l = (r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.add(r);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.remove(r);
        };
        BaseApp.getRequestQueue().addRequestEventListener(l);
        steps.run();
        waitFor(open::isEmpty);
        BaseApp.getRequestQueue().removeRequestEventListener(l);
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

    /** A form POST straight to the stand-in (path relative to the host), as a second client sends it. */
    public static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xykt.host") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    public static String phone() {
        return String.format("135%08d", new Random().nextInt(100000000));
    }

    /** Opens a fresh account (kind: "identity=N" or "role=N", recommended by 200005): {account, password, phone}. */
    public static String[] create(String kind) throws Exception {
        String phone = phone();
        String token = post("/user/assistant/login", "account=200004&password=123456").getJSONObject("data").getString("token");
        post("/user/smsCode/send", "phone=" + phone);
        JSONObject d = post(kind.startsWith("role") ? "/agency/add/info" : "/user/add/info", kind + "&recommendAccount=200005&token=" + token
                + "&phone=" + phone + "&smsCode=" + server.lastSmsCode(phone)).getJSONObject("data");
        return new String[]{d.getInt("account") + "", d.getString("password"), phone};
    }

    /** Starts the activity that host started last, the way the system would, and returns it. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity host) {
        Intent i = shadowOf(host).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The text of one TextView. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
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
