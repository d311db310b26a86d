/*
 * Runs one table's life through HttpReposity against the StubServer that Server starts, and
 * decodes each reply with AppBaseViewModel's check methods. Rows are added, read, changed and
 * paged in one test, because each step depends on the rows the earlier ones left.
 */
package great.easychat.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quararen.frame.mvvm.architecture.ReposityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import great.easychat.help.http.HttpReposity;
import great.easychat.help.viewModel.AppBaseViewModel;
import kotlin.Pair;

/** The stand-in table API driven through the app's own HttpReposity and AppBaseViewModel. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private HttpReposity repo;
    private AppBaseViewModel decoder;

    @Before
    public void setUp() {
        Server.start();
        repo = ReposityManager.get().getRepo(HttpReposity.class);
        // The view model is used here only for its reply decoders.
        decoder = new AppBaseViewModel(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void tableOperationsRoundTrip() {
        // A table name that is new on each run keeps rows from earlier runs on the same server out
        // of the counts.
        String table = "test_rows_" + System.nanoTime();
        String created = Server.await(repo.addDataItem("k", table, "{\"name\":\"b\",\"score\":5}"));
        assertEquals(0, decoder.checkXiaobai(created));
        String check = "{\"name\":\"a\",\"score\":1}";
        assertEquals(0, decoder.checkXiaobai(Server.await(repo.addDataItemCheck("k", table, "name", check))));
        // The same checked add, repeated for name a, yields 3 instead of 0.
        assertEquals(3, decoder.checkXiaobai(Server.await(repo.addDataItemCheck("k", table, "name", check))));

        Pair<Integer, String> found = decoder.checkXiaobaiObject(Server.await(
                repo.getUserInfo("k", table, "and", "[[\"name\",\"=\",\"a\"]]")));
        assertEquals(0, (int) found.getFirst());
        JSONObject row = JSON.parseObject(found.getSecond());
        assertEquals(1, row.getIntValue("score"));
        assertTrue(row.getIntValue("id") > 0);
        assertTrue(row.getString("add_time").length() > 0);
        // A name with no row gives 3 from checkXiaobaiObject.
        assertEquals(3, (int) decoder.checkXiaobaiObject(Server.await(
                repo.getUserInfo("k", table, "and", "[[\"name\",\"=\",\"zz\"]]"))).getFirst());

        assertEquals(0, decoder.checkXiaobai(Server.await(repo.freeUpdate("k", table, "and",
                "{\"score\":7}", "[[\"name\",\"=\",\"a\"]]"))));
        // The score of a goes from 1 to 7 by freeUpdate, then to 10 by changeNumber adding 3,
        // which the page check below expects.
        assertEquals(0, decoder.checkXiaobai(Server.await(repo.changeNumber("k", table, "and",
                "score", "3", "[[\"name\",\"=\",\"a\"]]", ""))));

        // Rows b (5) and a (10) both pass score >= 1, so the total is 2 while one row comes back,
        // a first under score DESC.
        String page = Server.await(repo.getData("k", table, "and", "1", "1", "1",
                "[[\"score\",\">=\",\"1\"]]", "[\"score DESC\"]"));
        Pair<Integer, List<JSONObject>> list = decoder.checkXiaobaiList(page, JSONObject.class);
        assertEquals(0, (int) list.getFirst());
        assertEquals(1, list.getSecond().size());
        assertEquals("a", list.getSecond().get(0).getString("name"));
        assertEquals(10, list.getSecond().get(0).getIntValue("score"));
        assertEquals(2, decoder.checkXiaobaiList2(page, JSONObject.class).getData().getTotal());
    }
}
