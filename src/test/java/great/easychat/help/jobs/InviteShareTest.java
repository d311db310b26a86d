/*
 * Checks the invite records screen, where enough recent invites unlock a month of membership, and
 * the share page that copies and sends the invite. Invitees are made as server accounts carrying
 * the user's invite code. The threshold is set through the static Constant.SHARE_FREE and restored
 * after each test. Screens are reopened to show state read back from the server.
 */
package great.easychat.help.jobs;

import static great.easychat.help.jobs.SmallScreensTest.account;
import static great.easychat.help.jobs.SmallScreensTest.login;
import static great.easychat.help.jobs.SmallScreensTest.open;
import static great.easychat.help.jobs.SmallScreensTest.rows;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;

import great.easychat.help.Constant;
import great.easychat.help.R;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.device.Device;
import great.easychat.help.activity.InviteActivity;
import great.easychat.help.activity.SharePageActivity;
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

/** Invite records with the month unlock, and the share page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class InviteShareTest {

    /**
     * Captured when JUnit builds the test instance, before the test changes it, so reset can
     * restore it.
     */
    private final int shareFree = Constant.SHARE_FREE;

    @After
    public void reset() {
        Constant.SHARE_FREE = shareFree;
    }

    private static Button unlock(Device d) {
        return d.current().findViewById(R.id.btnUnlock);
    }

    @Test
    public void validInvitesEnableTheMonthUnlockOnce() throws Exception {
        // In this test two valid invites are needed.
        Constant.SHARE_FREE = 2;
        UserInfoBean me = login();
        String code = me.getInvite_code();
        account("invited_code", code);
        // This invite is 40 days old, so it shows as expired and does not count; with one valid
        // invite the button reads 1/2 and stays disabled.
        account("invited_code", code, "add_time", Util.timeTostr(System.currentTimeMillis() - 40 * 86400000L));
        Device d = open(InviteActivity.class);
        d.exec("wait 1000");
        String screen = d.exec("screen");
        assertTrue(screen, screen.contains("有效") && screen.contains("已过期"));
        assertEquals("激活月度会员（1/2）", unlock(d).getText().toString());
        assertFalse(unlock(d).isEnabled());

        // A further fresh invite makes two valid ones, reaching 2/2 and enabling the button.
        account("invited_code", code);
        d = open(InviteActivity.class);
        d.exec("wait 1000");
        assertEquals("激活月度会员（2/2）", unlock(d).getText().toString());
        assertTrue(unlock(d).isEnabled());
        assertTrue((d.exec("tap btnUnlock") + d.exec("wait 1000")).contains("toast: 激活成功"));
        d.exec("wait 1000");
        assertEquals("当前已是会员", unlock(d).getText().toString());
        // Activation stores an expiry more than 29 days from now (29 × 86400000 ms), about a
        // month.
        long expiry = Util.strToDate(rows("uesr_info_new", "userName", me.getUserName()).getJSONObject(0).getString("vip_expiration_time"));
        assertTrue(expiry > System.currentTimeMillis() + 29 * 86400000L);
        assertTrue(UserInfoManger.isVip());

        // A later visit must not offer the unlock again.
        d = open(InviteActivity.class);
        d.exec("wait 1000");
        assertEquals("当前已是会员", unlock(d).getText().toString());
        assertFalse(unlock(d).isEnabled());
    }

    @Test
    public void sharePageCopiesLinkAndCodeAndSharesToWechat() throws Exception {
        UserInfoBean me = login();
        Device d = open(SharePageActivity.class);
        assertTrue(d.exec("screen").contains("我的邀请码：" + me.getInvite_code()));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(d.exec("tap tvCode").contains("toast: 复制成功！"));
        assertEquals(me.getInvite_code(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(d.exec("tap tvShareLink").contains("toast: 链接复制成功"));
        // The copied link ends with the device id as invited_code, not the invite code.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("chat_share.htm?invited_code=" + me.getDevice_id()));
        d.exec("tap tvShareWx");
        // Sharing to a WeChat friend sends a SEND intent to WeChat outside the app; back returns
        // to the share page.
        String out = d.exec("tap llWxFriend");
        assertTrue(out, out.contains("outside the app") && out.contains("com.tencent.mm") && out.contains("SEND"));
        d.exec("back");
        assertTrue(d.current() instanceof SharePageActivity);
        // tvRecode leads to the invite records.
        d.exec("tap tvRecode");
        assertTrue(d.current() instanceof InviteActivity);
    }
}
