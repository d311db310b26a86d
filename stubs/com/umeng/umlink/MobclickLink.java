// Stand-in for Umeng link (com.umeng.umlink.MobclickLink): it reports the link it is given, its
// path and query parameters, on the main thread. With no install referrer here, onInstall never comes.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MobclickLink {
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null || listener == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (uri.isOpaque()) {
            main.post(() -> listener.onError("not a hierarchical link: " + uri));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        main.post(() -> listener.onLink(path, params));
    }
}
