/*
 * Drives the coin centre screen through a simulated device and checks each reward twice: on the
 * widgets, and in the user's row read back from the server. Each test logs in a "coin" user with a
 * chosen balance through the shared login helper, opens RedActivity, taps views by id and lets
 * simulated time pass before reading views. Because me() re-reads the stored row, a payment must
 * reach the server and not just the screen. The last test points every coin and task call at a
 * closed port and expects no RxJava error to escape.
 */
package great.easychat.help.jobs;

import static great.easychat.help.jobs.SmallScreensTest.login;
import static great.easychat.help.jobs.SmallScreensTest.open;
import static great.easychat.help.jobs.SmallScreensTest.repo;
import static great.easychat.help.jobs.SmallScreensTest.rows;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quararen.frame.mvvm.architecture.ReposityManager;

import great.easychat.help.R;
import great.easychat.help.Server;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.device.Device;
import great.easychat.help.redPack.RedActivity;
import great.easychat.help.redPack.RedViewModel;
import great.easychat.help.util.AdVideoHelper;
import great.easychat.help.util.Util;
import great.easychat.help.viewModel.MainViewModel;
import great.easychat.help.viewModel.SplashViewModel;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** The coin centre: balances, sign-in, WeChat binding, overlay and video tasks, coins for VIP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CoinTest {

    /**
     * Opens the coin centre and lets one simulated second pass so its first requests can settle
     * before views are read; reopening it is how the tests see what a later visit shows.
     */
    private static Device red() throws Exception {
        Device d = open(RedActivity.class);
        d.exec("wait 1000");
        return d;
    }

    /**
     * Looks the view up on whichever activity is in front now, so it must be called after the
     * screen has been opened or reopened.
     */
    private static TextView view(Device d, int id) {
        return d.current().findViewById(id);
    }

    /**
     * Reads the user's row fresh from the server by userName on every call and takes the first
     * match, so assertions see what was stored rather than what the screen shows.
     */
    private static JSONObject me(UserInfoBean user) {
        return rows("uesr_info_new", "userName", user.getUserName()).getJSONObject(0);
    }

    /**
     * Waits 3.5 s for the reward dialog, captures the screen text, then closes it with ivClose;
     * the text is taken before closing so callers can still check the dialog's title.
     */
    private static String closeCoinDialog(Device d) throws Exception {
        String screen = d.exec("wait 3500") + d.exec("screen");
        d.exec("tap ivClose");
        return screen;
    }

    @Test
    public void balancesShowAndSignInPaysOnceADay() throws Exception {
        // 12345 coins should show as 1.23 cash: 12345 / 10000 = 1.2345, shown to two decimals.
        UserInfoBean user = login("coin", 12345);
        Device d = red();
        assertEquals("12345", view(d, R.id.tvCoinValue).getText().toString());
        assertEquals("1.23", view(d, R.id.tvCashValue).getText().toString());
        // The sign-in pays 300: 12345 + 300 = 12645, checked on the widget and then in the stored
        // row.
        String out = d.exec("tap tvSign") + d.exec("wait 1000");
        assertTrue(out, out.contains("toast: 签到成功"));
        assertTrue(closeCoinDialog(d).contains("每日签到奖励"));
        assertEquals("12645", view(d, R.id.tvCoinValue).getText().toString());
        assertEquals(12645, me(user).getIntValue("coin"));

        // A second visit on the same day must show the button as already signed in and disabled,
        // so the reward cannot be claimed twice.
        d = red();
        assertEquals("已签到", view(d, R.id.tvSign).getText().toString());
        assertFalse(view(d, R.id.tvSign).isEnabled());
    }

    @Test
    public void bindingAndOverlayTasksPayOnceAndVideosPayEach() throws Exception {
        // Starts from zero so every payment below can be read straight off the balance.
        UserInfoBean user = login("coin", 0);
        Device d = red();
        d.exec("tap tvBind");
        d.exec("wait 1000");
        assertTrue(closeCoinDialog(d).contains("微信绑定奖励"));
        assertEquals("阿哲", me(user).getString("weixin_name"));
        assertEquals("已绑定", view(d, R.id.tvBind).getText().toString());

        // The overlay task reads as open until granted; tapping it goes to the system permission
        // screen, allow grants it and back returns to the coin centre.
        assertEquals("打开", view(d, R.id.tvPermiss).getText().toString());
        d.exec("tap tvPermiss");
        d.exec("tap allow");
        d.exec("back");
        d.exec("wait 1000");
        assertTrue(closeCoinDialog(d).contains("悬浮窗开启成功"));
        assertEquals(1, me(user).getIntValue("open_permiss"));
        // Binding and the overlay task together pay 800 from a start of 0.
        assertEquals(800, me(user).getIntValue("coin"));

        // Unlike the one-off tasks, each video view pays: two views take 800 to 2000, so 600 each.
        for (int i = 0; i < 2; i++) {
            String out = d.exec("tap tvVideo") + d.exec("wait 4000");
            assertTrue(out, out.contains("toast: 奖励已到账啦"));
        }
        assertEquals(2000, me(user).getIntValue("coin"));
        d = red();
        // Reopening shows the day's count against the cap of 15, and both one-off tasks still
        // finished and disabled.
        assertEquals("今日观看 2/15", view(d, R.id.tvVideoCount).getText().toString());
        assertEquals("已绑定", view(d, R.id.tvBind).getText().toString());
        assertFalse(view(d, R.id.tvBind).isEnabled());
        assertEquals("已完成", view(d, R.id.tvPermiss).getText().toString());
        assertFalse(view(d, R.id.tvPermiss).isEnabled());

        // Both views are kept in a single coin_task row for the user, the row whose complete_count
        // is changed next.
        JSONArray tasks = rows("coin_task", "userName", user.getUserName());
        assertEquals(1, tasks.size());
        // With two views already counted, 13 more brings the count to the cap of 15, so the next
        // visit must show the video task as done and disabled.
        Server.await(repo().changeNumber("YOUR_API_TOKEN", "coin_task", "and", "complete_count", "13",
                "[[\"userName\", \"=\", \"" + user.getUserName() + "\"]]", ""));
        d = red();
        assertEquals("已完成", view(d, R.id.tvVideo).getText().toString());
        assertFalse(view(d, R.id.tvVideo).isEnabled());
    }

    @Test
    public void coinsBuySevenDaysOfVipOrSayTooFew() throws Exception {
        // One coin short of the 60000 price: 59999 gives the too-few toast and leaves the button
        // enabled for a later try.
        login("coin", 59999);
        Device d = red();
        assertTrue(d.exec("tap tvVip").contains("toast: 金币不足，先去做任务攒金币吧"));
        assertTrue(view(d, R.id.tvVip).isEnabled());

        // 61000 is enough and leaves 61000 - 60000 = 1000.
        UserInfoBean user = login("coin", 61000);
        d = red();
        d.exec("tap tvVip");
        d.exec("wait 1000");
        assertTrue(d.exec("screen").contains("会员兑换成功！"));
        JSONObject row = me(user);
        assertEquals(1000, row.getIntValue("coin"));
        // The expiry is compared as a formatted string against now plus seven days (7 × 86400000
        // ms).
        assertEquals(Util.timeTostr(System.currentTimeMillis() + 7 * 86400000L), row.getString("vip_expiration_time"));
    }

    @Test
    public void coinAndTaskCallsThatFailOnTheNetworkCrashNothing() {
        login("coin", 5000);
        Application app = RuntimeEnvironment.getApplication();
        // A bare activity is all AdVideoHelper needs here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver to a subscriber land in this list instead of being thrown,
        // so the test can assert that none arose.
        RxJavaPlugins.setErrorHandler(crashes::add);
        String server = System.getProperty(ReposityManager.SERVER_PROPERTY);
        // Port 1 on loopback refuses connections, so every request below fails fast; the old value
        // is put back in finally so later tests reach the real server.
        System.setProperty(ReposityManager.SERVER_PROPERTY, "http://127.0.0.1:1");
        RedViewModel red = new RedViewModel(app, null);
        try {
            red.openPersimmon();
            red.addCoin(10);
            red.applyCheck();
            // A cash request made while the network is down, whose failure is checked on the
            // LiveData at the end.
            red.applyCash("张三", "zhang@example.com", -3000, "0.3");
            new MainViewModel(app, null).openPersimmon();
            new MainViewModel(app, null).addCoin(10);
            new SplashViewModel(app, null).addCoin(10);
            new AdVideoHelper(activity).addCoin("10");
            new AdVideoHelper(activity).videoAd();
            // Runs the looper for 1.5 s of wall time so the failed responses come back before the
            // checks.
            long end = System.currentTimeMillis() + 1500;
            Server.idleUntil(() -> System.currentTimeMillis() > end);
        } finally {
            System.setProperty(ReposityManager.SERVER_PROPERTY, server);
            // Puts RxJava's global handler back so other tests get the default behaviour.
            RxJavaPlugins.setErrorHandler(null);
        }
        // An empty list prints as [].
        assertEquals("[]", crashes.toString());
        // A failed cash request must report false rather than leave the value unset.
        assertEquals(Boolean.FALSE, red.getCashLiveData().getValue());
    }
}
