/*
 * Ties a DownloadRequest to an install. The APK goes to update/<version>.apk in the activity's
 * cache dir, and progress and the outcome reach the callback on the main thread. Only a completed
 * download is handed to the package installer.
 */
package great.easychat.help.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Downloads a new APK with progress, then hands it to the package installer through a FileProvider.
 */
public class UpdateDownloader {

    private final Activity activity;

    public UpdateDownloader(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("CheckResult")
    public void attachDialogCallBack(String version, String url, String fileProviderAuthority, IupdateDialogCallBack callBack) {
        // Same version, same path: a second download of it overwrites the first file.
        File apk = new File(activity.getCacheDir(), "update/" + version + ".apk");
        new DownloadRequest(url, apk.getAbsolutePath()).download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> callBack.onUpdateProgress(progress.first, progress.second),
                        error -> {
                            error.printStackTrace();
                            callBack.onComplete(false);
                        },
                        () -> {
                            callBack.onComplete(true);
                            install(apk, fileProviderAuthority);
                        });
    }

    private void install(File apk, String authority) {
        // The authority must name a FileProvider whose paths include this cache folder, else
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, authority, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
