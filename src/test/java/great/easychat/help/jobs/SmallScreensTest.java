/*
 * Tests the suggestion, about and permission screens, streams bound to a screen's lifecycle,
 * update download and notification routing. It also provides static helpers that other tests
 * import: account makes a user row on the stub server, login signs in through SplashViewModel,
 * rows queries a table, start drives consent and login on a Device, and config with newVersion
 * rewrites the shared app_config row. Tests that change the config restore SEED_CONFIG in finally,
 * because every later launch reads that row.
 */
package great.easychat.help.jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quararen.frame.mvvm.architecture.ReposityManager;

import great.easychat.help.R;
import great.easychat.help.Server;
import great.easychat.help.SplashActivity;
import great.easychat.help.SuggestActivity;
import great.easychat.help.TestActivity;
import great.easychat.help.WebActivity;
import great.easychat.help.WebUrlActivity;
import great.easychat.help.activity.AboutMeActivity;
import great.easychat.help.activity.MainNewActivity;
import great.easychat.help.activity.PermissonSettingActivity;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.device.Device;
import great.easychat.help.http.HttpReposity;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;
import great.easychat.help.viewModel.SplashViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import io.reactivex.subjects.PublishSubject;
import stubserver.StubServer;

/** Small screens: suggestion, about, permission settings; and the account helpers of these jobs' tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmallScreensTest {

    static HttpReposity repo() {
        // Every server call in these helpers goes through this repository.
        return ReposityManager.get().getRepo(HttpReposity.class);
    }

    /** Makes a fresh account with the given fields (name, value, ...) on the server; returns its row. */
    static JSONObject account(Object... fields) {
        Server.start();
        // "15" plus nine digits from nanoTime gives an 11-digit name; for example, nanoTime
        // 123456789012 gives 456789012 and so "15456789012".
        String name = "15" + String.format("%09d", System.nanoTime() % 1000000000L);
        JSONObject row = new JSONObject();
        row.put("device_id", UUID.randomUUID().toString());
        row.put("invite_code", UUID.randomUUID().toString().substring(0, 8));
        row.put("invited_code", "");
        // loginNonMember relies on these defaults giving an account that is not a member.
        row.put("vip_expiration_time", "2024-01-01 00:00:00");
        row.put("isCharge", "0");
        row.put("weixin_name", "");
        row.put("weixin_id", "");
        row.put("coin", 0);
        row.put("open_permiss", 0);
        row.put("userName", name);
        row.put("psd", "111111");
        // The fields come as name and value pairs that override the defaults, so an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        // The row goes into uesr_info_new, passing userName to the check call, and await blocks
        // until the server answers.
        Server.await(repo().addDataItemCheck("YOUR_APP_KEY", "uesr_info_new", "userName", row.toJSONString()));
        return row;
    }

    /** A fresh account (see account), logged in as the login screen does. */
    static UserInfoBean login(Object... fields) {
        UserInfoManger.currentTime = System.currentTimeMillis();
        String name = account(fields).getString("userName");
        SplashViewModel vm = new SplashViewModel(RuntimeEnvironment.getApplication(), null);
        vm.login(name, "111111");
        // Login answers through live data, so the test polls until a value arrives and then stores
        // it as the current user.
        Server.idleUntil(() -> vm.getLoginLiveData().getValue() != null);
        UserInfoManger.update(vm.getLoginLiveData().getValue());
        return UserInfoManger.getUserInfo();
    }

    /** The server's rows of a table whose field equals the value. */
    static JSONArray rows(String table, String field, String value) {
        // The filter is a JSON array with both strings escaped, so content and x give [["content",
        // "=", "x"]].
        String where = "[[" + JSON.toJSONString(field) + ", \"=\", " + JSON.toJSONString(value) + "]]";
        String answer = Server.await(repo().getData("YOUR_APP_KEY", table, "and", "1", "200", "1", where));
        // The matching rows sit under data.list in the answer.
        return JSON.parseObject(answer).getJSONObject("data").getJSONArray("list");
    }

    static Device open(Class<? extends Activity> screen) throws Exception {
        Server.start();
        Device d = new Device();
        // The screen opens directly, with no launch, consent or login.
        d.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        return d;
    }

    @Test
    public void suggestionIsSentAndEmptyOneRefused() throws Exception {
        Device d = open(SuggestActivity.class);
        assertTrue(d.exec("tap btnSubmit").contains("toast: 请输入您的建议"));
        assertTrue(d.current() instanceof SuggestActivity);
        String text = "建议" + System.nanoTime();
        d.exec("type etSuggest " + text);
        String out = d.exec("tap btnSubmit");
        out += d.exec("wait 1000");
        assertTrue(out, out.contains("toast: 提交成功"));
        // A successful submit closes the screen, and the stored row records the app's version
        // name.
        assertFalse(d.current() instanceof SuggestActivity);
        JSONObject row = rows("suggest_data", "content", text).getJSONObject(0);
        assertEquals(Util.getAppVersionName(RuntimeEnvironment.getApplication()), row.getString("version_name"));
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        Device d = open(AboutMeActivity.class);
        Activity about = d.current();
        assertTrue(about instanceof AboutMeActivity);
        String want = about.getString(R.string.app_name) + " v" + Util.getAppVersionName(about);
        assertEquals(want, ((TextView) about.findViewById(R.id.tvAppName)).getText().toString());
        assertTrue(d.exec("screen").contains("关于我们"));
        // The window of the about screen must have FLAG_SECURE set.
        assertNotEquals(0, about.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void streamsBoundToAScreenEndAtTheirPauseOrStop() {
        Server.start();
        ActivityController<AboutMeActivity> c = Robolectric.buildActivity(AboutMeActivity.class).setup();
        PublishSubject<String> untilPause = PublishSubject.create();
        PublishSubject<String> untilStop = PublishSubject.create();
        // Each stream's subscription is cut when its screen reaches the given lifecycle event.
        untilPause.compose(c.get().<String>bindUntilEvent(Lifecycle.Event.ON_PAUSE)).subscribe();
        untilStop.compose(c.get().<String>bindUntilEvent(Lifecycle.Event.ON_STOP)).subscribe();
        // Pausing cuts only the pause-bound stream, and stopping cuts the other one.
        c.pause();
        assertFalse(untilPause.hasObservers());
        assertTrue(untilStop.hasObservers());
        c.stop();
        assertFalse(untilStop.hasObservers());
    }

    @Test
    public void permissionsListTheirStatesAndOpenSettingsAndPages() throws Exception {
        Device d = open(PermissonSettingActivity.class);
        String screen = d.exec("screen");
        assertTrue(screen, screen.contains("允许查看电话信息") && screen.contains("允许使用文件存储和访问功能"));
        assertTrue(screen, screen.contains("去设置"));
        String out = d.exec("tap 允许查看电话信息");
        // Tapping a permission row leaves the app, and the device reports this as "outside the
        // app".
        assertTrue(out, d.exec("screen").contains("outside the app"));
        d.exec("back");
        d.exec("tap llPro");
        assertTrue(d.current() instanceof WebActivity);
        // The agreement link opens WebActivity with its address in the web_url extra.
        assertEquals("http://www.appsite.example/template/default/mobile/chat_reg.htm", d.current().getIntent().getStringExtra("web_url"));
        assertTrue(d.exec("screen").contains("用户注册协议"));
        d.exec("back");
        d.exec("tap llpri");
        assertTrue(d.exec("screen").contains("隐私协议"));
    }

    /** From the start: consent, then login as a fresh account; returns what the device printed. */
    static String start(Device d) throws Exception {
        String name = account().getString("userName");
        String out = d.launch() + d.exec("wait 500") + d.exec("tap 同意") + d.exec("wait 1500");
        d.exec("type etUserId " + name);
        d.exec("type etPassWord 111111");
        out += d.exec("tap btn_login");
        // The loop polls up to 20 × 500 ms until the main screen shows or an intent leaves the
        // app, as the forced update does.
        for (int i = 0; i < 20 && !(d.current() instanceof MainNewActivity) && !out.contains("outside the app"); i++) {
            out += d.exec("wait 500");
        }
        return out;
    }

    /** Sets the app's config row on the server; the update tests put it back. */
    static void config(String json) {
        Server.start();
        // Only app_config rows whose config_type is easychat_help are updated.
        Server.await(repo().freeUpdate("YOUR_APP_KEY", "app_config", "and", json, "[[\"config_type\", \"=\", \"easychat_help\"]]"));
    }

    /**
     * This is the config that the update tests restore after they change it.
     */
    static final String SEED_CONFIG = "{\"version\":1,\"is_force_update\":0,\"version_content\":\"\",\"downUrl\":\"http://cdn.app.example/apk/easychat_help.apk\"}";

    /** A package file the server serves for this run; returns its bytes and sets the config to it. */
    static byte[] newVersion(int version, int force) throws Exception {
        // 300000 random bytes make the download report several progress steps and make the byte
        // comparison meaningful.
        byte[] apk = new byte[300000];
        new Random().nextBytes(apk);
        // FileProvider keeps its roots (an earlier test's data dir) for the JVM; each test has its own
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Files.createDirectories(StubServer.FILES);
        Path file = Files.write(StubServer.FILES.resolve("u" + System.nanoTime() + ".apk"), apk);
        file.toFile().deleteOnExit();
        // downUrl points at the stub server's base address, taken from the easychat.server
        // property, followed by /files/ and the file name.
        config("{\"version\":" + version + ",\"is_force_update\":" + force + ",\"version_content\":\"新版本" + version
                + "\",\"downUrl\":\"" + System.getProperty("easychat.server") + "/files/" + file.getFileName() + "\"}");
        return apk;
    }

    /** The download's progress in percent, as the app logged it. */
    static List<Integer> progress() {
        List<Integer> p = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("chat--> ")) {
            // Only progress lines are kept; "onUpdateProgress--> 42%" gives 42.
            if (item.msg.startsWith("onUpdateProgress-->") && item.msg.endsWith("%")) {
                p.add(Integer.valueOf(item.msg.replaceAll(".* (\\d+)%$", "$1")));
            }
        }
        return p;
    }

    static void assertInstalled(String out, byte[] apk, int version) throws Exception {
        // Install is a VIEW intent on a content URI from the app's fileProvider, with the
        // package-archive MIME type.
        assertTrue(out, out.contains("outside the app: Intent { act=android.intent.action.VIEW dat=content://great.easychat.help.fileProvider/")
                && out.contains("typ=application/vnd.android.package-archive"));
        // The download lands in cache/update/<version>.apk and must match the served bytes
        // exactly.
        File got = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/" + version + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(got.toPath()));
        List<Integer> p = progress();
        // There must be more than two progress entries, the first below 100 and the last exactly
        // 100.
        assertTrue(p.toString(), p.size() > 2 && p.get(0) < 100 && p.get(p.size() - 1) == 100);
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedWithProgress() throws Exception {
        try {
            byte[] apk = newVersion(2, 0);
            Device d = new Device();
            String out = start(d);
            // A non-forced update shows a dialog with the version_content text, and tvSure starts
            // the download.
            assertTrue(out, d.current() instanceof MainNewActivity && d.exec("screen").contains("新版本2"));
            out = d.exec("tap tvSure") + d.exec("wait 1000");
            assertInstalled(out, apk, 2);
        } finally {
            config(SEED_CONFIG);
        }
    }

    @Test
    public void forcedUpdateStartsAtOnce() throws Exception {
        try {
            byte[] apk = newVersion(3, 1);
            Device d = new Device();
            String out = start(d) + d.exec("wait 1000");
            // A forced update shows no dialog and begins downloading straight after login.
            assertFalse(d.exec("screen").contains("新版本3"));
            assertInstalled(out, apk, 3);
        } finally {
            config(SEED_CONFIG);
        }
    }

    static Intent push(String extras) {
        // n_extras is itself a JSON string inside the message, so the extras are encoded twice.
        String msg = "{\"msg_id\":\"1\",\"rom_type\":2,\"n_title\":\"文章推送\",\"n_content\":\"点开看看\",\"n_extras\":" + JSON.toJSONString(extras) + "}";
        return new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("JMessageExtra", msg);
    }

    @Test
    public void notificationOpensArticleOrMainOrSplash() throws Exception {
        Device d = new Device();
        assertTrue(start(d), d.current() instanceof MainNewActivity);
        d.exec("tap ivClose");
        // Extras carrying code p1001 open that article in WebUrlActivity.
        String out = d.open(push("{\"code\":\"p1001\"}")) + d.exec("wait 1000");
        assertTrue(out, d.current() instanceof WebUrlActivity);
        assertTrue(d.exec("screen").contains("女生说“随便”时，她在想什么"));
        out = d.exec("back");
        assertTrue(out, d.current() instanceof MainNewActivity);
        // Empty extras leave the main screen in front.
        d.open(push(""));
        assertTrue(d.current() instanceof MainNewActivity);

        // With the main screen finished, a push goes to SplashActivity, which keeps the code as an
        // intent extra.
        com.quararen.ut.helper.ActivityManager.get().finishActivity(MainNewActivity.class);
        out = d.open(push("{\"code\":\"p1002\"}"));
        assertTrue(out, d.current() instanceof SplashActivity);
        assertEquals("p1002", d.current().getIntent().getStringExtra("code"));
    }
}
