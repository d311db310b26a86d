/*
 * Loads a rewarded video ad and shows it on the held activity as soon as it arrives, then reacts
 * to a verified reward. The two load overloads share the same slot and flow and differ only in the
 * reward: one credits coin to the user's record and, for type 1, also records a completed video
 * task; the other calls the supplied CallBack. Both server updates go through
 * HttpReposity.changeNumber with JSON filter strings built here, using fastjson to quote the user
 * name. mttRewardVideoAd holds the ad only between load and show.
 */
package great.easychat.help.util;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.quararen.frame.mvvm.architecture.ReposityManager;

import great.easychat.help.Constant;
import great.easychat.help.bean.TaskBean;
import great.easychat.help.http.HttpReposity;

public class AdVideoHelper {
    private TTAdNative mTTAdNative;
    /**
     * Set in the load callback and cleared right after showing, so between loads it is normally
     * null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    Activity activity;

    public AdVideoHelper(Activity activity) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        this.activity = activity;
    }

    /**
     * coin is the amount credited on a verified reward; type 1 additionally records the video
     * task, any other value credits coin only.
     */
    public void load(int coin, int type) {
        // The same fixed user id and media extra are sent with every request, not the logged-in
        // user's name.
        String userId = "tag123";
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setExpressViewAcceptedSize(500f, 500f)
                .setUserID(userId)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        // Load errors only log; nothing is shown and no reward path runs.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugLog.e("onErroronError  " + code + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        String msg = "verify:" + b + " amount:" + i +
                                " name:" + s + " errorCode:" + i1 + " errorMsg:" + s1;
                        DebugLog.d("onRewardVerify--> " + msg);
                        //视频已看完，发放奖励
                        if (b) {
                            ToastUtil.show("奖励已到账啦");
                            addCoin("" + coin);
                            if (type == 1) {
                                videoAd();
                            }
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });


                if (mttRewardVideoAd != null) {
                    ToastUtil.show("视频要全部看完，金币才能到账哦");
                    // Shown immediately after load without waiting for onRewardVideoCached; the
                    // field is then cleared while the listener set above stays on the shown ad.
                    mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    CallBack call;

    /**
     * Same request and show sequence as load(int, int), but a verified reward calls onAdOver
     * instead of touching coin.
     */
    public void load(CallBack call) {
        String userId = "tag123";
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setExpressViewAcceptedSize(500f, 500f)
                .setUserID(userId)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugLog.e("onErroronError  " + code + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        // call here is this method's parameter; with a null callback a verified
                        // reward passes silently, without the toast.
                        if (b && call != null) {
                            ToastUtil.show("视频已看完，课程解锁成功");
                            call.onAdOver();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });


                if (mttRewardVideoAd != null) {
                    ToastUtil.show("视频要全部看完，金币才能到账哦");
                    mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * Asks the repository to change the coin field by coinNum on the user_info row whose userName
     * matches; the filter is a JSON array of [field, operator, value] triples, and
     * JSON.toJSONString quotes and escapes the name, e.g. ab becomes "ab". The result is ignored
     * and errors are only printed.
     */
    public void addCoin(String coinNum) {
        ReposityManager.get().getRepo(HttpReposity.class)
                .changeNumber("YOUR_API_TOKEN", "uesr_info_new", "and", "coin", coinNum + "",
                        "[[\"userName\", \"=\", " + JSON.toJSONString(UserInfoManger.getUserInfo().getUserName()) + "]]", "")
                .subscribe(s -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Records one completion of the video task for the current user; within this class it runs
     * only after a verified reward with type 1.
     */
    @SuppressLint("CheckResult")
    public void videoAd() {
        // The filter matches this app, user, the value from Util.getTime2 and the task name; the
        // app name and time go in raw between quotes, while the user name goes through JSON
        // escaping.
        String cn = "[[\"App_Name\", \"=\", \"" + Constant.APP_NAME + "\"],[\"userName\", \"=\", " + JSON.toJSONString(UserInfoManger.getUserInfo().getUserName()) + "]," +
                "[\"complete_time\", \"=\", \"" + Util.getTime2() + "\"],[\"task_name\", \"=\", \"看视频获取金币\"]]";
        // Changes complete_count by 1 on the matching coin_task row and passes a serialized
        // TaskBean as the extra argument.
        ReposityManager.get().getRepo(HttpReposity.class)
                .changeNumber("YOUR_API_TOKEN", "coin_task", "and", "complete_count", "1",
                        cn, JSON.toJSONString(new TaskBean("看视频获取金币", 1, 15))).subscribe(s -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Only drops the reference; nothing is released through the SDK.
     */
    public void destroy() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }

    public interface CallBack {
        void onAdOver();
    }
}
