/*
 * Handles a tap on a push notification by reading a JSON payload, logging its fields, and sending
 * the user to the right screen. The payload comes from the launching intent. Its extras string is
 * parsed into a PushBean, whose code is forwarded so the next screen can locate the page. Routing
 * depends on whether the app process is alive and whether the main screen is still open. After any
 * screen is started, this activity finishes itself.
 */
package great.easychat.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quararen.ut.helper.ActivityManager;

import great.easychat.help.activity.MainNewActivity;
import great.easychat.help.bean.PushBean;
import great.easychat.help.util.DebugLog;
import great.easychat.help.util.Util;
import great.easychat.help.viewModel.CommonViewModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity<CommonViewModel> {
    private static final String TAG = "OpenClickActivity";

    /**
     * These are the keys read from the notification JSON; rom_type holds a numeric channel code
     * that getPushSDKName turns into a label for the debug log.
     */
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        handleOpenClick();
    }

    @Override
    protected void observeLiveData() {

    }

    /**
     * 处理点击事件
     */
    private void
    handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");
        // These defaults stay in place for any key the JSON lacks, because optString and optInt
        // return an empty string and zero instead of throwing.
        byte sdkType = 0;
        String msgId = "";
        String title = "";
        String content = "";
        String extras = "";
        String msg = null;
        // The payload is taken from the intent's data URI first; the JMessageExtra string extra is
        // consulted only when that URI is absent or empty.
        if (getIntent().getData() != null) {
            msg = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(msg) && getIntent().getExtras() != null) {
            msg = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG, "msg content is " + msg);
        // With no payload the method returns early, before any screen is started or finish is
        // called.
        if (TextUtils.isEmpty(msg)) {
            return;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                msgId = jsonObject.optString(KEY_MSGID);
                sdkType = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
                title = jsonObject.optString(KEY_TITLE);
                content = jsonObject.optString(KEY_CONTENT);
                extras = jsonObject.optString(KEY_EXTRAS);
                String msgDetailsInfo =
                        "厂商通道收到的-->" + "msgId:" + String.valueOf(msgId) + "\n" + "title:" + String.valueOf(title) + "\n" + "content:" + String.valueOf(content) + "\n" + "extras:" + String.valueOf(extras) + "\n" + "platform:" + getPushSDKName(sdkType);

                DebugLog.d(msgDetailsInfo);
            } catch (JSONException e) {
                Log.w(TAG, "parse notification error");
            }
        }

        PushBean pushBean = JSON.parseObject(extras, PushBean.class);
        if (Util.isAppAlive(this, getPackageName())) {
            Intent intent;
            // A live process whose main screen is still open gets the article page when a PushBean
            // was parsed, or the main screen otherwise; in the other cases the splash screen is
            // launched carrying the code when one exists.
            if (ActivityManager.get().hasActivity(MainNewActivity.class)) {
                DebugLog.d("hasActivity");
                if (pushBean != null) {
                    intent = new Intent(this, WebUrlActivity.class);
                    intent.putExtra("web_url", "");
                    intent.putExtra("content", "");
                    intent.putExtra("title", title);
                    intent.putExtra("isVipPage", "");
                    if (pushBean != null) {
                        intent.putExtra("code", pushBean.getCode());
                    }
                } else {// 主页
                    intent = new Intent(this, MainNewActivity.class);
                }
            } else {
                DebugLog.d("hasActivity--no");
                intent = new Intent(this, SplashActivity.class);
                if (pushBean != null) {
                    intent.putExtra("code", pushBean.getCode());
                }
            }
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            if (pushBean != null) {
                intent.putExtra("code", pushBean.getCode());
            }
            startActivity(intent);
        }

        // The activity closes itself after starting the next screen, so it does not stay in the
        // back stack.
        finish();
    }

    /**
     * 通过sdkType获取相应通道
     *
     * @param sdkType 通道标识
     * @return 具体通道
     */
    private String getPushSDKName(byte sdkType) {
        String name;
        // Codes 1 to 6 and 8 each map to their own channel name; 0, 7 and any other value fall
        // through to the default label.
        switch (sdkType) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            case 0:
            default:
                name = "jpush";
                break;
        }
        return name;
    }
}
