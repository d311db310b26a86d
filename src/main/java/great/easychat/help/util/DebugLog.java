/*
 * Thin wrappers over Android Log with fixed tags that drop null or empty messages.
 */
package great.easychat.help.util;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {
    public static void d(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.d("chat--> ", msg);
        }


    }

    public static void e(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e("chat--", msg);
        }

    }
}
