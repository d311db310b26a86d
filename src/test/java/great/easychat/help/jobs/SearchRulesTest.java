/*
 * Checks, under Robolectric, how SearchActivity.processData turns one SearchBean into display
 * rows, and how SearchAdapter shows or masks rows for a non-member. rows() runs processData into a
 * fresh list and flattens it to text, while label() binds one adapter position and reads its
 * button and chat text. The after-hook empties the shared UserInfoManger user so a member set by
 * one test cannot leak into the next.
 */
package great.easychat.help.jobs;

import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.R;
import great.easychat.help.SearchActivity;
import great.easychat.help.SearchAdapter;
import great.easychat.help.Server;
import great.easychat.help.bean.SearchBean;
import great.easychat.help.bean.SearchListBean;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.util.UserInfoManger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** The rules under the search jobs: processData with SearchAdapter.filter, and the free rows of a non-member. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchRulesTest {

    @After
    public void reset() {
        // The current user is global state, so an empty bean here makes each test begin as a
        // non-member.
        UserInfoManger.update(new UserInfoBean());
    }

    private static List<String> rows(String direc, String name, String content) {
        SearchBean bean = new SearchBean();
        bean.setDirec_name(direc);
        bean.setJoke_name(name);
        bean.setJoke_content(content);
        List<SearchListBean> out = new ArrayList<>();
        // The adapter wraps the same list that is read below, so the rows processData adds end up
        // in out.
        SearchActivity.processData(bean, new SearchAdapter(R.layout.item_search, out), out);
        List<String> texts = new ArrayList<>();
        for (SearchListBean row : out) {
            // Title rows get a '#' prefix and other rows show their chat content, giving strings
            // such as "#开场白" or "女:在吗".
            texts.add(row.getTitle().isEmpty() ? row.getChatContent() : "#" + row.getTitle());
        }
        return texts;
    }

    @Test
    public void processDataSplitsSpeakersAndNormalisesText() {
        // The joke_name line becomes the first speaker row after the title, the content is split
        // on <br>, and full-width colons become ASCII ones.
        assertEquals("[#开场白, 女:在吗, 男:在的, 女:找我干嘛, 男:想你了]",
                rows("开场白", "女：在吗", "男：在的<br>女：找我干嘛<br>男：想你了").toString());
        // PUA maps to 男 and 目标 maps to 女, spaces and the final full stop go, an upper-case <BR>
        // also splits, '*' becomes ':', and the name 问题 adds no row.
        assertEquals("[#问候, 男:你好呀, 女:嗯:哦]",
                rows("问候", "问题", "PUA：你好 呀。<BR>目标：嗯*哦").toString());
        // 我 counts as 男, and the name 问 adds no row.
        assertEquals("[#约会, 男:出来吗, 女:好呀]",
                rows("约会", "问", "我：出来吗<br>女：好呀").toString());
        // Lines with no speaker become 男, so the name 怎么回 is kept as a row; the blank segment is
        // dropped and the double quote removed.
        assertEquals("[#回复, 男:怎么回, 男:第一句, 男:第二句]",
                rows("回复", "怎么回", "第一句<br> <br>第二\"句").toString());
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            longText.append("男：一二三四五<br>女：六七八九十<br>");
        }
        // 120 repeats give 240 lines, and content that long yields no rows at all, not even the
        // title.
        assertTrue(rows("长", "女：啊", longText.toString()).isEmpty());
    }

    private static String label(SearchAdapter adapter, RecyclerView parent, int position) {
        // The holder is created for the view type at that position, so the header and data rows
        // each bind with their own layout.
        BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.getView(R.id.btnCopy)).getText() + "|" + ((TextView) holder.getView(R.id.tvChat)).getText();
    }

    @Test
    public void nonMemberSeesOnlyTheFreeRowsByResultCount() {
        // The stub server must run before the activity starts.
        Server.start();
        UserInfoManger.update(new UserInfoBean());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcvSearch);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        // Each pair is a list size and the number of rows a non-member sees unmasked; for example,
        // 10 rows leave 3 free and 41 leave 15.
        int[][] sizeAndFree = {{10, 3}, {11, 4}, {21, 5}, {31, 10}, {41, 15}};
        for (int[] c : sizeAndFree) {
            List<SearchListBean> data = new ArrayList<>();
            for (int i = 0; i < c[0]; i++) {
                SearchListBean row = new SearchListBean();
                row.setChatContent("男:第" + i + "句");
                data.add(row);
            }
            adapter.setNewData(data);
            // position 0 is the search header, so row i sits at position i + 1
            assertEquals("size " + c[0], "复制|第" + (c[1] - 1) + "句", label(adapter, list, c[1]));
            // The first locked row shows 查看 and one '*' per character, so "第3句" gives three stars
            // and "第10句" gives four.
            assertTrue("size " + c[0], label(adapter, list, c[1] + 1).matches("查看\\|\\*{3,4}"));
        }
        UserInfoBean member = new UserInfoBean();
        // An expiry this far ahead makes the user a member, and a fresh bind of the last row of
        // the 41-row list then shows it unmasked.
        member.setVip_expiration_time("2099-01-01 00:00:00");
        UserInfoManger.update(member);
        assertEquals("复制|第40句", label(adapter, list, 41));
    }
}
