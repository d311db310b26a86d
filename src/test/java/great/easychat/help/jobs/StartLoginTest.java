// Jobs of issue 6 run from the app's start: consent, config, login, register, stored login.
package great.easychat.help.jobs;

import static org.junit.Assert.*;

import com.quararen.ut.SpUtil;

import great.easychat.help.Constant;
import great.easychat.help.LoginActivity;
import great.easychat.help.Server;
import great.easychat.help.activity.MainNewActivity;
import great.easychat.help.device.Device;
import great.easychat.help.uinque.SharedPerferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartLoginTest {
    /**
     * JUnit builds a new instance for each test, so this field holds Constant.SHARE_FREE as it was
     * before that test ran, and reset puts it back.
     */
    private final int shareFree = Constant.SHARE_FREE;

    @After
    public void reset() {
        // Constant.SHARE_FREE is static, and the app's start sets it (the first test expects 5
        // after consent), so without this the value would carry into later tests in the same run.
        Constant.SHARE_FREE = shareFree;
    }

    @Test
    public void consentThenConfigThenLogin() throws Exception {
        Server.start();
        Device d = new Device();
        d.launch();
        d.exec("wait 1000");
        assertTrue(d.exec("screen").contains("用户协议与隐私政策"));
        // One reject only changes the prompt: the screen must then show the exit wording, and
        // tvAgree must still lead on to the login screen.
        d.exec("tap tvReject");
        assertTrue(d.exec("screen").contains("不同意并退出"));
        d.exec("tap tvAgree");
        d.exec("wait 1500");
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals(5, Constant.SHARE_FREE);

        // The cases run as an empty password, a special character, then a wrong and a right
        // password for 13800000001, the account the register test later tries to register again.
        d.exec("type etUserId 13800000001");
        assertTrue(d.exec("tap btn_login").contains("toast: 请输入账号或密码"));
        d.exec("type etPassWord 12&456");
        assertTrue(d.exec("tap btn_login").contains("toast: 密码不能包含特殊字符"));
        d.exec("type etPassWord 12345");
        // The wrong-password toast comes only after the server answers, so the tap's output is
        // joined with the wait's output before the check.
        assertTrue((d.exec("tap btn_login") + d.exec("wait 1500")).contains("toast: 账号或密码错误"));
        d.exec("type etPassWord 123456");
        String login = d.exec("tap btn_login") + d.exec("wait 2000");
        assertFalse(login, login.contains("toast: ")); // nor Umeng's init errors (no asms, or a share SDK it takes for old)
        assertTrue(d.current() instanceof MainNewActivity);
        assertEquals("123456", SpUtil.get("login").readString("password", ""));
        String screen = d.exec("screen");
        for (String tab : new String[]{"rbHome", "rbData", "rbFriend", "rbVideo", "rbMe"}) {
            assertTrue(tab, screen.contains(tab));
        }
    }

    @Test
    public void registerRulesThenLogin() throws Exception {
        Server.start();
        Device d = new Device();
        MainTabsTest.agree(d);
        d.exec("tap tvRegister");
        assertTrue(d.exec("tap btn_register").contains("toast: 请输入账号"));
        // Gives eleven digits: 139 followed by the nanosecond clock mod 10^8, zero-padded. For
        // example, 1234567890123 gives 13967890123, so a rerun against the same server rarely
        // picks an existing account.
        String user = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        // Each row holds the account, password, confirmation and expected toast. All three fields
        // are retyped for each row, so no value carries over, and the lengths test both limits
        // with 5 and 16 characters.
        String[][] refused = {
                {"1390000", "abcdef", "abcdef", "请输入11位手机号"},
                {user, "abcdef", "", "请输入密码"},
                {user, "abcdef", "abcdeg", "请输入相同密码"},
                {user, "abcde", "abcde", "密码不能小于6位"},
                {user, "abcdefabcdefabcd", "abcdefabcdefabcd", "密码不能超过15位"},
                {user, "abc?def", "abc?def", "密码不能包含特殊字符"}};
        for (String[] r : refused) {
            d.exec("type etUserId " + r[0]);
            d.exec("type etPassWord " + r[1]);
            d.exec("type etPassWord2 " + r[2]);
            assertTrue(r[3], d.exec("tap btn_register").contains("toast: " + r[3]));
        }
        d.exec("type etUserId 13800000001");
        d.exec("type etPassWord abcdef");
        d.exec("type etPassWord2 abcdef");
        assertTrue((d.exec("tap btn_register") + d.exec("wait 1500")).contains("toast: 账号已存在"));
        // Only the account changes; both password fields still hold abcdef from the step above.
        d.exec("type etUserId " + user);
        assertTrue((d.exec("tap btn_register") + d.exec("wait 2500")).contains("toast: 注册成功"));
        assertTrue(d.current() instanceof MainNewActivity);
        assertEquals(user, SpUtil.get("login").readString("account", ""));
    }

    @Test
    public void storedAccountLogsInBehindTheSplashAd() throws Exception {
        Server.start();
        // These are stored before launch, so the app starts with the pro flag and a saved account
        // and password already in place.
        SharedPerferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putData("pro", true);
        SpUtil.get("login").saveData("account", "13800000002");
        SpUtil.get("login").saveData("password", "654321");
        Device d = new Device();
        d.launch();
        d.exec("wait 1500");
        assertTrue(d.exec("screen").contains("跳过"));
        // Taps the splash placeholder's skip label, whose text starts with this word followed by
        // the seconds left.
        d.exec("tap 跳过");
        d.exec("wait 500");
        assertTrue(d.current() instanceof MainNewActivity);
    }
}
