/*
 * Lazily created singleton holding a list of activities; the activities shown here register
 * themselves from onCreate through addActivity.
 */
package com.fenvevia.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity
 */
public class ExitApplication {

    private static ExitApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    private ExitApplication() {
    }

    public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    /**
     * Appends without a duplicate check, so an activity added twice appears twice.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
