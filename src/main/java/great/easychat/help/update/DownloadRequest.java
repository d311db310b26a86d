/*
 * Streams an HTTP GET into a file and reports progress as an Observable that runs on RxJava's io
 * scheduler. download() builds a cold Observable: each subscription opens its own connection, then
 * creates, writes and, on any failure, deletes the file at filePath. Progress pairs come only
 * while the body's length is known. A body whose length the server leaves out still ends with one
 * (bytes, bytes) pair.
 */
package great.easychat.help.update;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads a URL to a file on an io thread, emitting (bytes so far, total bytes) as it goes; the last
 * pair has first == second.
 */
public class DownloadRequest {

    private final String url;
    private final String filePath;

    public DownloadRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public Observable<Pair<Long, Long>> download() {
        return Observable.<Pair<Long, Long>>create(emitter -> {
            File file = new File(filePath);
            HttpURLConnection connection = null;
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Waits up to 15 s to connect and 30 s between reads; a timeout throws into the
                // catch below.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // getContentLength() is -1 when the server sends no length, which turns off the
                // percentage and the mid-download pairs.
                long total = connection.getContentLength();
                long current = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        int percent = total > 0 ? (int) (current * 100 / total) : -1;
                        // A pair goes out only when the whole percent changes, so there are at
                        // most 100 pairs before the final one. With 200000 bytes, the first 8192
                        // read give 4 % and are sent; a later chunk still at 4 % is not. current <
                        // total skips the last chunk here, and every chunk when total is -1.
                        if (percent != lastPercent && current < total) {
                            lastPercent = percent;
                            emitter.onNext(new Pair<>(current, total));
                        }
                    }
                }
                // Nothing received, or a body shorter or longer than its known length, is treated
                // as a failure, so a truncated file is not reported complete.
                if (current == 0 || (total > 0 && current != total)) {
                    throw new IOException("incomplete download: " + current + " of " + total);
                }
                emitter.onNext(new Pair<>(current, current));
                emitter.onComplete();
            } catch (Exception e) {
                file.delete();
                // After disposal, onError would go to RxJavaPlugins' global handler, so the error
                // is emitted only while someone still listens; the partial file is deleted either
                // way.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
