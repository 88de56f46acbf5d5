package com.fenvevia.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (see README): runs the app in Robolectric against the backend stand-in,
 * from the launcher StartPageActivity, and prints each screen it reaches with the texts shown.
 * A first start reaches the guide, a later start the login screen; then it logs in with
 * -Daccount / -Dpassword / -Dfranchisee (a seeded agent by default) and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Backend.start();
        for (String run : new String[]{"first start", "later start"}) {
            Activity start = Robolectric.setupActivity(StartPageActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            show(run, Backend.next(start));
        }
        MainActivity main = Backend.login(System.getProperty("account", "100001"),
                System.getProperty("password", "123456"),
                Boolean.parseBoolean(System.getProperty("franchisee", "true")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Backend.waitFor(() -> true);
        show("after login", main);
    }

    private static void show(String when, Activity activity) {
        System.out.println("== " + when + ": " + activity.getClass().getSimpleName());
        System.out.println(Backend.texts(activity));
    }
}
