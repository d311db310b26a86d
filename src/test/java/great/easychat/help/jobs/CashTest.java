/*
 * Robolectric tests that drive the withdrawal screen through a scripted Device, using text
 * commands such as tap, type, wait, screen and back, against a local Server started before each
 * screen opens. The first test takes one default withdrawal through the Alipay form and its
 * confirmation dialog. It then checks the coin deduction and the single record in the database,
 * the refusal of a second withdrawal on the same day, and the record list. The second test uses
 * three logins to show which amounts the balance or membership level refuses.
 */
package great.easychat.help.jobs;

import static great.easychat.help.jobs.SmallScreensTest.login;
import static great.easychat.help.jobs.SmallScreensTest.rows;
import static org.junit.Assert.*;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;

import great.easychat.help.Server;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.device.Device;
import great.easychat.help.redPack.AlipayActivity;
import great.easychat.help.redPack.CashActivity;
import great.easychat.help.redPack.CashRecordActivity;
import great.easychat.help.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Withdrawal: the three amounts, their rules, the Alipay form and the record list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CashTest {

    /**
     * Starts the server on every call and opens CashActivity with the balance string as the "cash"
     * extra.
     */
    private static Device cash(String balance) throws Exception {
        Server.start();
        Device d = new Device();
        d.open(new Intent(RuntimeEnvironment.getApplication(), CashActivity.class).putExtra("cash", balance));
        return d;
    }

    private static String tapStart(Device d) throws Exception {
        // The one-second wait lets the paused looper run, so toasts and activity switches
        // triggered by the tap appear in the returned text.
        return d.exec("tap tvStart") + d.exec("wait 1000");
    }

    @Test
    public void dailyWithdrawalTakesCoinsWritesRecordAndOnlyOnce() throws Exception {
        UserInfoBean user = login("coin", 40000);
        Device d = cash("4.00");
        assertTrue(tapStart(d).contains("now: great.easychat.help.redPack.AlipayActivity"));
        assertTrue(d.exec("tap tvSure").contains("toast: 请输入支付宝实名姓名"));
        d.exec("type edtName 李雷");
        assertTrue(d.exec("tap tvSure").contains("toast: 请输入支付宝账号"));
        d.exec("type edtAccount li@example.com");
        d.exec("tap tvSure");
        d.exec("wait 1000");
        assertTrue(d.exec("screen").contains("提现申请已提交，将在3个工作日内到账！"));
        d.exec("tap 确定");
        assertNull(d.current());
        // The default amount costs 3000 coins (40000 to 37000) and is stored as cash "0.3", so
        // 10000 coins make one yuan.
        assertEquals(37000, rows("uesr_info_new", "userName", user.getUserName()).getJSONObject(0).getIntValue("coin"));
        JSONArray records = rows("money_record", "userName", user.getUserName());
        assertEquals(1, records.size());
        assertEquals("0.3", records.getJSONObject(0).getString("cash"));
        assertEquals("li@example.com", records.getJSONObject(0).getString("alipay_account"));

        // 3.70 is the earlier 4.00 balance less the 0.30 just withdrawn.
        d = cash("3.70");
        assertTrue(tapStart(d).contains("toast: 当日提现次数已满"));
        d.exec("tap llRecord");
        d.exec("wait 1000");
        assertTrue(d.current() instanceof CashRecordActivity);
        String screen = d.exec("screen");
        // The screen dump is the failure message, so a failed check shows what was rendered.
        assertTrue(screen, screen.contains("+0.3") && screen.contains(Util.getTime2()) && screen.contains("审核中"));
    }

    @Test
    public void amountsAreRefusedWhereBalanceOrMembershipFallsShort() throws Exception {
        login("coin", 1000);
        Device d = cash("0.10");
        assertTrue(tapStart(d).contains("toast: 可提现余额不足"));
        d.exec("tap 2.0元");
        assertTrue(tapStart(d).contains("toast: 月度会员可用"));
        d.exec("tap 15.0元");
        assertTrue(tapStart(d).contains("toast: 终身会员专享"));

        String year = Util.timeTostr(System.currentTimeMillis() + 365L * 86400000L);
        // An expiry one year ahead with isCharge set makes a monthly member, so 2.0 passes the
        // membership check and 1.00 then fails the balance check.
        login("coin", 10000, "isCharge", "1", "vip_expiration_time", year);
        d = cash("1.00");
        d.exec("tap 2.0元");
        assertTrue(tapStart(d).contains("toast: 可提现余额不足"));
        d.exec("tap 15.0元");
        assertTrue(tapStart(d).contains("toast: 终身会员专享"));

        // An expiry twenty years ahead is what unlocks the 15.0 amount here.
        String life = Util.timeTostr(System.currentTimeMillis() + 20 * 365L * 86400000L);
        login("coin", 200000, "isCharge", "1", "vip_expiration_time", life);
        d = cash("20.00");
        d.exec("tap 15.0元");
        assertTrue(tapStart(d).contains("now: great.easychat.help.redPack.AlipayActivity"));
        // 15.0 yuan is passed on as 150000 coins, the same rate of 10000 coins per yuan as the 0.3
        // record.
        assertEquals(150000, d.current().getIntent().getIntExtra("coin", 0));
        // Going back returns to CashActivity, so the next amount starts from the same screen.
        d.exec("back");
        d.exec("tap 2.0元");
        assertTrue(tapStart(d).contains("now: great.easychat.help.redPack.AlipayActivity"));
        assertTrue(d.current() instanceof AlipayActivity);
        assertEquals(20000, d.current().getIntent().getIntExtra("coin", 0));
    }
}
