/*
 * Shows the user's coin balance and a set of reward tasks (sign-in, Wechat binding, the overlay
 * permission, video watching, membership redemption) and sends each button press to a RedViewModel
 * call. Results come back through the LiveData observers registered in observeLiveData. Those
 * observers relabel, enable or disable the task buttons. On success they also add coins and show a
 * CoinDialog whose playAd callback starts adHelp. onResume reloads user info and the task list
 * each time the screen returns, so the button states are rebuilt from the view model's data.
 */
package great.easychat.help.redPack

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import great.easychat.help.BaseActivity
import great.easychat.help.R
import great.easychat.help.activity.MainNewActivity
import great.easychat.help.activity.SharePageActivity
import great.easychat.help.bean.TaskBean
import great.easychat.help.bean.UserInfoBean
import great.easychat.help.dialog.CommonDialog
import great.easychat.help.util.AdVideoHelper
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger

import java.text.DecimalFormat

import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare

/**
 * Button labels and backgrounds come in two styles: rect_task for an available task and
 * rect_task_com for a finished one. Each observer switches between them together with isEnabled.
 */
class RedActivity : BaseActivity<RedViewModel>() {
    /**
     * Created in setViewData and released in onDestroy. Every CoinDialog callback and the video
     * button call load on it, so it must be set before any of those can fire.
     */
    lateinit var adHelp: AdVideoHelper
    /**
     * Holds the formatted cash value from the latest user update and is passed to CashActivity
     * under the "cash" extra. Until the first update arrives, it stays "0.00".
     */
    var cash = "0.00"

    override fun observeLiveData() {
        var tvCash = findViewById<TextView>(R.id.tvCashValue)
        viewModel.userLiveData.observe(this, object : Observer<UserInfoBean> {
            override fun onChanged(t: UserInfoBean) {
                var tvCoin = findViewById<TextView>(R.id.tvCoinValue)
                tvCoin.text = t.coin.toString()

                // Coins are divided by 10000 and shown with two decimals. For example, 25000 coins
                // gives 2.5, which is shown as "2.50".
                cash = DecimalFormat("0.00").format(t.coin / 10000f)
                tvCash.text = cash
                // An empty weixin_name counts as unbound, so the bind button stays clickable. Any
                // name disables it.
                if (t.weixin_name.isEmpty()) {
                    findViewById<TextView>(R.id.tvBind).setBackgroundResource(R.drawable.rect_task)
                    findViewById<TextView>(R.id.tvBind).text = "绑定"
                    findViewById<TextView>(R.id.tvBind).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.tvBind).setBackgroundResource(R.drawable.rect_task_com)
                    findViewById<TextView>(R.id.tvBind).text = "已绑定"
                    findViewById<TextView>(R.id.tvBind).isEnabled = false
                }

                // open_permiss of 1 means the reward was already taken. Otherwise the label
                // depends on whether the system already grants the overlay permission: "领取" if it
                // does, "打开" if the user still has to open settings.
                if (t.open_permiss == 1) {
                    findViewById<TextView>(R.id.tvPermiss).text = "已完成"
                    findViewById<TextView>(R.id.tvPermiss).isEnabled = false
                    findViewById<TextView>(R.id.tvPermiss).setBackgroundResource(R.drawable.rect_task_com)
                } else {
                    if (Settings.canDrawOverlays(this@RedActivity)) {
                        findViewById<TextView>(R.id.tvPermiss).text = "领取"
                    } else {
                        findViewById<TextView>(R.id.tvPermiss).text = "打开"
                    }
                    findViewById<TextView>(R.id.tvPermiss).isEnabled = true
                    findViewById<TextView>(R.id.tvPermiss).setBackgroundResource(R.drawable.rect_task)
                }


            }

        })

