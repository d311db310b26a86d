package great.easychat.help;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import great.easychat.help.activity.VipActivity;
import great.easychat.help.dialog.ProtocolDialog;
import great.easychat.help.dialog.RechargeDialog;
import great.easychat.help.dialog.ShareDialogFragment;
import great.easychat.help.fragment.FriendRootFragment;
import great.easychat.help.dialog.gravity.GravityEnum;
import great.easychat.help.redPack.AmountButtonView;
import great.easychat.help.redPack.PayFlowLayout;
import great.easychat.help.update.DownloadRequest;
import great.easychat.help.util.SmartRefreshHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's own helper classes: dialog placement, downloads, paging, amount choice. */
@RunWith(RobolectricTestRunner.class)
public class AppClassesTest {

    public static class CenterDialog extends BaseDialogFragment {
        public CenterDialog() {
            applyGravityStyle(GravityEnum.Center);
        }

        @Override
        public void init() {
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.dialog_recharge;
        }
    }

    private AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void shareDialogSitsAtTheBottom() {
        AppCompatActivity a = activity();
        ShareDialogFragment d = new ShareDialogFragment();
        d.show(a.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        WindowManager.LayoutParams lp = d.getDialog().getWindow().getAttributes();
        assertTrue(d.getDialog().isShowing());
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        d.getView().findViewById(R.id.tvCancel).performClick();
        CenterDialog c = new CenterDialog();
        c.show(a.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertEquals(Gravity.CENTER, c.getDialog().getWindow().getAttributes().gravity);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, c.getDialog().getWindow().getAttributes().width);
        ShadowLooper.idleMainLooper();
        assertNull(d.getDialog());
    }

    @Test
    public void protocolAndRechargeDialogs() {
        AppCompatActivity a = activity();
        boolean[] agreed = {false};
        new ProtocolDialog().show(a, new ProtocolDialog.Callback() {
            @Override
            public void onClickAgree() {
                agreed[0] = true;
            }

            @Override
            public void onClickReject() {
            }
        });
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) protocol.findViewById(R.id.tvContent)).getText().toString().contains("《隐私政策》"));
        protocol.findViewById(R.id.tvAgree).performClick();
        assertTrue(agreed[0]);
        assertFalse(protocol.isShowing());
        new RechargeDialog().show(a, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOpenVip).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendTabHoldsPicturesAndVideos() {
        Server.start();
        AppCompatActivity a = activity();
        FrameLayout box = new FrameLayout(a);
        box.setId(View.generateViewId());
        a.setContentView(box);
        FriendRootFragment f = new FriendRootFragment();
        a.getSupportFragmentManager().beginTransaction().add(box.getId(), f).commitNow();
        ViewPager pager = f.getView().findViewById(R.id.vpFriend);
        assertEquals(2, pager.getAdapter().getCount());
        f.getView().findViewById(R.id.tvTabVideo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(f.getView().findViewById(R.id.tvTabVideo).isSelected());
    }

    @Test
    public void downloadReportsProgressAndRemovesFailedFiles() throws Exception {
        byte[] body = new byte[100_000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", ex -> { ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
        server.createContext("/404", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        try {
            File f = Files.createTempDirectory("dl").resolve("a/x.bin").toFile();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            List<Pair<Long, Long>> steps = new DownloadRequest(base + "/f", f.getPath()).download().toList().blockingGet();
            Pair<Long, Long> last = steps.get(steps.size() - 1);
            assertEquals(100_000L, (long) last.first);
            assertEquals(100_000L, (long) last.second);
            for (Pair<Long, Long> p : steps.subList(0, steps.size() - 1)) assertTrue(p.first < p.second);
            assertArrayEquals(body, Files.readAllBytes(f.toPath()));
            try {
                new DownloadRequest(base + "/404", f.getPath()).download().blockingLast();
                fail();
            } catch (RuntimeException expected) {
            }
            assertFalse(f.exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refreshHelperFetchesFirstPage() {
        AppCompatActivity a = activity();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_friend_pic, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
            }
        };
        rv.setAdapter(adapter);
        List<Integer> pages = new ArrayList<>();
        SmartRefreshHelper<String> h = new SmartRefreshHelper<>(adapter, rv, new SmartRefreshLayout(a), null, 10, 3, true,
                p -> { pages.add(p); return kotlin.Unit.INSTANCE; });
        h.refresh();
        assertTrue(h.isRefreshing());
        h.onFetchDataFinish(Arrays.asList("a", "b"), true);
        assertEquals(2, adapter.getData().size());
        assertFalse(h.isRefreshing());
        h.refresh();
        h.onFetchDataError();
        assertFalse(h.isRefreshing());
        assertEquals(Arrays.asList(1, 1), pages);
    }

    @Test
    public void payFlowKeepsOneAmountChosen() {
        AppCompatActivity a = activity();
        PayFlowLayout layout = new PayFlowLayout(a);
        List<View> roots = new ArrayList<>();
        for (double m : new double[]{0.3, 2.0, 15.0}) {
            AmountButtonView v = new AmountButtonView(a, m);
            roots.add(v.getView().findViewById(R.id.cons_root));
            layout.addView(v);
        }
        int[] chosen = {-1};
        layout.setChangeListener((view, select) -> chosen[0] = select);
        assertTrue(roots.get(0).isSelected());
        roots.get(2).performClick();
        assertEquals(2, chosen[0]);
        assertTrue(roots.get(2).isSelected());
        assertFalse(roots.get(0).isSelected());
    }
}
