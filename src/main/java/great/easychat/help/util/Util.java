/*
 * Gathers unrelated static helpers; each call works alone, and the class keeps no state beyond
 * reading UserInfoManger.config. Package info is read through one lookup that yields null when it
 * fails, so the version helpers fall back to 0 or an empty name. Dates are formatted and parsed
 * with a new SimpleDateFormat per call, in Locale.CHINA and the default time zone.
 */
package great.easychat.help.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import great.easychat.help.bean.ConfigBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Static helpers of the app: audit mode, versions, dates, clipboard, keyboard, processes. */
public class Util {

    /**
     * Audit (store review) mode: the config asks for it (auditMode 1) and this build is newer than
     * the version the config names as released. Off while no config is loaded.
     */
    public static boolean isAudio(Context context) {
        ConfigBean config = UserInfoManger.config;
        if (config == null || context == null || config.getAuditMode() != 1) {
            return false;
        }
        // With config version 105, build 106 is in audit mode and build 105 is not; a missing
        // package info counts as 0.
        return versionCode(context) > config.getVersion();
    }

    @SuppressWarnings("deprecation")
    private static int versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The int versionCode is read; 0 stands for package info that could not be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionCode(Context context) {
        return String.valueOf(versionCode(context));
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Today, "yyyy-MM-dd" (the day key of daily records). */
    public static String getTime2() {
        return timeTostr(System.currentTimeMillis());
    }

    /** "yyyy-MM-dd" to ms; 0 for null, "", "0000-00-00" or anything else unreadable. */
    public static long strToDate(String date) {
        return parse("yyyy-MM-dd", date);
    }

    /** "yyyy-MM-dd HH:mm:ss" to ms, else as strToDate. */
    public static long strToDate2(String time) {
        long ms = parse("yyyy-MM-dd HH:mm:ss", time);
        // A date with no time part fails the full pattern and returns 0, then is parsed as a date
        // alone.
        return ms != 0 ? ms : strToDate(time);
    }

    private static long parse(String pattern, String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Strict parsing rejects a month or day of 00, and days past a month's end, instead of
        // rolling them over. Text after a full match is still ignored, so strToDate accepts a date
        // followed by a time and drops the time.
        format.setLenient(false);
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** ms to "yyyy-MM-dd". */
    public static String timeTostr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** Seconds to "HH:mm:ss". */
    public static String secToTime(int time) {
        // Hours are not wrapped: 3725 gives 01:02:05 and 90000 gives 25:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60);
    }

    public static float px2dip(Context context, int px) {
        // At density 3.0, 90 px gives 30 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is the clip's description, not its text.
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    public static void openKeybord(EditText editText, Context context) {
        // The field takes focus first, since the input method shows the keyboard only for the view
        // that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** True when the search text holds only letters, digits, spaces and plain punctuation. */
    public static boolean checkMsg(String msg) {
        // The whole string must match. \p{L} and \p{N} take letters and digits of any script, and
        // the full-width ，。？！、 sit beside their ASCII forms. An empty string passes, and null
        // throws.
        return msg.matches("[\\p{L}\\p{N}\\s，。？！、,.?!]*");
    }

    /** True while a process of package packageName runs. */
    public static boolean isAppAlive(Context context, String packageName) {
        for (ActivityManager.RunningAppProcessInfo info : processes(context)) {
            // The match is on the full process name, so a process named package:suffix does not
            // count.
            if (info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** True while this app's process is in the foreground. */
    public static boolean isForeground(Context context) {
        for (ActivityManager.RunningAppProcessInfo info : processes(context)) {
            if (info.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts; a visible but not foreground process gives
                // false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static List<ActivityManager.RunningAppProcessInfo> processes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // getRunningAppProcesses() may return null; an empty list lets both loops above run
        // without a check.
        return list == null ? java.util.Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }

    public static boolean isWxAppInstalledAndSupported(Context context) {
        return WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").isWXAppInstalled();
    }
}
