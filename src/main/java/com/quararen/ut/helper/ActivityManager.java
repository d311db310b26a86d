/*
 * Registered as lifecycle callbacks, it keeps a list of activities in creation order, adding on
 * create and removing on destroy, and remembers which activity is resumed. The lookup methods read
 * this shared state, so they only see activities created after register was called.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Tracks the app's live activities from its start (register() in the Application). */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();
    private Activity resumed;

    public static ActivityManager get() {
        return INSTANCE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean hasActivity(Class<?> type) {
        for (Activity activity : activities) {
            // Matches the exact class, not its subclasses, and skips activities that are already
            // finishing.
            if (activity.getClass() == type && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public void finishActivity(Class<?> type) {
        // Walks a copy, so changes to the list made while finishing cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == type) {
                activity.finish();
            }
        }
    }

    /** The activity in front, else the newest one alive, else null. */
    public Activity currentActivity() {
        if (resumed != null) {
            return resumed;
        }
        // Between a pause and the next resume, falls back to the most recently created activity
        // still in the list.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if the paused activity is the one recorded, so an activity that was resumed
        // in the meantime is not lost.
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
