/*
 * Exercises the floating search window and the article reader on a simulated device after a full
 * login. The window is found not through an activity but by scanning the process's window roots
 * for the floating icon, and it is driven with synthetic touch events. Articles are seeded as rows
 * in the mi_data table and opened by id, URL or raw HTML. Since the shadow WebView renders
 * nothing, the tests read what was loaded from the shadow and fire the progress callback by hand.
 * Coin payouts for reading are checked against the user's stored row.
 */
package great.easychat.help.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.imuxuan.floatingview.FloatingView;

import great.easychat.help.R;
import great.easychat.help.RecommendAdapter;
import great.easychat.help.SearchActivity;
import great.easychat.help.Server;
import great.easychat.help.WebUrlActivity;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.device.Device;
import great.easychat.help.service.FloatingImageDisplayService;
import great.easychat.help.util.UserInfoManger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The floating search window and the article reader, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class FloatArticleTest {

    /**
     * Puts back an empty user after each test so the member set up in one test is not carried into
     * the next.
     */
    @After
    public void reset() {
        UserInfoManger.update(new UserInfoBean());
    }

    /** A fresh non-member logged in from the app's start; the main screen asks for the overlay. */
    private static Device login() throws Exception {
        return SearchTest.loginNonMember();
    }

    /**
     * Returns the root of the first attached window that contains the floating icon, or null when
     * none is shown; this is how the tests tell that the window has gone.
     */
    private static View overlay() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.findViewById(R.id.ivIcon) != null) {
                return root;
            }
        }
        return null;
    }

    /** A finger on the icon: down, an optional move, up after holdMs. */
    private static void touch(View v, int dx, int dy, long holdMs) throws InterruptedException {
        // All three events share this down time, and the up event is stamped holdMs later, so a
        // hold can be told from a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A plain tap sends no move, so the icon sees down and up at the same point.
        if (dx != 0 || dy != 0) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        }
        if (holdMs > 0) {
            Thread.sleep(holdMs); // the icon times the press by the wall clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void floatingWindowTogglesDragsSearchesMasksCopiesAndHides() throws Exception {
        Device d = login();
        d.exec("tap ivClose");
        d.exec("tap rbData");
        d.exec("wait 500");
        d.exec("tap btnSearch");
        d.exec("tap cbWindow");
        // Ticking the window box asks the user to go and grant the overlay permission; allow
        // grants it and back returns, after which the search screen and the floating input must
        // both be present.
        String out = d.exec("tap 去开启") + d.exec("tap allow") + d.exec("back") + d.exec("wait 1000");
        assertTrue(out, d.current() instanceof SearchActivity && d.exec("screen").contains("et_input"));
        View root = overlay();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        View bar = root.findViewById(R.id.llSearch);
        View icon = root.findViewById(R.id.ivIcon);
        // A plain tap on the icon hides the search bar that opened with the window.
        touch(icon, 0, 0, 0);
        d.exec("wait 500");
        assertEquals(View.GONE, bar.getVisibility());
        // A drag of 100 by 60, held half a second, moves the window by the drag, so params.x
        // becomes 100, and it must not toggle the bar.
        touch(icon, 100, 60, 500);
        assertEquals(100, params.x);
        d.exec("wait 500");
        assertEquals(View.GONE, bar.getVisibility());
        // A second plain tap shows the bar again.
        touch(icon, 0, 0, 0);
        d.exec("wait 500");
        assertEquals(View.VISIBLE, bar.getVisibility());

        EditText input = root.findViewById(R.id.et_input);
        // Fills the clipboard, then pastes through the input's long-press menu.
        clipboard().setPrimaryClip(ClipData.newPlainText("Label", "晚安呀"));
        input.performLongClick();
        out = d.exec("wait 100") + d.exec("tap 粘贴");
        assertEquals(out, "晚安呀", input.getText().toString());
        d.exec("tap ivClearInput");
        assertEquals("", input.getText().toString());
        // An empty input gives the enter-text toast instead of searching.
        assertTrue(d.exec("tap tvSearch").contains("toast: 请输入妹子说的话"));

        d.exec("tap ivExpand");
        // Tapping the first suggested phrase puts it in the input and starts a search.
        d.exec("tap tvTip1");
        assertEquals("在吗", input.getText().toString());
        d.exec("wait 1500");
        String screen = d.exec("screen");
        // For this non-member the results show one reply in full and at least one masked as ***.
        assertTrue(screen, screen.contains("tvChat TextView \"在的，正想找你呢\"\n") && screen.contains("tvChat TextView \"***"));
        out = d.exec("tap 复制");
        assertTrue(out, out.contains("toast: 复制成功！"));
        assertEquals("在的，正想找你呢", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        // Tapping the masked reply gives the members-only toast and opens VipActivity.
        out = d.exec("tap ***");
        assertTrue(out, out.contains("toast: 开通会员可查看！"));
        assertEquals("VipActivity", d.current().getClass().getSimpleName());
        d.exec("back");
        d.exec("tap ivClose");
        d.exec("wait 500");

        d.exec("tap rbMe");
        d.exec("wait 500");
        d.exec("shot /dev/null"); // the pager scrolls while drawn
        // The me tab's float switch takes the window off the screen, and ticking it again brings
        // it back.
        out = d.exec("tap cbFloat");
        assertFalse(out, d.exec("screen").contains("et_input"));
        d.exec("tap cbFloat");
        assertTrue(d.exec("screen").contains("et_input"));
    }

    @Test
    public void floatingServiceShowsResultsWhileUnboundAndStopsWithATimerPendingOrNoWindow() {
        Server.start();
        // Without overlay permission the service must start and stop with no window and without
        // crashing.
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildService(FloatingImageDisplayService.class).create().startCommand(0, 1).destroy();
        ShadowSettings.setCanDrawOverlays(true);
        // With permission, binding and then unbinding must leave the window up, so a search still
        // fills the results while nothing is bound.
        ServiceController<FloatingImageDisplayService> c = Robolectric.buildService(FloatingImageDisplayService.class)
                .create().startCommand(0, 2).bind().unbind();
        View root = overlay();
        RecyclerView list = root.findViewById(R.id.rcvResult);
        root.findViewById(R.id.tvTip1).performClick();
        // Waits until the result list holds more than two items.
        Server.idleUntil(() -> list.getAdapter().getItemCount() > 2);
        // Tapping the input just before destroying leaves a timer pending; seven seconds of idle
        // let it run, and the window must be gone by then.
        root.findViewById(R.id.et_input).performClick();
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(overlay());
    }

    /**
     * Adds a page row to mi_data under an id unique to this run and returns the id; member is
     * stored as the isMember flag and text becomes the page body.
     */
    private static String page(String member, String text) {
        String id = "p8" + System.nanoTime();
        JSONObject row = new JSONObject();
        row.put("page_id", id);
        row.put("page_type", "0");
        row.put("title", "标题" + id);
        row.put("isMember", member);
        row.put("content", "<p>" + text + "</p>");
        Server.await(SmallScreensTest.repo().addDataItem("YOUR_APP_KEY", "mi_data", row.toJSONString()));
        return id;
    }

    /**
     * Depth-first search of the view tree for the first WebView, or null if there is none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** The renderer finishes the page. */
    private static void loaded(Activity a) {
        WebView w = web(a.getWindow().getDecorView());
        // Calls the reader's own chrome client with progress 100, the same call a real WebView
        // makes when a page completes.
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
    }

    private static int visibility(Device d, int id) {
        return d.current().findViewById(id).getVisibility();
    }

    @Test
    public void articleByIdMasksVipForNonMembersBuyOpensVipRewardAdUnlocksMembersSeeAll() throws Exception {
        Device d = login();
        d.exec("tap ivClose");
        // A marker unique to this run, so the content check cannot match another page.
        String secret = "秘密" + System.nanoTime();
        // isMember "1" makes the page members-only.
        String id = page("1", secret);
        WebUrlActivity.start(d.current(), "", "", id);
        // Lets the started activity come to the front; the loading cover must still be up before
        // the page data arrives.
        d.exec("wait 0");
        assertTrue(d.current() instanceof WebUrlActivity);
        assertEquals(View.VISIBLE, visibility(d, R.id.llLoadingPage));
        d.exec("wait 1000");
        assertEquals("标题" + id, ((TextView) d.current().findViewById(R.id.tvTitle)).getText().toString());
        // The full text is handed to the WebView even for a non-member; the mask covers it
        // instead.
        assertTrue(shadowOf(web(d.current().getWindow().getDecorView())).getLastLoadDataWithBaseURL().data.contains(secret));
        assertEquals(View.GONE, visibility(d, R.id.llLoadingPage));
        assertEquals(View.VISIBLE, visibility(d, R.id.rl_vip_mask));
        d.exec("tap btn_buy_vip");
        assertEquals("VipActivity", d.current().getClass().getSimpleName());
        d.exec("back");
        assertEquals(View.VISIBLE, visibility(d, R.id.rl_vip_mask));
        // Sharing unlocks this one article after its reward path runs, and it must not pay the
        // reading coins.
        String out = d.exec("tap btn_share") + d.exec("wait 4000");
        assertTrue(out, out.contains("toast: 文章已解锁"));
        assertEquals(View.GONE, visibility(d, R.id.rl_vip_mask));
        assertFalse(out, out.contains("金币奖励已到账"));
        d.exec("back");

        // Copies the current user through a JSON round trip, gives the copy a far-future VIP
        // expiry and makes it the current user.
        UserInfoBean member = JSONObject.parseObject(JSONObject.toJSONString(UserInfoManger.getUserInfo()), UserInfoBean.class);
        member.setVip_expiration_time("2099-01-01 00:00:00");
        UserInfoManger.update(member);
        // Reopening the same page as a member must show no mask.
        WebUrlActivity.start(d.current(), "", "", id);
        d.exec("wait 1000");
        assertEquals(View.GONE, visibility(d, R.id.rl_vip_mask));
    }

    @Test
    public void articleFromHtmlOrUrlRecommendsOpensOneAndPaysCoinsOnce() throws Exception {
        Device d = login();
        FloatingView.get().listener(null); // the coin bubble pays on its own clock (kept across tests): not in this count
        d.exec("tap ivClose");
        String user = UserInfoManger.getUserInfo().getUserName();
        // Opened with a URL, the reader loads that URL directly.
        WebUrlActivity.start(d.current(), "http://www.appsite.example/a.htm", "网页");
        d.exec("wait 300");
        assertEquals("http://www.appsite.example/a.htm", shadowOf(web(d.current().getWindow().getDecorView())).getLastLoadedUrl());
        d.exec("back");

        // Opened with an HTML body and a title, the reader loads the body as data.
        WebUrlActivity.start(d.current(), "", "<p>正文内容</p>", "文章", false);
        d.exec("wait 300");
        Activity article = d.current();
        assertTrue(shadowOf(web(article.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data.contains("正文内容"));
        RecommendAdapter recommend = (RecommendAdapter) ((RecyclerView) article.findViewById(R.id.rcvRecommend)).getAdapter();
        // the reader asks for a random page of recommendations each time a page completes
        for (int i = 0; i < 100 && recommend.getData().isEmpty(); i++) {
            loaded(article);
            d.exec("wait 200");
        }
        assertFalse(recommend.getData().isEmpty());
        // The balance before the timed reward, read from the server.
        int before = SmallScreensTest.rows("uesr_info_new", "userName", user).getJSONObject(0).getIntValue("coin");
        // Ten seconds of reading should pay once. The amount is taken from the toast, for example
        // a balance of 500 and a toast of 20 give 520, and the stored balance must reach that.
        String out = d.exec("wait 10000");
        assertTrue(out, out.matches("(?s).*toast: \\d+金币奖励已到账.*"));
        int coin = before + Integer.parseInt(out.replaceAll("(?s).*toast: (\\d+)金币奖励已到账.*", "$1"));
        Server.idleUntil(() -> SmallScreensTest.rows("uesr_info_new", "userName", user).getJSONObject(0).getIntValue("coin") == coin);
        // Eleven more seconds must pay nothing more and leave the balance unchanged.
        out = d.exec("wait 11000");
        assertFalse(out, out.contains("金币奖励已到账"));
        assertEquals(coin, SmallScreensTest.rows("uesr_info_new", "userName", user).getJSONObject(0).getIntValue("coin"));

        // The first recommendation is tapped by its title text and must open a new reader that
        // shows that title.
        String title = recommend.getData().get(0).getTitle();
        d.exec("tap " + title);
        assertNotSame(article, d.current());
        assertEquals(title, ((TextView) d.current().findViewById(R.id.tvTitle)).getText().toString());
    }
}
