// The screen WeChat calls back after a share or sign-in (the app's wxapi.WXEntryActivity extends it).
// Umeng share here delivers its results itself, so it only closes.
package com.quararen.share.umeng.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXRealEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
