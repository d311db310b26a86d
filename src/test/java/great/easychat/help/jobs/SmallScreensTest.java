package great.easychat.help.jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quararen.frame.mvvm.architecture.ReposityManager;

import great.easychat.help.R;
import great.easychat.help.Server;
import great.easychat.help.SuggestActivity;
import great.easychat.help.WebActivity;
import great.easychat.help.activity.AboutMeActivity;
import great.easychat.help.activity.PermissonSettingActivity;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.device.Device;
import great.easychat.help.http.HttpReposity;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;
import great.easychat.help.viewModel.SplashViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.UUID;

/** Small screens: suggestion, about, permission settings; and the account helpers of these jobs' tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmallScreensTest {

    static HttpReposity repo() {
        return ReposityManager.get().getRepo(HttpReposity.class);
    }

    /** Makes a fresh account with the given fields (name, value, ...) on the server; returns its row. */
    static JSONObject account(Object... fields) {
        Server.start();
        String name = "15" + String.valueOf(System.nanoTime()).substring(4, 13);
        JSONObject row = new JSONObject();
        row.put("device_id", UUID.randomUUID().toString());
        row.put("invite_code", UUID.randomUUID().toString().substring(0, 8));
        row.put("invited_code", "");
        row.put("vip_expiration_time", "2024-01-01 00:00:00");
        row.put("isCharge", "0");
        row.put("weixin_name", "");
        row.put("weixin_id", "");
        row.put("coin", 0);
        row.put("open_permiss", 0);
        row.put("userName", name);
        row.put("psd", "111111");
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        Server.await(repo().addDataItemCheck("YOUR_APP_KEY", "uesr_info_new", "userName", row.toJSONString()));
        return row;
    }

    /** A fresh account (see account), logged in as the login screen does. */
    static UserInfoBean login(Object... fields) {
        UserInfoManger.currentTime = System.currentTimeMillis();
        String name = account(fields).getString("userName");
        SplashViewModel vm = new SplashViewModel(RuntimeEnvironment.getApplication(), null);
        vm.login(name, "111111");
        Server.idleUntil(() -> vm.getLoginLiveData().getValue() != null);
        UserInfoManger.update(vm.getLoginLiveData().getValue());
        return UserInfoManger.getUserInfo();
    }

    /** The server's rows of a table whose field equals the value. */
    static JSONArray rows(String table, String field, String value) {
        String where = "[[\"" + field + "\", \"=\", \"" + value + "\"]]";
        String answer = Server.await(repo().getData("YOUR_APP_KEY", table, "and", "1", "200", "1", where));
        return JSON.parseObject(answer).getJSONObject("data").getJSONArray("list");
    }

    static Device open(Class<? extends Activity> screen) throws Exception {
        Server.start();
        Device d = new Device();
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
    }

    @Test
    public void permissionsListTheirStatesAndOpenSettingsAndPages() throws Exception {
        Device d = open(PermissonSettingActivity.class);
        String screen = d.exec("screen");
        assertTrue(screen, screen.contains("允许查看电话信息") && screen.contains("允许使用文件存储和访问功能"));
        assertTrue(screen, screen.contains("去设置"));
        String out = d.exec("tap 允许查看电话信息");
        assertTrue(out, d.exec("screen").contains("outside the app"));
        d.exec("back");
        d.exec("tap llPro");
        assertTrue(d.current() instanceof WebActivity);
        assertEquals("http://www.appsite.example/template/default/mobile/chat_reg.htm", d.current().getIntent().getStringExtra("web_url"));
        assertTrue(d.exec("screen").contains("用户注册协议"));
        d.exec("back");
        d.exec("tap llpri");
        assertTrue(d.exec("screen").contains("隐私协议"));
    }
}
