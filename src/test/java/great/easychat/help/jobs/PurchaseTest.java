/*
 * Drives the VIP and course purchase screens through Robolectric activity builders. login must run
 * first: it makes a fresh user row on the server and logs it in through SplashViewModel, which
 * fills UserInfoManger's user and config that the screens read, and sets the http and user fields
 * that the other helpers need. The pump step advances the paused main looper in 50 ms steps and
 * sleeps real time between them, so network answers off the main thread can arrive. find searches
 * every window, so dialogs and pop-ups count as well as activities. Pay results are made up and
 * handed to WXPayEntryActivity, and server state is checked or changed through HttpReposity on
 * pay_order and uesr_info_new.
 */
package great.easychat.help.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.mm.opensdk.modelpay.PayResp;

import great.easychat.help.R;
import great.easychat.help.Server;
import great.easychat.help.activity.DetailClassActivity;
import great.easychat.help.activity.VipActivity;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.http.HttpReposity;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.viewModel.SplashViewModel;
import great.easychat.help.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** Issue 9: VIP purchase, courses and their player, payment results; payment ends unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PurchaseTest {

    /**
     * The app key passed on every repository call in these tests.
     */
    private static final String KEY = "YOUR_APP_KEY";
    private HttpReposity http;
    private String user;

    /** A fresh account for the run, logged in as LoginActivity does. */
    private void login(String classPer) {
        Server.start();
        http = ReposityManager.get().getRepo(HttpReposity.class);
        // The last eight digits of nanoTime, without padding, give each run its own user. For
        // example, 123456789012 gives "19956789012".
        user = "199" + (System.nanoTime() % 100000000L);
        // The expiry is in the past and classPer lists bought course ids, comma-separated as in
        // "101,666".
        Server.await(http.addDataItem(KEY, "uesr_info_new", "{\"userName\":\"" + user + "\",\"psd\":\"pw\",\"device_id\":\"d" + user
                + "\",\"vip_expiration_time\":\"2024-01-01 00:00:00\",\"isCharge\":\"0\",\"classPer\":\"" + classPer + "\"}"));
        SplashViewModel vm = new SplashViewModel(RuntimeEnvironment.getApplication(), null);
        UserInfoBean[] got = new UserInfoBean[1];
        // observeForever delivers LiveData without a lifecycle owner. The array holds the answer
        // the lambda receives.
        vm.getLoginLiveData().observeForever(b -> got[0] = b);
        vm.login(user, "pw");
        Server.idleUntil(() -> got[0] != null);
        UserInfoManger.update(got[0]);
        // The config is fetched only after the login answer has been stored in UserInfoManger.
        vm.getHostConfigLiveData().observeForever(c -> UserInfoManger.config = c);
        vm.getConfig();
        Server.idleUntil(() -> UserInfoManger.config != null);
    }

    private static void pump(long ms) {
        // Each 50 ms of looper time costs a real 20 ms sleep, which gives other threads time. For
        // example, pump(300) runs six steps, about 120 ms of real time.
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The visible view with this id in the topmost window that has one. */
    private static View find(int id) {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        // Walks the windows from the last registered to the first, so a dialog added after its
        // activity is found first. Views that are not shown are skipped.
        for (int i = names.length - 1; i >= 0; i--) {
            View v = g.getRootView(names[i]).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The message of the dialog in front, once one shows. */
    private static String dialog() {
        // Waits up to 300 pumps of 50 ms for a confirm button. The message is read from the same
        // window as that button, and null comes back if none appears.
        for (int i = 0; i < 300 && find(R.id.tvSure) == null; i++) {
            pump(50);
        }
        View sure = find(R.id.tvSure);
        return sure == null ? null : ((TextView) sure.getRootView().findViewById(R.id.tvContent)).getText().toString();
    }

    private static String toast() {
        // Returns the latest toast even if it appeared before this call, so a caller that wants a
        // new one resets ShadowToast first.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            pump(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        View v = find(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static void tap(int id) {
        // find returns null when no shown view has the id, so tapping a hidden view fails with
        // NullPointerException.
        find(id).performClick();
        pump(300);
    }

    /** The pay answer as WeChat hands it to WXPayEntryActivity. */
    private static Activity wechatAnswers(int errCode) throws Exception {
        // The extras copy the fields WeChat's SDK sends, and the checksum is computed by the SDK's
        // helper from the content, SDK version and package. The tests use errCode 0, -1 and -2 and
        // expect the success, failure and cancel dialogs.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=x";
        int sdk = 0x28000000;
        String pkg = "com.tencent.mm";
        Intent intent = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg).putExtra("_wxapi_command_type", 5)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, pkg));
        Activity a = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        pump(300);
        return a;
    }

    private Map<?, ?> order(String type) {
        String res = Server.await(http.getUserInfo(KEY, "pay_order", "and",
                "[[\"user\", \"=\", \"" + user + "\"],[\"type\", \"=\", \"" + type + "\"]]"));
        // The inner data field may arrive as a map or as JSON text, and both are turned into a
        // map.
        Map<?, ?> data = (Map<?, ?>) JSON.parseObject(res).getJSONObject("data");
        return (Map<?, ?>) data.get("data") instanceof Map ? (Map<?, ?>) data.get("data") : JSON.parseObject(String.valueOf(data.get("data")));
    }

    private void serverSets(String json) {
        // Changes the user's server row. The tests use it to make the server show the purchase
        // before a made-up success answer arrives.
        Server.await(http.freeUpdate(KEY, "uesr_info_new", "and", json, "[[\"userName\", \"=\", \"" + user + "\"]]"));
    }

    @Test
    public void vipScreenShowsPricesTiersCountdownAndGrid() {
        login("");
        Activity a = Robolectric.buildActivity(VipActivity.class).setup().get();
        pump(1500);
        assertEquals(Arrays.asList("月度会员", "30", "4.29/天", "年度会员", "98", "1.63/天", "终身会员", "198", "0.01/天"),
                Arrays.asList(text(R.id.tvVip1), text(R.id.tvPrice1), text(R.id.tvDay1), text(R.id.tvVip2), text(R.id.tvPrice2),
                        text(R.id.tvDay2), text(R.id.tvVip3), text(R.id.tvPrice3), text(R.id.tvDay3)));
        // The first tier is selected on opening. Choosing the third sets type 3003 and moves the
        // selection.
        assertTrue(find(R.id.llOne).isSelected());
        tap(R.id.llThree);
        assertEquals(3003, ((VipActivity) a).getType());
        assertTrue(find(R.id.llThree).isSelected() && !find(R.id.llOne).isSelected());
        // The third tier's countdown reads as hours, minutes and seconds, two digits each.
        assertTrue(text(R.id.tvTip3).matches("限时：\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(8, ((RecyclerView) find(R.id.rcvSvip)).getAdapter().getItemCount());
        assertTrue(((TextView) ((android.view.ViewGroup) find(R.id.marqueeView)).getChildAt(0)).getText().toString()
                .matches("用户.*前购买了.*会员"));
    }

    @Test
    public void vipPaymentAsksForAnOrderAndEndsUnpaid() {
        login("");
        Robolectric.buildActivity(VipActivity.class).setup();
        pump(1500);
        tap(R.id.llTwo);
        tap(R.id.tvPay);
        tap(R.id.ivWxPay);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        tap(R.id.tvPay);
        tap(R.id.ivAlipay);
        String msg = dialog();
        // The pay_order row for type "2002", the order made after choosing llTwo, stays NOTPAY.
        assertEquals("NOTPAY", order("2002").get("state"));
        // The dialog may show any of these cancel, processing, duplicate or failure messages.
        assertTrue(msg, Arrays.asList("支付已取消", "订单正在处理中，请刷新重试", "重复请求", "支付失败，请重试！").contains(msg));
        assertFalse(UserInfoManger.isVip());
    }

    @Test
    public void wechatPayAnswerGivesTheResult() throws Exception {
        login("");
        ActivityController<VipActivity> c = Robolectric.buildActivity(VipActivity.class).setup();
        pump(1000);
        // A cancel answer makes WXPayEntryActivity finish at once and shows the cancel dialog over
        // the VIP screen.
        assertTrue(wechatAnswers(-2).isFinishing());
        assertEquals("取消支付", dialog());
        tap(R.id.tvSure);
        wechatAnswers(-1);
        assertEquals("支付失败", dialog());
        tap(R.id.tvSure);
        assertFalse(UserInfoManger.isVip());
        // The user's row is made VIP before the success answer, and the success path reads it back
        // into UserInfoManger.
        serverSets("{\"vip_expiration_time\":\"2099-01-01 00:00:00\"}");
        wechatAnswers(0);
        pump(1000);
        assertEquals("成功开通了会员！", dialog());
        assertTrue(UserInfoManger.isVip());
        tap(R.id.tvSure);
        // Closing the success dialog also finishes the VIP screen.
        assertTrue(c.get().isFinishing());
    }

    private DetailClassActivity course(String name) {
        DetailClassActivity a = Robolectric.buildActivity(DetailClassActivity.class, new Intent().putExtra("class", name)).setup().get();
        pump(2000);
        return a;
    }

    private static View row(int i) {
        // Returns null when the position has not been laid out.
        return ((RecyclerView) find(R.id.rcvClass)).getLayoutManager().findViewByPosition(i);
    }

    private static String player() {
        // The player's first child shows the playing file's name.
        return ((TextView) ((SuperPlayerView) find(R.id.videoVideo)).getChildAt(0)).getText().toString();
    }

    @Test
    public void courseOpensOnItsCatalogueAndANonBuyerGetsTheTrialOnly() {
        login("");
        DetailClassActivity a = course("聊天开场30招");
        assertEquals("聊天开场30招", text(R.id.tvTitle));
        assertEquals("￥29.9", text(R.id.tvPrice));
        assertEquals("￥199", text(R.id.tvAllPrice));
        assertEquals("购买课程", text(R.id.tvVip));
        // The course opens on pager page 1, its catalogue.
        assertEquals(1, ((ViewPager) find(R.id.vpClass)).getCurrentItem());
        assertTrue(((TextView) a.findViewById(R.id.tvTip)).getText().toString().startsWith("从零学会自然地开启一段聊天"));
        RecyclerView list = (RecyclerView) find(R.id.rcvClass);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("第一课 为什么你的开场白没人回", ((TextView) row(0).findViewById(R.id.tv_comment_text)).getText().toString());
        assertEquals("音频", ((TextView) row(2).findViewById(R.id.tvState)).getText().toString());
        // A non-buyer sees a trial mark on lesson 1 and a lock on lesson 2.
        assertTrue(row(0).findViewById(R.id.tvTry).isShown() && !row(0).findViewById(R.id.ivLock).isShown());
        assertTrue(row(1).findViewById(R.id.ivLock).isShown() && !row(1).findViewById(R.id.tvTry).isShown());
        assertTrue(player().startsWith("▶ 第一课 为什么你的开场白没人回.mp4"));
        int playing = a.getResources().getColor(R.color.tryClass);
        // The playing lesson's title uses the tryClass color and the others do not.
        assertEquals(playing, ((TextView) row(0).findViewById(R.id.tv_comment_text)).getCurrentTextColor());
        assertNotEquals(playing, ((TextView) row(1).findViewById(R.id.tv_comment_text)).getCurrentTextColor());

        // Tapping a locked lesson opens the payment panel and leaves lesson 1 playing.
        row(1).performClick();
        pump(300);
        assertNotNull(find(R.id.ivAlipay));
        assertTrue(player().contains("第一课"));
        // Cleared so toast() waits for the failure toast rather than one shown earlier.
        ShadowToast.reset();
        tap(R.id.ivAlipay);
        assertEquals("支付失败", toast());
        // The course order uses type "101", which is the id this course is listed under in
        // classPer.
        assertEquals("NOTPAY", order("101").get("state"));
        assertEquals("购买课程", text(R.id.tvVip));
    }

    @Test
    public void backgroundPlayFollowsTheSwitch() {
        login("");
        ActivityController<DetailClassActivity> c = Robolectric.buildActivity(DetailClassActivity.class,
                new Intent().putExtra("class", "聊天开场30招")).setup();
        pump(2000);
        SuperPlayerView v = c.get().findViewById(R.id.videoVideo);
        // While the float box is on, a pause and resume leave the video playing.
        c.pause().resume();
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, v.getPlayerState());
        ((CheckBox) c.get().findViewById(R.id.cbFloat)).setChecked(false);
        c.pause();
        assertEquals(SuperPlayerDef.PlayerState.PAUSE, v.getPlayerState());
        // Turning the box off makes the next pause stop the video, and "float_play" is saved as
        // false.
        assertFalse(com.quararen.ut.SpUtil.get("config").readBoolean("float_play", true));
    }

    @Test
    public void aBuyerPlaysEveryLessonAndBuyingUnlocksTheCourse() throws Exception {
        // A classPer of "101" makes this user a buyer of the first course.
        login("101");
        course("聊天开场30招");
        assertEquals("已购买", text(R.id.tvVip));
        assertFalse(find(R.id.tvVip).isEnabled());
        assertEquals("开通", text(R.id.tvRecharge));
        assertFalse(row(1).findViewById(R.id.ivLock).isShown() || row(1).findViewById(R.id.tvTry).isShown());
        row(2).performClick();
        pump(300);
        assertTrue(player().startsWith("▶ 第三课"));
        // The expected color has full alpha ORed in before it is compared with the text color.
        assertEquals(0xFF000000 | row(2).getResources().getColor(R.color.tryClass),
                ((TextView) row(2).findViewById(R.id.tv_comment_text)).getCurrentTextColor());

        course("约会邀约全攻略");
        assertEquals("购买课程", text(R.id.tvVip));
        tap(R.id.tvRecharge);
        tap(R.id.ivWxPay);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // The server adds course 666 before the made-up WeChat success. The dialog then reports
        // the unlock and the screen shows the course as bought.
        serverSets("{\"classPer\":\"101,666\"}");
        wechatAnswers(0);
        pump(1000);
        assertEquals("成功解锁了课程！", dialog());
        tap(R.id.tvSure);
        pump(1500);
        assertEquals("已购买", text(R.id.tvVip));
        assertEquals("已开通", text(R.id.tvRecharge));
        assertFalse(row(1).findViewById(R.id.ivLock).isShown());
    }
}
