// Jobs of issue 7: the main screen (tabs, coin bubble, overlay permission, "code" extra), the home feed,
// the courses tab, the friends tab and the video player, run from the app's start.
package great.easychat.help.jobs;

import static great.easychat.help.jobs.SmallScreensTest.account;
import static great.easychat.help.jobs.SmallScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import great.easychat.help.R;
import great.easychat.help.Server;
import great.easychat.help.SearchActivity;
import great.easychat.help.WebUrlActivity;
import great.easychat.help.activity.MainNewActivity;
import great.easychat.help.activity.VipActivity;
import great.easychat.help.bean.MainMuilBean;
import great.easychat.help.device.Device;
import great.easychat.help.fragment.HomeNewFragment;
import great.easychat.help.redPack.RedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/**
 * Robolectric runs each test on a 360x640dp xhdpi screen with native graphics, and the main looper
 * is paused. Posted work runs only when the Device's wait steps or Server.idleUntil advance it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainTabsTest {

    /**
     * The simulated device that drives the app through text commands such as "tap", "type", "wait"
     * and "back". setUp makes a new one for each test.
     */
    private Device d;

    @Before
    public void setUp() {
        // The server is started before the Device is made, so the requests the app sends on launch
        // have somewhere to go.
        Server.start();
        d = new Device();
    }

    /** A table call on the stand-in server; returns the answer's text. */
    static String table(String op, String model, String... params) throws Exception {
        // Builds the query from the server base held in the system property. The params are read
        // as name/value pairs and only the values are URL-encoded. For example, table("FreeQuery",
        // "mi_data", "page", "1") asks for
        // "<base>/?s=App.Table.FreeQuery&app_key=t&model_name=mi_data&page=1". An odd number of
        // params throws ArrayIndexOutOfBoundsException at params[i + 1].
        StringBuilder q = new StringBuilder(System.getProperty(ReposityManager.SERVER_PROPERTY))
                .append("/?s=App.Table.").append(op).append("&app_key=t&model_name=").append(model);
        for (int i = 0; i < params.length; i += 2) {
            q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes the whole body a single token. An empty body makes next()
            // throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * Uses the fixed expiry string, so only the name changes between calls.
     */
    static String user(String name) throws Exception {
        return user(name, "2024-01-01 00:00:00");
    }

    static String user(String name, String vipExpiry) throws Exception {
        // The account gets 100 coins, password "pw1" and an empty classPer. The invite code and
        // device id are the name with "I" and "d" in front, so each name has its own. The coin and
        // overlay tests count up from these 100 coins.
        return account("userName", name, "psd", "pw1", "coin", 100, "vip_expiration_time", vipExpiry, "classPer", "",
                "invite_code", "I" + name, "device_id", "d" + name).getString("userName");
    }

    private static String field(String name, String field) {
        // Reads a column from the first uesr_info_new row for the name. It throws if the server
        // has no such row.
        return rows("uesr_info_new", "userName", name).getJSONObject(0).getString(field);
    }

    /** Consent, login as the given user; leaves MainNewActivity in front. */
    private String login(String name, String password) throws Exception {
        return login(d, name, password);
    }

    /** Starts the app as a new user, agrees to the terms and waits for the login screen. */
    static String agree(Device d) throws Exception {
        String out = d.launch() + d.exec("wait 500") + d.exec("tap 同意");
        // Polls at most 20 times, half a second each, for up to 10 seconds of looper time until
        // LoginActivity is in front. It does not assert, so callers check the screen themselves.
        for (int i = 0; i < 20 && !(d.current() instanceof great.easychat.help.LoginActivity); i++) {
            out += d.exec("wait 500");
        }
        return out;
    }

    static String login(Device d, String name, String password) throws Exception {
        String out = agree(d);
        d.exec("type etUserId " + name);
        d.exec("type etPassWord " + password);
        out += d.exec("tap btn_login");
        // Same 10-second poll for MainNewActivity. The extra 3000 ms wait after it lets the work
        // posted on arrival run before the caller taps anything.
        for (int i = 0; i < 20 && !(d.current() instanceof MainNewActivity); i++) {
            out += d.exec("wait 500");
        }
        out += d.exec("wait 3000");
        // The collected command output is the failure message, so a failed login shows what the
        // device printed.
        assertTrue(out, d.current() instanceof MainNewActivity);
        return out;
    }

    private ViewPager pager() {
        return d.current().findViewById(R.id.mainPager);
    }

    private boolean checked(int id) {
        // The cast fails if the id is not a RadioButton.
        return ((RadioButton) d.current().findViewById(id)).isChecked();
    }

    @Test
    public void tabsFollowTapsAndSwipesSettingsOpensMeBackTwiceLeaves() throws Exception {
        login("13800000002", "654321");
        d.exec("tap ivClose");
        String[] tabs = {"首页", "话术", "朋友圈", "课程", "我的"};
        int[] ids = {R.id.rbHome, R.id.rbData, R.id.rbFriend, R.id.rbVideo, R.id.rbMe};
        // Taps from the last tab down to the first. Since the pager starts on index 0, every tap
        // moves to a new page, including the final tap back to index 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            d.exec("tap " + tabs[i]);
            d.exec("wait 1000");
            assertEquals(tabs[i], i, pager().getCurrentItem());
        }
        for (int i = 0; i < ids.length; i++) {
            // Setting the pager directly stands in for a swipe. The check is that the matching
            // radio button follows the page.
            pager().setCurrentItem(i);
            d.exec("wait 1000");
            assertTrue(tabs[i], checked(ids[i]));
        }
        // Starts from page 0 again, so the ivSetting jump to page 4 (the Me tab) is a real change.
        pager().setCurrentItem(0);
        d.exec("wait 1000");
        d.exec("tap ivSetting");
        d.exec("wait 1000");
        assertEquals(4, pager().getCurrentItem());
        assertTrue(checked(R.id.rbMe));

        // The first back only shows the exit toast. After a 2500 ms wait a second back shows the
        // toast again, so the press window has run out. A third back 500 ms later closes the
        // activity and leaves no current activity.
        assertTrue(d.exec("back").contains("toast: 再按一次退出！"));
        assertTrue(d.current() instanceof MainNewActivity);
        d.exec("wait 2500");
        assertTrue(d.exec("back").contains("toast: 再按一次退出！"));
        d.exec("wait 500");
        d.exec("back");
        assertEquals(null, d.current());
    }

    @Test
    public void coinBubblePaysWhileInFrontAndOpensRed() throws Exception {
        String name = user("13900000701");
        login(name, "pw1");
        d.exec("tap ivClose");
        // Waits 61 s of looper time, then polls up to 20 × 200 ms until the stored coin count
        // moves off 100.
        d.exec("wait 61000");
        for (int i = 0; i < 20 && field(name, "coin").equals("100"); i++) {
            d.exec("wait 200");
        }
        // the bubble (one for the JVM) pays COINS a round
        int coin = Integer.parseInt(field(name, "coin"));
        // The gain has to be a positive whole number of COINS rounds. For example, with COINS at
        // 30, a stored 160 passes (60 = 2 × 30) and 145 fails.
        assertTrue("coin " + coin, coin > 100 && (coin - 100) % FloatingMagnetView.COINS == 0);
        // The bubble is found by its "+COINS" text, and tapping it opens RedActivity.
        d.exec("tap +" + FloatingMagnetView.COINS);
        assertTrue(d.current() instanceof RedActivity);
    }

    @Test
    public void overlayRefusedSaysSoGrantedStartsSearchWindowAndPaysOnce() throws Exception {
        String name = user("13900000702");
        String out = login(name, "pw1");
        // Clears the floating view's listener before the permission taps.
        FloatingView.get().listener(null);
        out = d.exec("tap 去开启");
        out += d.exec("tap allow");
        out += d.exec("back");
        out += d.exec("wait 1000");
        assertTrue(out, out.contains("toast: 悬浮窗开启成功"));
        assertTrue(d.exec("screen").contains("et_input"));
        // Waits until the server shows 400 coins, which is the starting 100 plus the overlay
        // reward, and open_permiss set to "1".
        Server.idleUntil(() -> field(name, "coin").equals("400") && field(name, "open_permiss").equals("1"));
        d.exec("tap llSearch");
        d.exec("back");
        d.exec("wait 1000");
        // Opening and closing the search window again leaves the count at 400, so the reward is
        // paid once.
        assertEquals("400", field(name, "coin"));
        // refused: the settings screen comes back without the permission
        ShadowSettings.setCanDrawOverlays(false);
        // Calls onActivityResult(1, 0, null) by reflection while the overlay permission is off, as
        // if settings had returned without granting it.
        ReflectionHelpers.callInstanceMethod(d.current(), "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 1),
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(Intent.class, null));
        assertTrue(d.exec("wait 500").contains("toast: 请授权打开悬浮窗权限"));
        assertEquals("400", field(name, "coin"));
    }

    @Test
    public void homeFeedPagesBannerTopicsRowsAdSearchAndCodeExtra() throws Exception {
        StringBuilder rows = new StringBuilder("[");
        // Twenty feed rows with fixed page_ids "t70" to "t719", all with page_type "1", so the
        // feed has enough rows for several pages.
        for (int i = 0; i < 20; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"page_id\":\"t7").append(i).append("\",\"page_type\":\"1\",\"title\":\"feed")
                    .append(i).append("\",\"type_dec\":\"\",\"isMember\":\"0\",\"cover\":\"\",\"page_url\":\"\",\"content\":\"<p>x</p>\"}");
        }
        table("MultiCheckCreate", "mi_data", "check_field", "page_id", "datas", rows.append("]").toString());
        login("13800000003", "246810");
        d.exec("tap ivClose");
        MainNewActivity main = (MainNewActivity) d.current();
        // The home fragment is the first fragment in the manager; the cast fails otherwise.
        HomeNewFragment home = (HomeNewFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = main.findViewById(R.id.recycleMain);
        Set<String> titles = new HashSet<>();
        int ads = 0;
        // Six scrolls to the last item, each followed by a 1.5 s wait, load page after page.
        for (int i = 0; i < 6; i++) {
            list.scrollToPosition(home.getHomeAdapter().getItemCount() - 1);
            d.exec("wait 1500");
        }
        // Ad items are counted apart from the rest. Every other item's title must be new, so no
        // page was added twice.
        for (MainMuilBean b : home.getHomeAdapter().getData()) {
            if (b.getTtFeedAd() != null) {
                ads++;
            } else {
                assertTrue("twice: " + b.getTitle(), titles.add(b.getTitle()));
            }
        }
        String total = table("FreeQuery", "mi_data", "logic", "and", "page", "1", "perpage", "1", "is_real_total", "1",
                "where", "[[\"page_type\",\"=\",\"1\"]]");
        // The server's total for page_type "1" must equal the number of distinct titles, so every
        // page was loaded. Both the "}" and "," endings are accepted, and the closing character
        // keeps a total of 20 from matching 200.
        assertTrue(total, total.contains("\"total\":" + titles.size() + "}") || total.contains("\"total\":" + titles.size() + ","));
        assertTrue(ads > 0);
        // The adapter counts one item beyond its data list.
        assertEquals(home.getHomeAdapter().getData().size() + 1, home.getHomeAdapter().getItemCount());

        list.scrollToPosition(0);
        d.exec("wait 1000");
        String out = d.exec("tap clTopic");
        assertTrue(out, d.current() instanceof WebUrlActivity);
        d.exec("back");
        d.exec("tap ivImage");
        Intent web = d.current().getIntent();
        assertTrue(web.getStringExtra("web_url").startsWith("http://www.appsite.example/topic/"));
        // isVipPage has to be true exactly when the opened title is that one topic.
        assertEquals(web.getStringExtra("title").equals("三句话让她主动找你聊天"), web.getBooleanExtra("isVipPage", false));
        d.exec("back");
        d.exec("tap tvSkipAd");
        assertTrue(d.current() instanceof VipActivity);
        d.exec("back");
        d.exec("tap llSearch");
        assertTrue(d.current() instanceof SearchActivity);
        d.exec("back");
        SmartRefreshLayout pull = main.findViewById(R.id.smart_layout);
        String server = System.getProperty(ReposityManager.SERVER_PROPERTY);
        // Points the server base at port 1 on the local host so the refresh request fails. The
        // finally block puts the real base back so later calls in this JVM reach the server.
        System.setProperty(ReposityManager.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            pull.autoRefresh();
            d.exec("wait 1000");
        } finally {
            System.setProperty(ReposityManager.SERVER_PROPERTY, server);
        }
        // The SmartRefreshLayout's first child is a SwipeRefreshLayout. After the failed request
        // it must no longer show refreshing.
        assertFalse(((SwipeRefreshLayout) pull.getChildAt(0)).isRefreshing());

        // A second MainNewActivity is started with a "code" extra. Once the looper idles, it has
        // to start WebUrlActivity and pass the same code on.
        MainNewActivity coded = Robolectric.buildActivity(MainNewActivity.class,
                new Intent().putExtra("code", "p1001")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(coded).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p1001", opened.getStringExtra("code"));
    }
}
