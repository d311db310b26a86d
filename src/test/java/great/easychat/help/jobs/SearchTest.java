package great.easychat.help.jobs;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.qianxinyao.analysis.jieba.keyword.Keyword;

import great.easychat.help.R;
import great.easychat.help.SearchActivity;
import great.easychat.help.SearchAdapter;
import great.easychat.help.Server;
import great.easychat.help.bean.SearchListBean;
import great.easychat.help.bean.SearchMsgBean;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.device.Device;
import great.easychat.help.http.HttpReposity;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.WordHelper;
import great.easychat.help.viewModel.SearchHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** Phrase search and the phrases tab, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchTest {

    @After
    public void reset() {
        UserInfoManger.update(new UserInfoBean());
    }

    static HttpReposity repo() {
        return ReposityManager.get().getRepo(HttpReposity.class);
    }

    static JSONArray rows(String table, String field, String value) {
        String where = "[[" + JSON.toJSONString(field) + ", \"=\", " + JSON.toJSONString(value) + "]]";
        return JSON.parseObject(Server.await(repo().getData("YOUR_APP_KEY", table, "and", "1", "200", "1", where)))
                .getJSONObject("data").getJSONArray("list");
    }

    /** A fresh non-member account, logged in from the app's start; ends on the phrases tab. */
    static Device startOnPhrasesTab() throws Exception {
        Server.start();
        String name = "16" + String.valueOf(System.nanoTime()).substring(4, 13);
        JSONObject row = new JSONObject();
        row.put("userName", name);
        row.put("psd", "123456");
        row.put("device_id", name);
        row.put("invite_code", name.substring(5));
        row.put("vip_expiration_time", "2024-01-01 00:00:00");
        row.put("isCharge", "0");
        row.put("coin", 0);
        Server.await(repo().addDataItemCheck("YOUR_APP_KEY", "uesr_info_new", "userName", row.toJSONString()));
        Device d = new Device();
        String out = d.launch() + d.exec("wait 1000") + d.exec("tap 同意") + d.exec("wait 1000");
        d.exec("type etUserId " + name);
        d.exec("type etPassWord 123456");
        out += d.exec("tap btn_login") + d.exec("wait 2000");
        assertTrue(out, out.contains("now: great.easychat.help.activity.MainNewActivity"));
        d.exec("tap ivClose");
        d.exec("tap rbData");
        d.exec("wait 500");
        d.exec("shot /dev/null"); // the pager scrolls while drawn
        return d;
    }

    private static SearchAdapter adapter(Device d, int list) {
        return (SearchAdapter) ((RecyclerView) d.current().findViewById(list)).getAdapter();
    }

    private static String chats(SearchAdapter adapter) {
        StringBuilder b = new StringBuilder();
        for (SearchListBean row : adapter.getData()) {
            b.append(row.getTitle().isEmpty() ? row.getChatContent() : "#" + row.getTitle()).append(' ');
        }
        return b.toString().trim();
    }

    private static String clip() {
        ClipboardManager c = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return c.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void searchShowsMarkedSpeakerRowsMasksForNonMembersCopiesAndLogs() throws Exception {
        Device d = startOnPhrasesTab();
        d.exec("tap btnSearch");
        assertTrue(d.current() instanceof SearchActivity);
        assertTrue(d.exec("tap tvSearch").contains("toast: 请输入关键词"));
        d.exec("type etSearch 在吗@");
        assertTrue(d.exec("tap tvSearch").contains("toast: 不支持特殊字符"));
        d.exec("type etSearch  在吗，有事 ");
        d.exec("tap tvSearch");
        d.exec("wait 1500");
        SearchAdapter adapter = adapter(d, R.id.rcvSearch);
        assertEquals("#开场白 女:在吗，有事找你 男:你说，我听着 女:帮我挑个礼物 男:送给谁的，男生的话我可要吃醋了", chats(adapter).replace(" null", ""));
        String screen = d.exec("screen");
        assertTrue(screen, screen.contains("tvTitle AppCompatTextView \"开场白\""));
        assertTrue(screen, screen.contains("tvChat AppCompatTextView \"你说，我听着\"") && screen.contains("\"复制\""));
        assertTrue(screen, screen.contains("tvChat AppCompatTextView \"" + "送给谁的，男生的话我可要吃醋了".replaceAll(".", "*") + "\"") && screen.contains("\"查看\""));
        RecyclerView list = d.current().findViewById(R.id.rcvSearch);
        TextView marked = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvChat);
        Spanned text = (Spanned) marked.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("在吗，有事", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        assertTrue(d.exec("tap 复制").contains("toast: 复制成功！"));
        assertEquals("你说，我听着", clip());
        d.exec("tap 查看");
        assertTrue(d.exec("screen").contains("会员专享"));
        d.exec("tap tvOpenVip");
        assertEquals("VipActivity", d.current().getClass().getSimpleName());
        d.exec("back");
        d.exec("tap ******");
        assertTrue(d.exec("screen").contains("会员专享"));

        JSONObject log = rows("search_log", "search_msg", "在吗，有事 [在吗，有事]").getJSONObject(0);
        assertEquals(1, log.getIntValue("is_result"));
        assertEquals(UserInfoManger.getUserInfo().getUserName(), log.getString("uid"));
        assertEquals(1, rows("main_data", "joke_id", "J3002").size());

        d.exec("tap 再想想");
        String odd = "qzvx" + System.nanoTime() % 100000;
        d.exec("type etSearch " + odd);
        String none = d.exec("tap tvSearch") + d.exec("wait 1500");
        assertTrue(none, none.contains("toast: 无结果，换个关键词试试"));
        assertEquals(0, adapter.getData().size());
    }

    @Test
    public void unknownPhraseFallsBackToKeywordsDroppingTheLastUntilAHit() throws Exception {
        Server.start();
        for (int i = 0; i < 600 && WordHelper.getWords("周末") == null; i++) {
            Thread.sleep(200); // the app loads the analyzer in the background at its start
        }
        String phrase = "周末去爬山看日出";
        List<Keyword> words = WordHelper.getWords(phrase);
        assertTrue(words.toString(), words.size() >= 2);
        String first = words.get(0).getName();
        String id = "T8" + System.nanoTime();
        JSONObject joke = new JSONObject();
        joke.put("joke_id", id);
        joke.put("direc_name", "回" + id);
        joke.put("joke_name", "女：" + first);
        joke.put("joke_content", "男：" + first + "最好<br>女：" + id);
        Server.await(repo().addDataItem("YOUR_APP_KEY", "main_data", joke.toJSONString()));

        SearchHelper helper = new SearchHelper();
        MutableLiveData<SearchMsgBean> result = new MutableLiveData<>();
        helper.setSearchLiveData(result);
        helper.search(phrase);
        Server.idleUntil(() -> result.getValue() != null);
        assertEquals("[" + first + "]", result.getValue().getMsg().toString());
        assertTrue(result.getValue().getResult(), result.getValue().getResult().contains(id));

        result.setValue(null);
        helper.search("无从查起" + id);
        Server.idleUntil(() -> result.getValue() != null);
        assertNull(result.getValue().getMsg());
        assertEquals("查询无数据", result.getValue().getResult());
    }
}
