/*
 * Shows a membership purchase screen and starts payment through either Alipay or WeChat Pay for
 * the plan the user selects. initView asks the view model for prices, and observeLiveData fills
 * the three plan cards when they arrive. setViewData starts a fake purchase marquee and a
 * countdown to midnight, registers the WeChat API and subscribes to the event bus. The plan clicks
 * set the shared type code, which both payment methods send when they request an order. Alipay
 * results are handled inline, while WeChat results arrive later through onEvent.
 */
package great.easychat.help.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.alipay.sdk.app.PayTask
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.MainThreadHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import great.easychat.help.BaseActivity
import great.easychat.help.MessageEvent
import great.easychat.help.R
import great.easychat.help.VipTipAdapter
import great.easychat.help.bean.HomeTextBean
import great.easychat.help.bean.VipBean
import great.easychat.help.dialog.CommonDialog
import great.easychat.help.dialog.PayDialogFragment
import great.easychat.help.http.HttpReposity
import great.easychat.help.util.DebugLog
import great.easychat.help.util.RandomUtil
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util
import great.easychat.help.viewModel.CommonViewModel
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.activity_vip.*
import org.greenrobot.eventbus.Subscribe

class VipActivity : BaseActivity<CommonViewModel>() {
    /**
     * Tier names used only to build the random marquee lines in setViewData.
     */
    val tierNames = arrayOf<String>("月度会员", "年度会员", "终身会员")
    lateinit var adapter: VipTipAdapter

    /**
     * Created and registered in setViewData; gotoWxPay dereferences it with !!, so it must not run
     * before setViewData.
     */
    private var api: IWXAPI? = null

    /**
     * Plan code sent with every order request: 1001, 2002 or 3003 for the first, second or third
     * card. It defaults to 1001 to match llOne being selected at start.
     */
    var type: Int = 1001

    /**
     * Held so that onDestroy can cancel the countdown.
     */
    private var timer: ChargeTimer? = null


    override fun observeLiveData() {
        // Indexes data[0] to data[2] directly, so a response with fewer than three entries throws
        // IndexOutOfBoundsException.
        viewModel.priceLiveData.observe(this, Observer {
            it?.apply {
                val p1 = it.data[0]
                tvVip1.text = p1.type
                tvPrice1.text = p1.price.toString() + ""
                // Per-day price is the price divided by 7, rounded to two decimals. For example,
                // 29 / 7 = 4.142857, times 100 is 414.29, rounded to 414, divided by 100f gives
                // 4.14, shown as "4.14/天".
                val v1Day = p1.price.toDouble() / 7
                tvDay1.text = ((Math.round(v1Day * 100) / 100f).toString() + "/天")


                val p2 = it.data[1]
                tvVip2.text = p2.type
                tvPrice2.text = p2.price.toString() + ""
                // Same rounding over 60 days. For example, 99 / 60 = 1.65, shown as "1.65/天".
                val v2Day = p2.price.toDouble() / 60
                tvDay2.text = ((Math.round(v2Day * 100) / 100f).toString() + "/天")

                val p3 = it.data[2]
                tvVip3.text = p3.type
                tvPrice3.text = p3.price.toString() + ""
                // The third card's per-day text is fixed and does not depend on p3.price.
                tvDay3.text = "0.01/天"
            }
        })
    }

