/*
 * Compares the version number from the cached config with the installed app's version code and,
 * when the config is newer, starts an update. A forced update goes straight to the download.
 * Otherwise a confirmation dialog starts the download when the user confirms. The download shows
 * an UpdateDialog, which UpdateDownloader callbacks move forward with progress and close when it
 * completes.
 */
package great.easychat.help.util;

import android.app.Activity;

import great.easychat.help.bean.ConfigBean;
import great.easychat.help.dialog.CommonDialog;
import great.easychat.help.dialog.UpdateDialog;
import great.easychat.help.update.IupdateDialogCallBack;
import great.easychat.help.update.UpdateDownloader;

public class UpdateHelper {


    public static boolean startCheck(Activity activity) {
        ConfigBean configBean = UserInfoManger.config;
        if (configBean == null) {
            return false;
        }
        int new_version = configBean.getVersion();
        // The app's version code is parsed as an int, so a non-numeric value throws
        // NumberFormatException.
        int now_version = Integer.valueOf(Util.getAppVersionCode(activity));
        // Only a strictly greater config version triggers the update; an equal or older one
        // returns false with no dialog.
        if (new_version > now_version) {

            up(activity);

            return true;
        }

        return false;
    }


    private static void up(Activity activity) {
        ConfigBean configBean = UserInfoManger.config;
        if (configBean == null) {
            return;
        }

        // Only the value 1 skips confirmation. Any other value shows the dialog, and cancel does
        // nothing, so the user stays on the current version.
        if (configBean.getIs_force_update() == 1) {
            toDown(activity, configBean);
        } else {
            CommonDialog dialog = new CommonDialog();
            dialog.setContent(configBean.getVersion_content());
            dialog.show(activity, new CommonDialog.Callback() {
                @Override
                public void sure() {
                    toDown(activity, configBean);
                }

                @Override
                public void cancel() {

                }
            });
        }

    }


    private static void toDown(Activity activity, ConfigBean configBean) {

        UpdateDialog updateDialog = new UpdateDialog();

        updateDialog.show(activity);
        new UpdateDownloader(activity).attachDialogCallBack(configBean.getVersion() + "", configBean.getDownUrl(), "great.easychat.help.fileProvider", new IupdateDialogCallBack() {
            @Override
            public void onUpdateProgress(Long current, Long total) {

                // The value is multiplied by 100 before dividing to keep integer precision, so 512
                // of 2048 bytes gives 25 rather than 0.
                int percent = (int) ((current * 100) / total);
                DebugLog.d("onUpdateProgress-->" + current + " --- " + total + " --- " + percent + "%");
               updateDialog.setProgress(percent);

            }

            @Override
            public void onComplete(Boolean success) {
                updateDialog.cancelDialog();
                DebugLog.d("onUpdateProgress-->"+" onComplete "+ success);
            }
        });


    }


}
