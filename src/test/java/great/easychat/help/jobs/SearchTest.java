/*
 * Drives the app from launch through a Device harness, using commands such as tap, type, wait and
 * screen, and logs in as a fresh non-member. It then checks phrase search results, the marking of
 * the query, masking, copying, the log rows written to the stub server, the keyword fallback in
 * SearchHelper, the phrases tab's daily counter, sample and refresh, and tag shortcuts.
 * loginNonMember feeds startOnPhrasesTab, and adapter, chats and clip read state back from the
 * screens. Server rows are read with SmallScreensTest.rows, and the after-hook restores an empty
 * user.
 */
package great.easychat.help.jobs;

import static great.easychat.help.jobs.SmallScreensTest.account;
import static great.easychat.help.jobs.SmallScreensTest.repo;
import static great.easychat.help.jobs.SmallScreensTest.rows;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.qianxinyao.analysis.jieba.keyword.Keyword;

import great.easychat.help.R;
import great.easychat.help.SearchActivity;
import great.easychat.help.SearchAdapter;
import great.easychat.help.Server;
import great.easychat.help.bean.SearchListBean;
import great.easychat.help.bean.SearchMsgBean;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.device.Device;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/** Phrase search and the phrases tab, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchTest {

    @After
    public void reset() {
        // Login stores the user globally, so the next test needs it cleared.
        UserInfoManger.update(new UserInfoBean());
    }

    /** A fresh non-member account, logged in from the app's start; ends on the phrases tab. */
    static Device startOnPhrasesTab() throws Exception {
        Device d = loginNonMember();
        // ivClose is tapped on the main screen before the rbData tab is chosen.
        d.exec("tap ivClose");
        d.exec("tap rbData");
        d.exec("wait 500");
        d.exec("shot /dev/null"); // the pager scrolls while drawn
        return d;
    }

    /** A fresh non-member account (see SmallScreensTest.account) logged in from the app's start. */
    static Device loginNonMember() throws Exception {
        String name = account().getString("userName");
        Device d = new Device();
        // The device output is collected so that a failed assertion shows everything printed,
        // including the tap on the 同意 consent button.
        String out = d.launch() + d.exec("wait 1000") + d.exec("tap 同意") + d.exec("wait 1000");
        d.exec("type etUserId " + name);
        d.exec("type etPassWord 111111");
        out += d.exec("tap btn_login") + d.exec("wait 2000");
        // The device prints a "now:" line naming the current activity, and that line shows whether
        // login reached the main screen.
        assertTrue(out, out.contains("now: great.easychat.help.activity.MainNewActivity"));
        return d;
    }

    private static SearchAdapter adapter(Device d, int list) {
        // The list is looked up by view id on whichever activity is current.
        return (SearchAdapter) ((RecyclerView) d.current().findViewById(list)).getAdapter();
    }

    private static String chats(SearchAdapter adapter) {
        StringBuilder b = new StringBuilder();
        for (SearchListBean row : adapter.getData()) {
            // Rows are flattened in the same way as in SearchRulesTest, joined by spaces; a null
            // chat content prints as "null", which callers strip with replace(" null", "").
            b.append(row.getTitle().isEmpty() ? row.getChatContent() : "#" + row.getTitle()).append(' ');
        }
        return b.toString().trim();
    }

    private static String clip() {
        ClipboardManager c = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 0 of the primary clip holds the copied text, so this throws if nothing has been
        // copied yet.
        return c.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void searchShowsMarkedSpeakerRowsMasksForNonMembersCopiesAndLogs() throws Exception {
        Device d = startOnPhrasesTab();
        d.exec("tap btnSearch");
        assertTrue(d.current() instanceof SearchActivity);
        // An empty query is refused with a toast, and a query with '@' is refused next.
        assertTrue(d.exec("tap tvSearch").contains("toast: 请输入关键词"));
        d.exec("type etSearch 在吗@");
        assertTrue(d.exec("tap tvSearch").contains("toast: 不支持特殊字符"));
        // The query has spaces before and after it, and the marked span checked below covers only
        // "在吗，有事", so they are trimmed.
        d.exec("type etSearch  在吗，有事 ");
        d.exec("tap tvSearch");
        d.exec("wait 1500");
        SearchAdapter adapter = adapter(d, R.id.rcvSearch);
        assertEquals("#开场白 女:在吗，有事找你 男:你说，我听着 女:帮我挑个礼物 男:送给谁的，男生的话我可要吃醋了", chats(adapter).replace(" null", ""));
        String screen = d.exec("screen");
        assertTrue(screen, screen.contains("tvTitle AppCompatTextView \"开场白\""));
        assertTrue(screen, screen.contains("tvChat AppCompatTextView \"你说，我听着\"") && screen.contains("\"复制\""));
        // A locked row shows one '*' per character of its text, together with a 查看 button.
        assertTrue(screen, screen.contains("tvChat AppCompatTextView \"" + "送给谁的，男生的话我可要吃醋了".replaceAll(".", "*") + "\"") && screen.contains("\"查看\""));
        RecyclerView list = d.current().findViewById(R.id.rcvSearch);
        // Position 0 is the search header, so position 2 is data row 1, the 女 line "在吗，有事找你",
        // which must carry exactly one colour span over the query.
        TextView marked = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvChat);
        Spanned text = (Spanned) marked.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("在吗，有事", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        // The first 复制 belongs to the free 男 row, and the clipboard gets its text without the
        // speaker prefix.
        assertTrue(d.exec("tap 复制").contains("toast: 复制成功！"));
        assertEquals("你说，我听着", clip());
        d.exec("tap 查看");
        assertTrue(d.exec("screen").contains("会员专享"));
        d.exec("tap tvOpenVip");
        assertEquals("VipActivity", d.current().getClass().getSimpleName());
        d.exec("back");
        // Tapping the masked text, matched here by its stars, opens the same 会员专享 dialog as 查看.
        d.exec("tap ******");
        assertTrue(d.exec("screen").contains("会员专享"));

        // The log row stores the query followed by its keywords in brackets, is_result 1 for a
        // hit, and the user name as uid.
        JSONObject log = rows("search_log", "search_msg", "在吗，有事 [在吗，有事]").getJSONObject(0);
        assertEquals(1, log.getIntValue("is_result"));
        assertEquals(UserInfoManger.getUserInfo().getUserName(), log.getString("uid"));
        // The phrase shown comes from main_data row J3002, which must exist exactly once.
        assertEquals(1, rows("main_data", "joke_id", "J3002").size());

        d.exec("tap 再想想");
        // The random suffix makes a query with no hits whose log row belongs to this run alone.
        String odd = "qzvx" + System.nanoTime() % 100000;
        d.exec("type etSearch " + odd);
        String none = d.exec("tap tvSearch") + d.exec("wait 1500");
        assertTrue(none, none.contains("toast: 无结果，换个关键词试试"));
        assertEquals(0, adapter.getData().size());
        // The log is written in the background, so the test polls until the row appears.
        Server.idleUntil(() -> rows("search_log", "search_msg", odd).size() == 1);
        assertEquals(0, rows("search_log", "search_msg", odd).getJSONObject(0).getIntValue("is_result"));
    }

    @Test
    public void unknownPhraseFallsBackToKeywordsDroppingTheLastUntilAHit() throws Exception {
        Server.start();
        // The loop waits at most 600 × 200 ms, which is two minutes.
        for (int i = 0; i < 600 && WordHelper.getWords("周末") == null; i++) {
            Thread.sleep(200); // the app loads the analyzer in the background at its start
        }
        String phrase = "周末去爬山看日出";
        List<Keyword> words = WordHelper.getWords(phrase);
        // At least two keywords are needed so that dropping the last one still leaves a shorter
        // query.
        assertTrue(words.toString(), words.size() >= 2);
        String first = words.get(0).getName();
        String id = "T8" + System.nanoTime();
        JSONObject joke = new JSONObject();
        joke.put("joke_id", id);
        joke.put("direc_name", "回" + id);
        joke.put("joke_name", "女：" + first);
        // The joke holds only the first keyword, so the full phrase misses and the search must
        // drop keywords down to [first] before it hits.
        joke.put("joke_content", "男：" + first + "最好<br>女：" + id);
        Server.await(repo().addDataItem("YOUR_APP_KEY", "main_data", joke.toJSONString()));

        SearchHelper helper = new SearchHelper();
        MutableLiveData<SearchMsgBean> result = new MutableLiveData<>();
        helper.setSearchLiveData(result);
        // The answer arrives asynchronously through the live data set above.
        helper.search(phrase);
        Server.idleUntil(() -> result.getValue() != null);
        assertEquals("[" + first + "]", result.getValue().getMsg().toString());
        assertTrue(result.getValue().getResult(), result.getValue().getResult().contains(id));

        // Clearing the value lets the next wait see only the new answer.
        result.setValue(null);
        helper.search("无从查起" + id);
        Server.idleUntil(() -> result.getValue() != null);
        // A phrase that matches nothing, even after the fallback, gives a null msg and the result
        // text "查询无数据".
        assertNull(result.getValue().getMsg());
        assertEquals("查询无数据", result.getValue().getResult());
    }

    @Test
    public void phrasesTabCounterBannerTagsSampleRefreshCopyAndGate() throws Exception {
        Device d = startOnPhrasesTab();
        // The counter is a Random seeded by the hash of today's date as yyyy-MM-dd, so
        // nextInt(218) gives a value from 0 to 217 that stays the same all day.
        int n = new Random(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).hashCode()).nextInt(218);
        String screen = d.exec("screen");
        assertTrue(screen, screen.contains("tvToday AppCompatTextView \"今日新增" + n + "条话术\"")
                && screen.contains("ivToolBanner") && screen.contains("\"挽回感情\"") && screen.contains("\"我有男朋友了\""));
        SearchAdapter sample = adapter(d, R.id.rcvExample);
        RecyclerView list = d.current().findViewById(R.id.rcvExample);
        Server.idleUntil(() -> !sample.getData().isEmpty());
        // the sample is random: refresh until it has a free line to copy and a masked one
        for (int i = 0; i < 20; i++) {
            // Each sample is a title followed by speaker lines without spaces.
            assertTrue(chats(sample), chats(sample).matches("#\\S+( [男女]:\\S+)+"));
            // The last row is scrolled into view so that masked rows, if there are any, get drawn.
            list.scrollToPosition(sample.getItemCount() - 1);
            screen = d.exec("wait 100") + d.exec("screen");
            if (screen.contains("\"复制\"") && screen.contains("\"查看\"")) {
                break;
            }
            list.scrollToPosition(0);
            d.exec("wait 100");
            // The old data is cleared so that the wait after 换一批 sees the new batch and not the
            // old one.
            sample.setNewData(null);
            d.exec("tap 换一批");
            Server.idleUntil(() -> !sample.getData().isEmpty());
            d.exec("wait 100");
        }
        String copy = d.exec("tap 复制");
        assertTrue(copy, copy.contains("toast: 复制成功！"));
        // The copied text must be one of the sample's 男 lines without its prefix.
        assertTrue(chats(sample) + " / " + clip(), (" " + chats(sample) + " ").contains(" 男:" + clip() + " "));
        d.exec("tap 查看");
        assertTrue(d.exec("screen").contains("会员专享"));
        d.exec("tap 再想想");
        d.exec("tap ***");
        assertTrue(d.exec("screen").contains("会员专享"));
    }

    @Test
    public void tagOpensSearchWithItsWordQuickTagsSearchAndTopButtonGoesUp() throws Exception {
        Device d = startOnPhrasesTab();
        // Tapping the tag 好无聊 opens SearchActivity with the tag as its query.
        d.exec("tap 好无聊");
        assertTrue(d.current() instanceof SearchActivity);
        d.exec("wait 1500");
        assertTrue(d.exec("screen").contains("etSearch AppCompatEditText \"好无聊\""));
        assertEquals("#无聊 女:好无聊啊 男:那我们来玩个游戏，你问我三个问题，我都说实话 女:好呀 男:不过你也要回答我三个",
                chats(adapter(d, R.id.rcvSearch)).replace(" null", ""));
        // The quick tag tvTwo1 runs a search whose results begin with 晚安.
        d.exec("tap tvTwo1");
        d.exec("wait 1500");
        assertTrue(chats(adapter(d, R.id.rcvSearch)).startsWith("#晚安 女:晚安"));

        // "男" matches enough rows for the list to scroll far.
        d.exec("type etSearch 男");
        d.exec("tap tvSearch");
        d.exec("wait 1500");
        RecyclerView results = d.current().findViewById(R.id.rcvSearch);
        View top = d.current().findViewById(R.id.ivTop);
        assertEquals(View.GONE, top.getVisibility());
        results.scrollBy(0, 3000);
        d.exec("wait 100");
        // ivTop stays hidden at the top and appears after a 3000-pixel scroll.
        assertEquals(View.VISIBLE, top.getVisibility());
        d.exec("tap ivTop");
        d.exec("wait 1000");
        // Drawing a frame lets the smooth scroll back to the top finish before visibility is
        // checked.
        d.exec("shot /dev/null");
        assertEquals(View.GONE, top.getVisibility());
    }
}
