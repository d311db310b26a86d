// Jobs 8 to 12 of issue 7, run from the app's start: the courses tab, the help videos and the player,
// the friends tab's picture and video posts.
package great.easychat.help.jobs;

import static great.easychat.help.jobs.MainTabsTest.login;
import static great.easychat.help.jobs.MainTabsTest.table;
import static great.easychat.help.jobs.MainTabsTest.user;
import static great.easychat.help.jobs.SmallScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayReq;

import great.easychat.help.FriendAdapter;
import great.easychat.help.R;
import great.easychat.help.Server;
import great.easychat.help.VideoActivity;
import great.easychat.help.activity.DetailClassActivity;
import great.easychat.help.activity.MainNewActivity;
import great.easychat.help.activity.PhotoWatchActivity;
import great.easychat.help.activity.VideoPlayerActivity;
import great.easychat.help.activity.VipActivity;
import great.easychat.help.bean.FriendBean;
import great.easychat.help.device.Device;
import great.easychat.help.util.UserInfoManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Tests share one media server and one seeded set of posts through static fields, made by the
 * first setUp and kept for the rest of the run; each test gets its own Device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class FriendsCoursesTest {

    /** Serves the posts' pictures (PNG) and videos (100 KB) made for the run. */
    private static HttpServer media;
    /**
     * Root URL of the media server with its chosen port, ending in a slash so file names can be
     * appended.
     */
    private static String base;

    private Device d;

    @Before
    public void setUp() throws Exception {
        // The data server is started for every test; the media server and seed rows are made only
        // once.
        Server.start();
        d = new Device();
        if (media == null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An 8×8 PNG served for every picture URL.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // Port 0 lets the system pick a free port, which is read back below for base.
            media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            media.createContext("/", ex -> {
                // Paths ending in .mp4 get 100000 zero bytes and anything else gets the PNG; the
                // exact length is sent up front.
                byte[] body = ex.getRequestURI().getPath().endsWith(".mp4") ? new byte[100000] : png.toByteArray();
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            });
            media.start();
            base = "http://127.0.0.1:" + media.getAddress().getPort() + "/";
            // the tab asks for a random page of 1 to 100, 10 rows each: a table of 1000 posts
            for (int k = 0; k < 10; k++) {
                // Each batch writes 100 rows, i from k*100 to k*100+99. The comma is left out when
                // i % 100 == 0, the first row of a batch, so each JSON array is well formed. Every
                // post's picUrls lists the three pictures a, b and c, separated by commas.
                StringBuilder rows = new StringBuilder("[");
                for (int i = k * 100; i < k * 100 + 100; i++) {
                    rows.append(i % 100 == 0 ? "" : ",").append("{\"msg\":\"动态").append(i).append("\",\"picUrls\":\"")
                            .append(base).append("a.png,").append(base).append("b.png,").append(base).append("c.png\"}");
                }
                // Inserts each batch, passing msg as the check field.
                table("MultiCheckCreate", "friend_pic", "check_field", "msg", "datas", rows.append("]").toString());
            }
            // One video post whose file name is percent-encoded; the player is later expected to
            // show it decoded.
            table("Create", "friend_video", "data", "{\"title\":\"t11\",\"videoUrl\":\"" + base
                    + "v%E8%A7%86%E9%A2%91.mp4\",\"add_time\":\"2099-01-01 00:00:00\"}");
        }
    }

    /** Logs in, opens the friends tab and brings the first post made for the run to the top; returns it. */
    private FriendBean friends(String name) throws Exception {
        // All friends-tab tests log in with the same password through the shared helper.
        login(d, name, "pw1");
        d.exec("tap ivClose");
        d.exec("tap 朋友圈");
        d.exec("wait 3000");
        RecyclerView list = d.current().findViewById(R.id.rcvFriend);
        FriendAdapter adapter = (FriendAdapter) list.getAdapter();
        // One page of the tab holds 10 posts.
        assertEquals(10, adapter.getData().size());
        int i = 0;
        // Skips rows not seeded here, whose text does not start with the seeded prefix.
        while (!adapter.getData().get(i).getMsg().startsWith("动态")) {
            i++;
        }
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
        d.exec("wait 1000");
        return adapter.getData().get(i);
    }

    /** Waits until the output shows the text (up to 30 s). */
    private String until(String out, String text) throws Exception {
        // Keeps all output collected so far, so the caller's checks and any failure message see
        // all of it; the limit is wall-clock time.
        long start = System.currentTimeMillis();
        while (!out.contains(text)) {
            assertTrue(out, System.currentTimeMillis() - start < 30000);
            out += d.exec("wait 500");
        }
        return out;
    }

    private static File[] saved() {
        // The app's save folder on external storage. listFiles returns null when it does not
        // exist, and that is turned into an empty array so counts read 0.
        File[] files = new File(Environment.getExternalStorageDirectory(), "聊天话术助手").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void coursesGroupAndOpenHelpVideosPlayPauseAndClose() throws Exception {
        login(d, "13800000002", "654321");
        d.exec("tap ivClose");
        d.exec("tap 课程");
        d.exec("wait 3000");
        String screen = d.exec("screen");
        // The courses tab groups courses under headings.
        assertTrue(screen, screen.contains("\"恋爱入门\""));
        d.exec("tap 聊天开场30招");
        // Tapping a course opens its detail screen with the course name as the class extra.
        assertTrue(d.current() instanceof DetailClassActivity);
        assertEquals("聊天开场30招", d.current().getIntent().getStringExtra("class"));
        // lets the course load: left sooner, its loading dialog (posted for 500 ms) shows over the next screen
        d.exec("wait 1500");
        d.exec("back");
        d.exec("wait 500");
        d.exec("tap 如何使用话术搜索");
        assertTrue(d.current() instanceof VideoPlayerActivity);
        screen = d.exec("screen");
        // While stopped, the player shows a play mark with the URL. Tapping the video starts it
        // and shows the pause mark with a play button, and that button pauses it again.
        assertTrue(screen, screen.contains("▶ http://cdn.app.example/video/help_search.mp4"));
        d.exec("tap videoVideo");
        screen = d.exec("screen");
        assertTrue(screen, screen.contains("❚❚ ") && screen.contains("ivPlay"));
        d.exec("tap ivPlay");
        assertTrue(d.exec("screen").contains("▶ "));
        d.exec("tap ivBack");
        assertTrue(d.current() instanceof MainNewActivity);
        // tvMore opens the full list of help videos; picking one starts the player with its URL.
        d.exec("tap tvMore");
        d.exec("wait 1500");
        assertTrue(d.current() instanceof VideoActivity);
        d.exec("tap 约会邀约的三个时机");
        assertEquals("http://cdn.app.example/video/invite_timing.mp4", d.current().getIntent().getStringExtra("url"));
        d.exec("back");
        // Two backs close the player and then the list.
        d.exec("back");
    }

    @Test
    public void memberWatchesCopiesAndSavesPicturesPlaysAndDownloadsVideos() throws Exception {
        // A member whose VIP runs to a far-future date.
        FriendBean post = friends(user("13900000710", "2099-01-01 00:00:00"));
        d.exec("tap ivPic");
        assertTrue(d.current() instanceof PhotoWatchActivity);
        assertTrue(d.exec("screen").contains("\"1/3\""));
        ((ViewPager) d.current().findViewById(R.id.vp_pager)).setCurrentItem(2);
        d.exec("wait 1000");
        assertTrue(d.exec("screen").contains("\"3/3\""));
        d.exec("tap ivClose");
        assertTrue(d.current() instanceof MainNewActivity);

        assertTrue(d.exec("tap tvMsg").contains("toast: 文案已经复制到剪切板"));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(post.getMsg(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Cleared so that the later check shows saving copies the text again.
        clip.clearPrimaryClip();

        // saving asks for the storage permission first, and saves nothing until it is granted
        assertTrue(d.exec("tap llSave").contains("act=android.content.pm.action.REQUEST_PERMISSIONS"));
        d.exec("tap allow");
        assertTrue(d.current() instanceof MainNewActivity);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(d.current()).getLastRequestedPermission().requestedPermissions[0]);
        // The first tap only requested permission, so nothing was copied yet.
        assertFalse(clip.hasPrimaryClip());
        until(d.exec("tap llSave"), "toast: 图片下载完成");
        assertTrue(d.exec("screen").contains("图片下载完成,文案已复制到剪切板"));
        assertEquals(post.getMsg(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // One file per picture URL in the post: 3.
        assertEquals(3, saved().length);
        d.exec("tap tvSure");

        d.exec("tap 朋友圈视频");
        d.exec("wait 2000");
        d.exec("tap ivCover");
        assertTrue(d.current() instanceof VideoPlayerActivity);
        // The player shows the video URL with the percent-encoded name decoded.
        assertTrue(d.exec("screen").contains("▶ " + base + "v视频.mp4"));
        d.exec("back");
        // Saving the video downloads it into the same folder.
        until(d.exec("tap llSave"), "toast: 视频下载完成");
        assertTrue(d.exec("screen").contains("下载完成,视频已下载到相册"));
        // progress before the end, then 100%
        assertTrue(ShadowLog.getLogsForTag("chat--> ").stream().anyMatch(l -> l.msg.matches("下载中： [1-9]\\d?%")));
        assertTrue(ShadowLog.getLogsForTag("chat--> ").stream().anyMatch(l -> l.msg.equals("下载中： 100%")));
        File video = null;
        // Keeps the last .mp4 found; its size must equal the 100000 bytes served.
        for (File f : saved()) {
            video = f.getName().endsWith(".mp4") ? f : video;
        }
        assertEquals(100000, video.length());
    }

    @Test
    public void nonMemberIsSentToVipFromPicturesTextAndSaves() throws Exception {
        // No expiry argument: a non-member.
        String name = user("13900000711");
        friends(name);
        // Storage permission is granted up front, so only membership can block the saves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each of the three paid actions must send the user to VipActivity.
        for (String view : new String[] {"ivPic", "tvMsg", "llSave"}) {
            d.exec("tap " + view);
            assertTrue(view, d.current() instanceof VipActivity);
            d.exec("back");
        }
        // there WeChat pay orders and hands the PayReq to the phone's WeChat, which never pays
        d.exec("tap ivPic");
        d.exec("tap tvPay");
        String out = d.exec("tap ivWxPay") + d.exec("wait 1500");
        assertTrue(out, out.contains("now: outside the app") && !out.contains("请先安装微信"));
        assertEquals("com.tencent.mm", d.front().getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(d.front().getExtras());
        JSONObject order = rows("pay_order", "user", name).getJSONObject(0);
        // The PayReq sent out carries the server's order number with a wx prefix as its prepay id.
        assertEquals("wx" + order.getString("order_no"), req.prepayId);
        d.exec("back");
        assertTrue(d.current() instanceof VipActivity);
        // Coming back without paying leaves the order NOTPAY and the user not a member.
        assertEquals("NOTPAY", rows("pay_order", "user", name).getJSONObject(0).getString("state"));
        assertFalse(UserInfoManger.isVip());
        d.exec("back");
        d.exec("tap 朋友圈视频");
        d.exec("wait 2000");
        // The video save is blocked the same way, and the folder stays empty.
        d.exec("tap llSave");
        assertTrue(d.current() instanceof VipActivity);
        d.exec("back");
        d.exec("wait 1000");
        assertEquals(0, saved().length);
    }
}
