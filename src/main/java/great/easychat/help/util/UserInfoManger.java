/*
 * Holds process-wide user state in static fields: the current user profile, the fetched config and
 * a timestamp. VIP status, friend permission and ad visibility are all derived from these.
 */
package great.easychat.help.util;

import com.quararen.ut.AppCache;

import great.easychat.help.bean.ConfigBean;
import great.easychat.help.bean.UserInfoBean;

public class UserInfoManger {

    public static UserInfoBean userInfoBean = new UserInfoBean();
    public static ConfigBean config;
    /**
     * Captured once when the class loads, so isVip compares expiry against this fixed moment, and
     * an expiry that passes while the app runs does not change the result.
     */
    public static long currentTime = System.currentTimeMillis();

    public static void update(UserInfoBean userInfoBean) {
        UserInfoManger.userInfoBean = userInfoBean;
    }


    public static UserInfoBean getUserInfo() {
        return userInfoBean;
    }

    public static boolean isFriendPer() {

        if (isVip()) {
            return true;
        }

        if (userInfoBean == null) {
            return false;
        }

        // A VIP level of 1 or more grants friend permission even when the VIP expiry has passed.
        if (userInfoBean.getVipLevel() >= 1) {
            return true;
        }

        return false;
    }

    public static boolean isVip() {

        // When Util.isAudio returns true, the user counts as VIP before any user data is examined.
        if (Util.isAudio(AppCache.getContext())) {
            return true;
        }

        if (userInfoBean == null) {
            return false;
        }
        String vip_expiration_time = userInfoBean.getVip_expiration_time();
        long l = Util.strToDate(vip_expiration_time);
        DebugLog.d("过期时间 " + vip_expiration_time + " --- " + l);
        return l > currentTime;
    }


    public static boolean isShowAd() {
        if (userInfoBean == null) {
            return true;
        }
        // Ads are hidden only when the user is VIP and isCharge equals "1", so a VIP whose
        // isCharge is "0" still sees ads.
        return !(isVip() && userInfoBean.getIsCharge().equals("1"));
    }
}
