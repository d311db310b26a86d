/*
 * Saves a bitmap as a full-quality JPEG in a folder named after the app on external storage, and
 * can ask the media scanner to index it. saveToFile does the writing and returns the path;
 * savePhotoAsnc calls it and then sends the scan broadcast.
 */
package great.easychat.help.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.quararen.ut.AppCache;

import great.easychat.help.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUitls {

    /**
     * Saving runs on the calling thread; the scan broadcast then tells the media store the file
     * exists.
     */
    public static void savePhotoAsnc(Bitmap mBitmap) {
        Uri uri = Uri.fromFile(new File(saveToFile(mBitmap)));
        AppCache.getContext().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static String saveToFile(Bitmap bmp) {
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppCache.getContext().getString(R.string.app_name) + "/";
        File file = new File(storePath);
        String path = "";
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            // createTempFile adds a unique part after the timestamp prefix, so two saves in the
            // same millisecond still get distinct names; the file already exists once this
            // returns.
            File resultFile = File.createTempFile(System.currentTimeMillis() + "_", ".jpg", file);
            if (!resultFile.exists()) {
                resultFile.createNewFile();
            }
            path = resultFile.getAbsolutePath();
            try (FileOutputStream fos = new FileOutputStream(resultFile)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
        } catch (IOException e) {
            Log.e("AnimatorBuilder", e.toString());
            e.printStackTrace();
        }
        // Empty string if creating the folder entry or file failed; the path is set before
        // writing, so a failed write still returns it.
        return path;
    }
}
