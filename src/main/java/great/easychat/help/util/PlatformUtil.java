/*
 * Asks PackageManager for a package's info: found means installed, and NameNotFoundException means
 * not installed.
 */
package great.easychat.help.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Checks on other apps of the device. */
public class PlatformUtil {

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