    internal var listMainData: MutableList<VipBean> = ArrayList()

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }


    /**
     * Handles a MessageEvent whose message is "wxPay" and whose model is an Int result code: 0
     * means success, -2 means cancelled, and any other value means failure.
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        if (messageEvent.message == "wxPay") {
            val code = messageEvent.model as Int;

            val dialog = CommonDialog();
            dialog.hideCancel()
            if (code == 0) {
                val userInfo = UserInfoManger.getUserInfo();
                // Refreshes the user's info through the view model so the new membership shows up.
                viewModel.getUserInfo(userInfo.userName);

                dialog.setContent("成功开通了会员！");
                // Both buttons close the activity after a successful payment.
                dialog.show(this, object : CommonDialog.Callback {
                    override fun sure() {
                        finish();

                    }

                    override fun cancel() {
                        finish();

                    }

                });

            } else {
                if (code == -2) {
                    dialog.setContent("取消支付");
                } else {
                    dialog.setContent("支付失败");
                }
                // On failure or cancel the dialog has no callback, so the user stays on this
                // screen and can try again.
                dialog.show(this, null);

            }


        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        val list = ArrayList<HomeTextBean>();

        // Builds 20 randomly generated purchase lines for the marquee. Each line uses either
        // minutes or hours, and a tier name from tierNames.
        for (i in 1..20) {
            if (RandomUtil.getNum(1) == 0) {
                var s =
                    "用户${RandomUtil.getNumSmallLetter(8)}... 在${RandomUtil.getNum(59)}分钟前购买了${tierNames[RandomUtil.getNum(2)]}"
                list.add(HomeTextBean(s))
            } else {
                var s =
                    "用户${RandomUtil.getNumSmallLetter(8)}... 在${RandomUtil.getNum(23)}小时前购买了${tierNames[RandomUtil.getNum(2)]}"
                list.add(HomeTextBean(s))
            }
        }

        marqueeView.startWithList(list)


        // Works out the seconds left until midnight from the local HH:mm:ss time. For example, at
        // 23:59:30 it is 86400 - (82800 + 3540 + 30) = 30 seconds.
        val sdf = SimpleDateFormat("HH:mm:ss")
        val date = Date(System.currentTimeMillis())
        val time = sdf.format(date)

        val timeArray = time.split(":")

        // seconds left until midnight
        val secondsToMidnight: Long =
            (24 * 60 * 60 - (timeArray[0].toInt() * 60 * 60 + timeArray[1].toInt() * 60 + timeArray[2].toInt())).toLong()

        // Ticks once per second, updating tvTip3 until midnight; at midnight tvPrice1 is
        // overwritten.
        timer = ChargeTimer(tvTip3, tvPrice1, secondsToMidnight * 1000, 1000)
        timer!!.start()


        api = WXAPIFactory.createWXAPI(this, null);
        api!!.registerApp("WX_APP_ID_PLACEHOLDER");

        // Paired with unregisterEventBus in onDestroy; without it, onEvent never receives WeChat
        // results.
        registerEventBus(this)
    }

    override fun onDestroy() {
        // Cancelling stops ticks from writing to the views after the activity is destroyed.
        if (timer != null) {
            timer!!.cancel()
        }
        unregisterEventBus(this)
        super.onDestroy()
    }


    override fun initView(contentView: View?) {
        super.initView(contentView)

        // The result arrives asynchronously through priceLiveData, which observeLiveData handles.
        viewModel.getPrice()

        // On Lollipop and later, the content is laid out behind a transparent status bar; older
        // versions fall back to a full-screen window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = window.decorView
            val option =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.setSystemUiVisibility(option)
            window.setStatusBarColor(Color.TRANSPARENT)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }


        tvEig.text = Html.fromHtml("拥有<font color='#FFFFFF'>八大</font>专享特权")

        // The three tv_ore_piece views show their text struck through.
        tv_ore_piece1.paint.isAntiAlias = true
        tv_ore_piece1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        tv_ore_piece2.paint.isAntiAlias = true
        tv_ore_piece2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG


        tv_ore_piece3.paint.isAntiAlias = true
        tv_ore_piece3.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        // Eight feature entries shown by VipTipAdapter in a four-column grid, giving two rows.
        listMainData.add(VipBean(R.drawable.one, "无限次数", "话术搜索"))
        listMainData.add(VipBean(R.drawable.two, "全部开放", "实战文章"))
        listMainData.add(VipBean(R.drawable.three, "展示面素材", "一键复制"))
        listMainData.add(VipBean(R.drawable.four, "20w+情话", "土味情话"))
        listMainData.add(VipBean(R.drawable.five, "随时翻阅", "恋爱秘笈"))
        listMainData.add(VipBean(R.drawable.six, "实战案例", "任意学习"))
        listMainData.add(VipBean(R.drawable.seven, "清爽无打扰", "去广告"))
        listMainData.add(VipBean(R.drawable.eight, "课程解锁", "随时学习"))


        ivNav.setOnClickListener { finish() }

        // Opens the payment chooser; its callback sends the user to alipayGoto or gotoWxPay, and
        // both use the current type.
        tvPay.setOnClickListener {
            val payDialogFragment = PayDialogFragment()
            payDialogFragment.setCallback(object : PayDialogFragment.Callback {
                override fun alipay() {
                    alipayGoto()
                }

                override fun wxPay() {
                    gotoWxPay()
                }
            })
            payDialogFragment.show(supportFM)
        }

        adapter = VipTipAdapter(R.layout.item_svip, listMainData)
        rcvSvip.layoutManager = GridLayoutManager(this, 4)
        rcvSvip.adapter = adapter
        adapter.notifyDataSetChanged()

        llOne.isSelected = true

        // Each card click sets type and keeps exactly one of llOne, llTwo and llThree selected.
        llOne.setOnClickListener {
            type = 1001
            llOne.isSelected = true
            llTwo.isSelected = false
            llThree.isSelected = false
        }

        llTwo.setOnClickListener {
            type = 2002
            llOne.isSelected = false
            llTwo.isSelected = true
            llThree.isSelected = false
        }

        llThree.setOnClickListener {
            type = 3003
            llOne.isSelected = false
            llTwo.isSelected = false
            llThree.isSelected = true
        }


    }

    @SuppressLint("CheckResult")
    fun gotoWxPay() {
        // Stops before any network call if WeChat is missing or unsupported.
        if (!Util.isWxAppInstalledAndSupported(this)) {
            ToastUtil.show("请先安装微信");
            return;

        }

        showLoadDialog("");

        val userInfo = UserInfoManger.getUserInfo();
        val userName = userInfo.userName;
        // The order id is the current time in milliseconds; the hash of userName plus orderId is
        // sent along with it.
        val orderId = System.currentTimeMillis().toString();
        ReposityManager.get().getRepo(HttpReposity::class.java)
            .getWxPayOrder(type, userName, (userName + orderId).hashCode(), orderId)
            .subscribe({
                hideLoadDialog();
                val data = it.data;
                val request = PayReq();
                request.appId = data.appId;
                request.partnerId = data.partnerId;
                request.prepayId = data.prepayId;
                request.packageValue = data.packageValue;
                request.nonceStr = data.nonceStr;
                request.timeStamp = data.timeStamp;
                request.sign = data.sign;
                api!!.sendReq(request);

            }, {
                // A failed order request only hides the loader and shows a toast; no dialog is
                // shown.
                hideLoadDialog();
                ToastUtil.show("支付失败 " + it.message)
            })
    }

    @SuppressLint("CheckResult")
    fun alipayGoto() {

        showLoadDialog("");

        val orderId = System.currentTimeMillis().toString();

        val userInfo = UserInfoManger.getUserInfo();
        val userName = userInfo.userName;


        ReposityManager.get().getRepo(HttpReposity::class.java)
            .getAliPayOrder(type, userName, (userName + orderId).hashCode(), orderId)
            .subscribe(Consumer {

                // The response data is taken as the Alipay order string. It is trimmed, and
                // "a1ipay" is rewritten to "alipay" before it is passed to PayTask.
                val data = it.data as String

                val orderInfo: String = data.trim().replace("a1ipay", "alipay");
                DebugLog.d("alipay_orderInfo--> $orderInfo");


                val payTask = PayTask(getActivityContext());
                // payV2 blocks until the Alipay flow returns, then gives back a map whose
                // "resultStatus" decides the outcome. UI work below is posted to the main thread
                // for this reason.
                val result = payTask.payV2(orderInfo, true);

                DebugLog.d("alipay_result 1--> ${result.toString()}")
                val status = result["resultStatus"];
                // 9000 is handled as success: user info is refreshed, and a dialog whose confirm
                // button closes the activity is shown.
                if (status == "9000") {
                    viewModel.getUserInfo(UserInfoManger.getUserInfo().userName)
                    DebugLog.d("alipay_支付成功");

                    MainThreadHelper.post { //主线程操作
                        hideLoadDialog()
                        CommonDialog().apply {
                            setContent("成功开通了会员！");
                            hideCancel();
                            show(this@VipActivity, object : CommonDialog.Callback {
                                override fun sure() {
                                    finish();
                                }

                                // Leaves the activity open; hideCancel is called above, so this
                                // path is not expected to be used.
                                override fun cancel() {

                                }

                            })
                        }
                    }


                } else {
                    // Failure message by status: 6001 cancelled, 8000 still processing, 5000
                    // repeated request, and any other status uses the generic retry text.
                    var msg = "支付失败，请重试！";
                    DebugLog.e("alipay_支付失败");
                    if (status == "6001") {
                        msg = "支付已取消";
                    } else if (status == "8000") {
                        msg = "订单正在处理中，请刷新重试";
                    } else if (status == "5000") {
                        msg = "重复请求";
                    }
                    // Copied into a val so the posted lambda captures a fixed value rather than
                    // the var.
                    val code = msg;
                    MainThreadHelper.post { //主线程操作
                        hideLoadDialog()
                        CommonDialog().apply {
                            hideCancel();
                            setContent(code);
                            show(this@VipActivity, null);
                        }
                    }
                }
            }, Consumer {
                // Errors from the order request or the payment step land here and are reported as
                // a toast on the main thread.
                MainThreadHelper.post { //主线程操作
                    hideLoadDialog()
                    ToastUtil.show("支付失败 " + it.message)
                }
                DebugLog.e("error app pay");
            })


    }


    override fun requestLayoutId(): Int {
        return R.layout.activity_vip
    }


    /**
     * Countdown that shows the remaining time in one view and, when it ends, replaces the price
     * text in another.
     */
    private class ChargeTimer(
        textView: TextView,
        tvPrice1: TextView,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        var tvTime: TextView? = textView
        var tvPrice1: TextView? = tvPrice1

        override fun onTick(millisUntilFinished: Long) {
            // Converts the remaining milliseconds to whole seconds before formatting with
            // Util.secToTime.
            tvTime!!.text = "限时：" + Util.secToTime(((millisUntilFinished) / 1000).toInt())
        }

        override fun onFinish() {
            // Runs once at midnight and sets the first plan's price text to "20", replacing the
            // server price.
            tvPrice1!!.text = "20"
        }

    }

    override fun isNeedRed(): Boolean {
        return false
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }
}
