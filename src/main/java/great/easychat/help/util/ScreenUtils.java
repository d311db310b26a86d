package great.easychat.help.util;

import android.app.Activity;

/** Screen sizes seen from an activity. */
public class ScreenUtils {

    /** Width of the activity's display in pixels. */
    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