        viewModel.taskListLiveData.observe(this, object : Observer<List<TaskBean>> {
            override fun onChanged(t: List<TaskBean>?) {
                // A null or empty list returns early, so the sign-in and video buttons keep
                // whatever state they had before.
                if (t.isNullOrEmpty()) {
                    return
                }
                for (item in t) {
                    // Tasks are matched by their exact name string. Entries with any other name
                    // are skipped.
                    if (item.task_name.equals("签到")) {
                        if (item.complete_count >= 1) {
                            findViewById<TextView>(R.id.tvSign).isEnabled = false
                            findViewById<TextView>(R.id.tvSign).text = "已签到"
                            findViewById<TextView>(R.id.tvSign).setBackgroundResource(R.drawable.rect_task_com)

                        } else {
                            findViewById<TextView>(R.id.tvSign).isEnabled = true
                            findViewById<TextView>(R.id.tvSign).text = "签到"
                            findViewById<TextView>(R.id.tvSign).setBackgroundResource(R.drawable.rect_task)

                        }

                    } else if (item.task_name.equals("看视频获取金币")) {

                        findViewById<TextView>(R.id.tvVideoCount).text =
                            "今日观看 ${item.complete_count}/${item.task_count}"

                        // The cut-off is the fixed value 15, not item.task_count. The "today"
                        // counter text above is built from both values.
                        if (item.complete_count >= 15) {
                            findViewById<TextView>(R.id.tvVideo).isEnabled = false
                            findViewById<TextView>(R.id.tvVideo).text = "已完成"
                            findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.rect_task_com)

                        } else {
                            findViewById<TextView>(R.id.tvVideo).isEnabled = true
                            findViewById<TextView>(R.id.tvVideo).text = "去领取"
                            findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.rect_task)

                        }
                    }


                }

            }
        })

        // signLiveData reports the result of viewModel.sign(). The sign button was disabled on
        // click, so true keeps it disabled as done, and false only enables it again, with no
        // message.
        viewModel.signLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    findViewById<TextView>(R.id.tvSign).isEnabled = false
                    findViewById<TextView>(R.id.tvSign).text = "已签到"
                    findViewById<TextView>(R.id.tvSign).setBackgroundResource(R.drawable.rect_task_com)

                    // The 300 coins are added locally and then shown in the dialog. The same
                    // pattern repeats in the bind and permission observers with their own amounts.
                    viewModel.addCoin(300)

                    val dialog = CoinDialog()
                    dialog.setContent(300, "每日签到奖励", 600)

                    dialog.show(this@RedActivity, object : CoinDialog.Callback {
                        override fun playAd(needCoin: Int) {
                            adHelp.load(needCoin, 0)
                        }
                    })
                    ToastUtil.show("签到成功")
                } else {
                    findViewById<TextView>(R.id.tvSign).isEnabled = true


                }


            }

        })

        viewModel.bindLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    findViewById<TextView>(R.id.tvBind).setBackgroundResource(R.drawable.rect_task_com)
                    findViewById<TextView>(R.id.tvBind).text = "已绑定"
                    findViewById<TextView>(R.id.tvBind).isEnabled = false

                    // Unlike sign-in, a failed bind shows a toast, and the button was never
                    // disabled during the request.
                    viewModel.addCoin(500)

                    var dialog = CoinDialog()
                    dialog.setContent(500, "微信绑定奖励", 300)
                    dialog.show(this@RedActivity, object : CoinDialog.Callback {
                        override fun playAd(needCoin: Int) {
                            adHelp.load(needCoin, 0)
                        }

                    })
                } else {
                    ToastUtil.show("绑定失败")
                }

            }

        })

        // The Boolean value is ignored: any emission marks the permission task finished and awards
        // 300 coins. openPersimmon can be reached both from the click handler and from
        // onActivityResult.
        viewModel.persiomLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {

                findViewById<TextView>(R.id.tvPermiss).setBackgroundResource(R.drawable.rect_task_com)
                findViewById<TextView>(R.id.tvPermiss).text = "已开启"
                findViewById<TextView>(R.id.tvPermiss).isEnabled = false

                viewModel.addCoin(300)

                var dialog = CoinDialog()
                dialog.setContent(300, "悬浮窗开启成功", 300)
                dialog.show(this@RedActivity, object : CoinDialog.Callback {
                    override fun playAd(needCoin: Int) {
                        adHelp.load(needCoin, 0)
                    }

                })
            }
        })

        viewModel.vipLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                // The membership button is enabled again on every result, so it can be retried
                // after a failure. Only success shows a dialog, and that dialog has no cancel
                // button.
                findViewById<TextView>(R.id.tvVip).isEnabled = true
                if (t) {
                    var dialog = CommonDialog()
                    dialog.setContent("会员兑换成功！")
                    dialog.hideCancel()
                    dialog.show(this@RedActivity, object : CommonDialog.Callback {
                        override fun cancel() {


                        }

                        override fun sure() {

                        }

                    })
                }
            }

        })
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        // From API 21 on, the layout extends under a transparent status bar. Older versions hide
        // the status bar with FLAG_FULLSCREEN instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = window.getDecorView()
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.setSystemUiVisibility(option)
            window.setStatusBarColor(Color.TRANSPARENT)
        } else {
            //5.0以下修改状态栏
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        adHelp = AdVideoHelper(this)
        findViewById<View>(R.id.viewCash).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@RedActivity, CashActivity::class.java)
                intent.putExtra("cash", cash)
                startActivity(intent)
            }

        })

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<TextView>(R.id.tvInvite).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@RedActivity, SharePageActivity::class.java)
                startActivity(intent)
            }

        })

        findViewById<TextView>(R.id.tvSign).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Disabling before the request stops repeated taps from sending several sign
                // calls. signLiveData decides whether the button comes back.
                findViewById<TextView>(R.id.tvSign).isEnabled = false
                viewModel.sign()
            }
        })

        findViewById<TextView>(R.id.tvBind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // deleteOauth is called before every oauthLogin. On success, the access token and
                // openid go to getWeiXin, and the outcome arrives through bindLiveData.
                UShare.deleteOauth(this@RedActivity, Platform.Wechat, null)
                UShare.oauthLogin(this@RedActivity, Platform.Wechat, object : UAuthListener {
                    override fun onSuccess(uLoginBean: ULoginBean?) {
                        // The login bean is force-unwrapped, so a null bean in onSuccess throws
                        // here.
                        viewModel.getWeiXin(uLoginBean!!.accessToken, uLoginBean!!.openid)
                    }

                    override fun onError(errorCode: Int, msg: String?) {
                    }
                })
            }
        })

        findViewById<TextView>(R.id.tvVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The video button always passes 600 and 1, while the dialog callbacks pass the
                // dialog's needCoin and 0.
                adHelp.load(600, 1)
            }
        })

        findViewById<TextView>(R.id.tvPage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent =
                    Intent(this@RedActivity, MainNewActivity::class.java)
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.tvPermiss).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without the overlay permission, the system settings page for this package opens
                // with request code 1, and onActivityResult checks the result. With the permission
                // already granted, the reward is requested only if the cached user has not claimed
                // it yet.
                if (!Settings.canDrawOverlays(this@RedActivity)) {
                    startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + packageName)
                        ), 1
                    )
                } else {
                    val userInfoBean = UserInfoManger.userInfoBean
                    if (userInfoBean.open_permiss == 0) {
                        viewModel.openPersimmon()
                    }
                }

            }

        })

        // The balance check reads the cached UserInfoManger bean, not userLiveData, so it reflects
        // the last stored user info. Below 60000 coins, the button is enabled again straight away
        // and no request is sent.
        findViewById<TextView>(R.id.tvVip).setOnClickListener {
            findViewById<TextView>(R.id.tvVip).isEnabled = false
            val userInfoBean = UserInfoManger.userInfoBean
            if (userInfoBean.coin >= 60000) {
                viewModel.addExpTime()
            } else {
                findViewById<TextView>(R.id.tvVip).isEnabled = true
                ToastUtil.show("金币不足，先去做任务攒金币吧")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 is the overlay settings page opened by tvPermiss. The permission is
        // checked again here because returning from settings does not mean it was granted. Only a
        // granted permission marks the task done and calls openPersimmon.
        if (requestCode == 1) {
            if (Settings.canDrawOverlays(this@RedActivity)) {
                findViewById<TextView>(R.id.tvPermiss).setBackgroundResource(R.drawable.rect_task_com)
                findViewById<TextView>(R.id.tvPermiss).text = "已开启"
                findViewById<TextView>(R.id.tvPermiss).isEnabled = false
                viewModel.openPersimmon()
            }
        }

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_red
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun isNeedRed(): Boolean {
        return false
    }


    /**
     * Runs on every return to the foreground, including after CashActivity or the settings page,
     * so the coin balance and task buttons are refreshed from fresh requests.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getUserInfo(UserInfoManger.getUserInfo().userName)
        viewModel.getTaskList()
    }

    override fun onDestroy() {
        // The ad helper is released before the base class tears down the activity.
        adHelp.destroy()
        super.onDestroy()

    }

}
