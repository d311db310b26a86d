/*
 * Runs the launch sequence: once the privacy protocol is accepted it fetches the host config, logs
 * in with the saved account, and then either opens the main screen directly (when Util.isAudio is
 * true) or first shows a splash ad. Each step reports through a LiveData observed in
 * observeLiveData, and that observer starts the next view model call, so the screen moves on only
 * as results arrive. A second chain keyed by uniqueId registers or reloads the device's user
 * record, and install links received through MobclickLink can carry an invitation code into a new
 * record. A failed login or missing credentials send the user to LoginActivity.
 */
package great.easychat.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.quararen.logger.LogUtil;
import com.quararen.ut.ScreenUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.umeng.socialize.PlatformConfig;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import great.easychat.help.activity.MainNewActivity;
import great.easychat.help.bean.ConfigBean;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.dialog.ProtocolAgainTipDialog;
import great.easychat.help.dialog.ProtocolDialog;
import great.easychat.help.uinque.SharedPerferencesUtil;
import great.easychat.help.uinque.UUIDUtils;
import great.easychat.help.util.DebugLog;
import great.easychat.help.util.RandomUtil;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;
import great.easychat.help.util.WordHelper;
import great.easychat.help.viewModel.SplashViewModel;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class SplashActivity extends BaseActivity<SplashViewModel> {

    ConstraintLayout clRoot;

    private TTAdNative mTTAdNative;
    AdSlot adSlot;

    @Override
    protected void observeLiveData() {
        viewModel.getHostConfigLiveData().observe(this, new Observer<ConfigBean>() {
            @Override
            public void onChanged(ConfigBean o) {
                // Stores the config globally, then parses buy_url as an integer; a non-numeric
                // value throws NumberFormatException here and no login is attempted.
                UserInfoManger.config = o;
                Constant.SHARE_FREE = Integer.valueOf(o.getBuy_url());
                String account = SpUtil.get("login").readString("account", "");
                String pwd = SpUtil.get("login").readString("password", "");
                // 审核模式下使用固定账号密码
                if (Util.isAudio(getActivityContext())) {
                    account = "12345678911";
                    pwd = "111111";
                }
                // Login needs both an account and a password; if either is empty the splash ends
                // and LoginActivity opens.
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd))
                    viewModel.login(account, pwd);
                else {
                    finish();
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }
            }
        });
        viewModel.getLoginLiveData().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(UserInfoBean o) {
                // A null result means login failed.
                if (o == null) {
                    finish();
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    UserInfoManger.update(o);
                    if (Util.isAudio(getApplicationContext())) {
                        goToMainActivity();
                    } else
                        loadAd();
                }
            }
        });
        viewModel.getUserInfoNewLiveData().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(UserInfoBean o) {
                // With no record under uniqueId this falls back to getUserInfo with oldUuid, whose
                // result arrives in the userInfoLiveData observer below.
                if (o == null) {
                    viewModel.getUserInfo(oldUuid );
                } else {
                    UserInfoManger.update(o);
                    viewModel.getInviteList();
                    // A "code" extra on the launching intent skips the ad and is forwarded to
                    // MainNewActivity.
                    String code = getIntent().getStringExtra("code");
                    if (!TextUtils.isEmpty(code)) {
                        Intent intent = new Intent(SplashActivity.this, MainNewActivity.class);
                        intent.putExtra("code",code);
                        startActivity(intent);
                        finish();
                    } else  if (Util.isAudio(getApplicationContext())) {
                        goToMainActivity();
                    } else
                        loadAd();
                }
            }
        });
        viewModel.getUserInfoLiveData().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(UserInfoBean o) {
                // No existing record: a new one is built from uniqueId, a five-character random
                // string, no invitation code and the view model's expiry time; an existing record
                // is rebound to the current uniqueId. Either way the addUserInfo result arrives in
                // the observer below.
                if (o == null) {
                    UserInfoBean userInfoBean = new UserInfoBean(uniqueId, RandomUtil.getNumLargeSmallLetter(5),
                            "", viewModel.getExpTime());
                    viewModel.addUserInfo(userInfoBean);
                } else {
                    o.setDevice_id(uniqueId);
                    viewModel.addUserInfo(o);
                }
            }
        });
        viewModel.getAddUserInfoLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean added) {
                // Success reloads the record by uniqueId, which feeds the userInfoNewLiveData
                // observer; the Boolean is unboxed, so a null value would throw.
                if (added)
                    viewModel.getUserInfoNew(uniqueId);
                else
                    ToastUtil.show("数据异常，请重启App");
            }
        });
    }

    /**
     * Used by the ad callbacks and the Util.isAudio branches; the "code" branch opens
     * MainNewActivity itself so it can pass the extra.
     */
    private void goToMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainNewActivity.class));
        finish();
    }

    @Override
    protected void onActivityCreateStart() {
        super.onActivityCreateStart();
        // When the app's task already exists, a launcher MAIN intent would stack another splash on
        // top; finishing here returns the user to the running task instead of repeating the launch
        // flow.
        if(!isTaskRoot()){
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }
    }


    @Override
    protected boolean isNeedRed() {
        return false;
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    public int requestLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void setViewData(Bundle bundle) {
        viewModel.getTime();

        WordHelper.start();

        // A false or absent "pro" flag shows the protocol dialog, and config loading waits for
        // agreement; rejecting shows a second tip dialog whose positive button also starts it.
        // With the flag set, config loads at once.
        if (!(Boolean) SharedPerferencesUtil.getInstance(this).getData("pro", false))
            new ProtocolDialog().show(this, new ProtocolDialog.Callback() {
                @Override
                public void onClickAgree() {
                    viewModel.getConfig();
                }

                @Override
                public void onClickReject() {
                    ProtocolAgainTipDialog.TipBuild tipBuild = new ProtocolAgainTipDialog.TipBuild().setListener(new BaseDialogFragment.SimpleDialogListener() {
                        @Override
                        public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                            super.onDialogPositiveClick(dialog, data);
                            viewModel.getConfig();
                        }
                    });
                    tipBuild.build().show(getSupportFragmentManager());
                }
            });
        else {
            DebugLog.d("uniqueId onRequestPermissionsResult->" + uniqueId);

            viewModel.getConfig();
        }

        PlatformConfig.setWXFileProvider("great.easychat.help.fileprovider");

        // Hands any deep-link data on the launching intent to MobclickLink, which reports back
        // through umlinkAdapter.
        MobclickLink.handleUMLinkURI(this, getIntent().getData(), umlinkAdapter);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Links that arrive while this activity is reused get the same handling.
        MobclickLink.handleUMLinkURI(this, intent.getData(), umlinkAdapter);
    }

    @Override
    protected void initView(View mRootView) {
        super.initView(mRootView);
        clRoot = findViewById(R.id.clRoot);
    }

    /**
     * Requests a splash ad with a 3500 ms load timeout; load errors and timeouts go straight to
     * the main screen.
     */
    private void loadAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // The accepted image size is the full screen width and height from ScreenUtil.
        adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_AD_CODE_ID") //广告位id
                .setImageAcceptedSize(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    return;
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    // Skipping the ad or letting it run out both continue to the main screen;
                    // clicks and impressions need no handling here.
                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });

                View splashView = ad.getSplashView();
                // The splash view is shown only if it exists, the root layout was found and the
                // activity is not already finishing; otherwise the app moves on at once.
                if (splashView != null && clRoot != null && !SplashActivity.this.isFinishing()) {
                    clRoot.removeAllViews();
                    clRoot.addView(splashView);
                } else {
                    goToMainActivity();
                }
            }
        }, 3500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Device identifier for the user record chain; oldUuid starts with the same value, and nothing
     * in this class reassigns either.
     */
    String uniqueId = UUIDUtils.getInstance().getNewUuid();
    String oldUuid = uniqueId;

    /**
     * Receives results from MobclickLink: onLink only logs the path, onInstall creates the user
     * record with or without an invitation code, and onError shows a network toast.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {

        @Override
        public void onLink(String path, HashMap<String, String> params) {
            if (path.isEmpty()) {
            }
            if (params.isEmpty()) {

            }
            LogUtil.d("umlinkAdapter path-->" + path);
        }

        @Override
        public void onInstall(HashMap<String, String> hashMap, Uri uri) {
            LogUtil.d("umlinkAdapter uri-->" + uri);


            if (!uri.toString().isEmpty()) {
                String str = uri.toString();
                String invited = "";
                // Scans the whole URI string split on "&" and takes the text after the first "="
                // of the first piece starting with "invited_code", e.g. "...&invited_code=AB12"
                // gives "AB12"; a matching piece without "=" makes split("=")[1] throw.
                for (String query : str.split("&")) {
                    if (query.startsWith("invited_code")) {
                        String s = query.split("=")[1];
                        if (!TextUtils.isEmpty(s))
                            invited = s;
                        break;
                    }
                }
                DebugLog.d("invited uri.toString():" + uri.toString());
                DebugLog.d("invited:" + invited);
                if (!TextUtils.isEmpty(invited)) {
                    // With an invitation code the new record carries it and addExpTime is called
                    // for that code with false; otherwise, as for an empty URI, the record has no
                    // code.
                    UserInfoBean userInfoBean = new UserInfoBean(uniqueId, RandomUtil.getNumLargeSmallLetter(5),
                            invited, viewModel.getExpTime());
                    viewModel.addUserInfo(userInfoBean);

                    if (!TextUtils.isEmpty(invited))
                        viewModel.addExpTime(invited, false);
                } else {
                    UserInfoBean userInfoBean = new UserInfoBean(uniqueId, RandomUtil.getNumLargeSmallLetter(5),
                            "", viewModel.getExpTime());
                    viewModel.addUserInfo(userInfoBean);
                }
            } else {
                UserInfoBean userInfoBean = new UserInfoBean(uniqueId, RandomUtil.getNumLargeSmallLetter(5),
                        "", viewModel.getExpTime());
                viewModel.addUserInfo(userInfoBean);
            }
        }

        @Override
        public void onError(String error) {
            LogUtil.d("umlinkAdapter-->onError");

            ToastUtil.show("网络异常，请重启");
        }
    };

}
