// Jobs 4, 7-14 of issue 6 run from the app's start: server clock, guest, and the Me tab's rows.
package great.easychat.help.jobs;

import static great.easychat.help.jobs.SmallScreensTest.account;
import static great.easychat.help.jobs.SmallScreensTest.repo;
import static great.easychat.help.jobs.SmallScreensTest.rows;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quararen.ut.SpUtil;

import great.easychat.help.Constant;
import great.easychat.help.LoginActivity;
import great.easychat.help.R;
import great.easychat.help.Server;
import great.easychat.help.SuggestActivity;
import great.easychat.help.activity.AboutMeActivity;
import great.easychat.help.activity.MainNewActivity;
import great.easychat.help.activity.PermissonSettingActivity;
import great.easychat.help.activity.SharePageActivity;
import great.easychat.help.activity.VipActivity;
import great.easychat.help.bean.ConfigBean;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.device.Device;
import great.easychat.help.redPack.RedActivity;
import great.easychat.help.uinque.SharedPerferencesUtil;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The tests change static state in UserInfoManger and Constant. The fields below take a copy when
 * each test instance is made, and reset puts it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeTabTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    /**
     * JUnit builds a new instance for each test, so these hold the values as they were before that
     * test ran.
     */
    private final int shareFree = Constant.SHARE_FREE;
    private final ConfigBean config = UserInfoManger.config;
    private final UserInfoBean userInfo = UserInfoManger.userInfoBean;

    @After
    public void reset() {
        // The clock is set back to the local time rather than a saved value, because
        // serverClockBecomesCurrentTime sets it to 0.
        UserInfoManger.currentTime = System.currentTimeMillis();
        Constant.SHARE_FREE = shareFree;
        UserInfoManger.config = config;
        UserInfoManger.userInfoBean = userInfo;
    }

    private static String day(long ms) {
        // Expected expiry strings are built with the app's own formatter, so comparisons do not
        // depend on its format.
        return Util.timeTostr(ms);
    }

    /** Starts the app with a stored account, skips the splash ad and opens the Me tab. */
    private static Device me(JSONObject user) throws Exception {
        // Stores the "pro" flag plus the account name and password "111111" under "login", so the
        // launch starts from a stored account rather than the login screen.
        SharedPerferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putData("pro", true);
        SpUtil.get("login").saveData("account", user.getString("userName"));
        SpUtil.get("login").saveData("password", "111111");
        Device d = new Device();
        d.launch();
        d.exec("wait 1500");
        // Skips the splash ad, taps ivClose, then opens the Me tab with rbMe.
        d.exec("tap 跳过");
        d.exec("wait 500");
        d.exec("tap ivClose");
        d.exec("tap rbMe");
        d.exec("wait 500");
        return d;
    }

    private static String text(Device d, int id) {
        return ((TextView) d.current().findViewById(id)).getText().toString();
    }

    private static JSONObject row(JSONObject user) {
        // The first uesr_info_new row for the user, read from the server at the time of the call.
        return rows("uesr_info_new", "userName", user.getString("userName")).getJSONObject(0);
    }

    private static JSONObject code(int days, String used) {
        JSONObject c = new JSONObject();
        // nanoTime keeps each code unique across tests. An empty activite_time passed as "used"
        // stores the code as unused.
        c.put("active_code", "T" + System.nanoTime());
        c.put("code_time", days);
        c.put("activite_time", used);
        Server.await(repo().addDataItem("k", "active_code_data", c.toJSONString()));
        return c;
    }

    @Test
    public void serverClockBecomesCurrentTime() throws Exception {
        Server.start();
        // Zeroes the clock so the wait below can only end when the launch sets it again.
        UserInfoManger.currentTime = 0;
        new Device().launch();
        Server.idleUntil(() -> UserInfoManger.currentTime != 0);
        // The stored time must be within 60 s of the local clock.
        assertTrue(Math.abs(UserInfoManger.currentTime - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void guestMakesAnAccountAndLogsIn() throws Exception {
        Server.start();
        Device d = new Device();
        MainTabsTest.agree(d);
        d.exec("tap tvGuest");
        d.exec("wait 2500");
        assertTrue(d.current() instanceof MainNewActivity);
        String name = SpUtil.get("login").readString("account", "");
        // The guest name is "guest_" followed by eight digits. The password kept in "login" must
        // be the psd written to the server row.
        assertTrue(name, name.matches("guest_\\d{8}"));
        assertEquals(name, UserInfoManger.getUserInfo().getUserName());
        JSONObject row = rows("uesr_info_new", "userName", name).getJSONObject(0);
        assertEquals(SpUtil.get("login").readString("password", ""), row.getString("psd"));
    }

    @Test
    public void meTabShowsTierExpiryAccountWechatAndCopies() throws Exception {
        String exp = day(System.currentTimeMillis() + 30 * DAY);
        JSONObject user = account("vip_expiration_time", exp);
        Device d = me(user);
        assertEquals("钻石会员", text(d, R.id.tvName));
        assertEquals("过期时间：" + exp, text(d, R.id.tvExpTime));
        assertEquals("账号：" + user.getString("userName"), text(d, R.id.tvCode));
        assertEquals("客服微信 huashu_kefu01", text(d, R.id.tvWechat));
        // The copy button puts the account name on the clipboard.
        assertTrue(d.exec("tap tvCopy").contains("toast: 机器码复制成功"));
        ClipboardManager clip = (ClipboardManager) d.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getString("userName"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        d.exec("tap llService");
        // The service row replaces the clipboard with the support WeChat id and asks before
        // leaving. Confirming must leave the app for package com.tencent.mm.
        assertTrue(d.exec("screen").contains("客服微信已复制，是否打开微信添加为好友"));
        assertEquals("huashu_kefu01", clip.getPrimaryClip().getItemAt(0).getText().toString());
        String out = d.exec("tap tvSure");
        assertTrue(out, out.contains("outside the app") && out.contains("com.tencent.mm"));
        d.exec("back");

        long now = System.currentTimeMillis();
        // Each row holds an expiry, the tier name it should show, and the expiry text, where null
        // means the plain prefix followed by the expiry. The rows cover a past expiry with empty
        // text, one day ahead, three days ahead, and a far expiry with fixed "permanent" text.
        String[][] tiers = {{"2024-01-01", "青铜用户", ""}, {day(now + DAY), "白银会员", null},
                {day(now + 3 * DAY), "黄金会员", null}, {"2099-01-01", "终身SVIP", "过期时间：永久使用"}};
        for (String[] t : tiers) {
            UserInfoManger.getUserInfo().setVip_expiration_time(t[0]);
            // Going to the About screen and back makes the Me tab show the in-memory user again
            // after it was changed.
            d.exec("tap llAbout");
            d.exec("back");
            assertEquals(t[0], t[1], text(d, R.id.tvName));
            assertEquals(t[2] == null ? "过期时间：" + t[0] : t[2], text(d, R.id.tvExpTime));
        }
    }

    @Test
    public void inviteCodeAddsThreeDaysToInviterAndUser() throws Exception {
        JSONObject inviter = account("vip_expiration_time", "2024-01-01 00:00:00");
        // The round trip through the formatter drops the precision the stored string lacks, so own
        // + 3 days can be compared exactly with the server's string.
        long own = Util.strToDate(day(System.currentTimeMillis() + 10 * DAY));
        JSONObject user = account("vip_expiration_time", day(own));
        Device d = me(user);
        d.exec("tap llInvite");
        d.exec("type et_code " + inviter.getString("invite_code"));
        String out = d.exec("tap btnSure") + d.exec("wait 1500");
        assertTrue(out, out.contains("toast: 增加会员时间成功，请重启查看"));
        assertEquals("邀请人  " + inviter.getString("invite_code"), text(d, R.id.tvInviteId));
        // Once a code is taken, the invite row is disabled.
        assertFalse(d.current().findViewById(R.id.llInvite).isEnabled());
        // The inviter's expiry is in the past, so the three days count from now. The user's expiry
        // is in the future, so the three days are added to it.
        assertEquals(day(System.currentTimeMillis() + 3 * DAY), row(inviter).getString("vip_expiration_time"));
        assertEquals(day(own + 3 * DAY), row(user).getString("vip_expiration_time"));
        assertEquals(inviter.getString("invite_code"), row(user).getString("invited_code"));
    }

    @Test
    public void inviteCodeRefusesEmptyOwnAndUnknownCodesAndIsTakenOnce() throws Exception {
        JSONObject user = account();
        Device d = me(user);
        d.exec("tap llInvite");
        assertTrue(d.exec("tap btnSure").contains("toast: 请输入推荐码"));
        d.exec("type et_code " + user.getString("invite_code"));
        // The user's own code is refused without a wait. The unknown code below is refused only
        // after a wait, so it needs a server lookup.
        assertTrue(d.exec("tap btnSure").contains("toast: 邀请码无效"));
        d.exec("type et_code nobody" + System.nanoTime());
        assertTrue((d.exec("tap btnSure") + d.exec("wait 1000")).contains("toast: 邀请码无效"));
        // After every refusal, invited_code on the server is still empty.
        assertEquals("", row(user).getString("invited_code"));

        // A user already holding an inviter sees it on the tab, and the invite dialog shows no
        // confirm button.
        d = me(account("invited_code", "K7pQ2"));
        assertEquals("邀请人  K7pQ2", text(d, R.id.tvInviteId));
        d.exec("tap llInvite");
        assertFalse(d.exec("screen").contains("btnSure"));
    }

    @Test
    public void activationCodeExtendsVipAndIsMarkedUsed() throws Exception {
        JSONObject user = account();
        JSONObject c = code(30, "");
        Device d = me(user);
        d.exec("tap llActive");
        d.exec("type et_code " + c.getString("active_code"));
        String out = d.exec("tap btnActive") + d.exec("wait 1500");
        assertTrue(out, out.contains("toast: 激活成功"));
        String exp = day(System.currentTimeMillis() + 30 * DAY);
        // The user starts with a past expiry, so a 30-day code gives now + 30 days.
        assertEquals(exp, row(user).getString("vip_expiration_time"));
        assertEquals("钻石会员", text(d, R.id.tvName));
        JSONObject used = rows("active_code_data", "active_code", c.getString("active_code")).getJSONObject(0);
        // The code row records who used it and a non-empty activation time.
        assertEquals(user.getString("userName"), used.getString("userName"));
        assertFalse(used.getString("activite_time").isEmpty());
    }

    @Test
    public void activationRefusesUsedUnknownAndVipSixSetsLevelOneDayGivesTwo() throws Exception {
        JSONObject user = account();
        Device d = me(user);
        d.exec("tap llActive");
        assertTrue(d.exec("tap btnActive").contains("toast: 请输入激活码"));
        d.exec("type et_code " + code(30, "2024-05-01 12:00:00").getString("active_code"));
        assertTrue((d.exec("tap btnActive") + d.exec("wait 1000")).contains("toast: 激活码已被使用"));
        d.exec("type et_code none" + System.nanoTime());
        assertTrue((d.exec("tap btnActive") + d.exec("wait 1000")).contains("toast: 激活码无效"));
        // Neither refused code moves the expiry.
        assertEquals("2024-01-01 00:00:00", row(user).getString("vip_expiration_time"));
        d.exec("type et_code " + code(6, "").getString("active_code"));
        assertTrue((d.exec("tap btnActive") + d.exec("wait 1500")).contains("toast: 激活成功"));
        // A code with code_time 6 sets vipLevel to 1 and leaves the expiry alone.
        assertEquals(1, row(user).getIntValue("vipLevel"));
        assertEquals("2024-01-01 00:00:00", row(user).getString("vip_expiration_time"));
        d.exec("tap llActive");
        d.exec("type et_code " + code(1, "").getString("active_code"));
        assertTrue((d.exec("tap btnActive") + d.exec("wait 1500")).contains("toast: 激活成功"));
        // A code with code_time 1 gives now + 2 days, not one day.
        assertEquals(day(System.currentTimeMillis() + 2 * DAY), row(user).getString("vip_expiration_time"));
        d.exec("tap llActive");
        JSONObject c = code(30, "");
        d.exec("type et_code " + c.getString("active_code"));
        // While the user is VIP, the refusal comes at once. The code row keeps an empty
        // activite_time, so the code stays unused.
        assertTrue(d.exec("tap btnActive").contains("toast: 您已是VIP会员，请过期后再尝试激活"));
        d.exec("wait 500");
        assertEquals("", rows("active_code_data", "active_code", c.getString("active_code")).getJSONObject(0).getString("activite_time"));
    }

    @Test
    public void passwordChangeRefusesBadOnesAndTakesNewOne() throws Exception {
        JSONObject user = account();
        Device d = me(user);
        d.exec("tap llPsd");
        // The refused inputs cover: empty, 5 characters, 16 characters, and a "?" character. Each
        // must produce its own toast.
        String[][] refused = {{"", "请输入密码"}, {"12345", "密码不能小于6位"},
                {"abcdefabcdefabcd", "密码不能超过15位"}, {"abc?def", "密码不能包含特殊字符"}};
        for (String[] r : refused) {
            d.exec("type etPsd2 " + r[0]);
            assertTrue(r[1], d.exec("tap tv_sure").contains("toast: " + r[1]));
        }
        d.exec("type etPsd2 newpass1");
        assertTrue((d.exec("tap tv_sure") + d.exec("wait 1000")).contains("toast: 修改成功"));
        assertEquals("newpass1", row(user).getString("psd"));
        // The new password is saved on the server and in the stored login.
        assertEquals("newpass1", SpUtil.get("login").readString("password", ""));
    }

    @Test
    public void logOutClearsPasswordAndReturnsToLogin() throws Exception {
        JSONObject user = account();
        Device d = me(user);
        d.exec("tap llLoginOut");
        d.exec("wait 500");
        assertTrue(d.current() instanceof LoginActivity);
        // The default "x" shows that the password key is still stored but now empty. The user name
        // stays filled in on the login screen.
        assertEquals("", SpUtil.get("login").readString("password", "x"));
        assertEquals(user.getString("userName"), text(d, R.id.etUserId));
    }

    @Test
    public void newerConfigVersionShowsUpdateDialog() throws Exception {
        Server.start();
        String where = "[[\"config_type\", \"=\", \"easychat_help\"]]";
        // Raises the server config version to 2. The finally block sets it back to version 1 with
        // empty content, so later tests see no update.
        Server.await(repo().freeUpdate("k", "app_config", "and", "{\"version\":2,\"version_content\":\"新版本2\"}", where));
        try {
            Device d = me(account());
            assertEquals(View.VISIBLE, d.current().findViewById(R.id.ivVersion).getVisibility());
            d.exec("tap llVersion");
            assertTrue(d.exec("screen").contains("新版本2"));
        } finally {
            Server.await(repo().freeUpdate("k", "app_config", "and", "{\"version\":1,\"version_content\":\"\"}", where));
        }
    }

    @Test
    public void menuRowsOpenTheirScreensAndFloatAsksForOverlay() throws Exception {
        Device d = me(account());
        // At version 1 the update mark is hidden and the version row only reports that the app is
        // up to date.
        assertEquals(View.GONE, d.current().findViewById(R.id.ivVersion).getVisibility());
        assertTrue(d.exec("tap llVersion").contains("toast: 当前已是最新版本"));
        // Each pair is a row id and the activity class that tapping it must bring to the front.
        Object[][] rows = {{"llPermission", PermissonSettingActivity.class}, {"llSuggest", SuggestActivity.class},
                {"llAbout", AboutMeActivity.class}, {"llShare", SharePageActivity.class},
                {"llMoney", VipActivity.class}, {"llRed", RedActivity.class}};
        for (Object[] r : rows) {
            d.exec("tap " + r[0]);
            d.exec("wait 300");
            assertEquals(r[0].toString(), r[1], d.current().getClass());
            d.exec("back");
            d.exec("wait 300");
        }
        d.exec("tap cbFloat");
        // Without the overlay permission, the float box first asks for it through the system
        // overlay settings screen.
        assertTrue(d.exec("tap btnOpen").contains("MANAGE_OVERLAY_PERMISSION"));
        d.exec("tap allow");
        d.exec("back");
        CheckBox box = d.current().findViewById(R.id.cbFloat);
        // Granting the permission does not check the box. A second tap checks it and saves "float"
        // as true under "config".
        assertFalse(box.isChecked());
        d.exec("tap cbFloat");
        assertTrue(box.isChecked());
        assertTrue(SpUtil.get("config").readBoolean("float", false));
    }
}
