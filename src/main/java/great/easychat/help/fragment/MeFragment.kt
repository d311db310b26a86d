/*
 * Builds the account page shown by this fragment and keeps it in step with stored user and config
 * data. initView fills the account labels, wires a click listener to each row to open an activity
 * or dialog, and shows or hides groups of rows depending on Util.isAudio. onResume runs every time
 * the page comes back and works out the membership label from the VIP expiration time. The "float"
 * flag in the "config" SpUtil store is written by the checkbox listener and by checkFloat, and
 * read back in onResume. An invite entered through InviteDialog goes to
 * SplashViewModel.addExpTime, and the refreshLiveData observer then locks the invite row.
 */
package great.easychat.help.fragment

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.Observer

import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil

import great.easychat.help.BaseFragment
import great.easychat.help.LoginActivity
import great.easychat.help.R
import great.easychat.help.SuggestActivity
import great.easychat.help.activity.AboutMeActivity
import great.easychat.help.activity.MainNewActivity
import great.easychat.help.activity.PermissonSettingActivity
import great.easychat.help.activity.SharePageActivity
import great.easychat.help.activity.VipActivity
import great.easychat.help.dialog.ActiveDialog
import great.easychat.help.dialog.CommonDialog
import great.easychat.help.dialog.FloatPemissionDialog
import great.easychat.help.dialog.InviteDialog
import great.easychat.help.dialog.PasswordDialog
import great.easychat.help.redPack.RedActivity
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UpdateHelper
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util
import great.easychat.help.viewModel.SplashViewModel

class MeFragment : BaseFragment<SplashViewModel>() {
    override fun observeLiveData() {
        // Each emitted value is shown after the inviter label, the invite row is disabled and the
        // invited marker is hidden, which matches the already-invited branch in initView.
        viewModel!!.refreshLiveData.observe(this, Observer { time: String? ->
            requireView().findViewById<View>(R.id.llInvite).isEnabled = false
            (requireView().findViewById<View>(R.id.tvInviteId) as TextView).text = "邀请人  $time"
            requireView().findViewById<View>(R.id.ivInvited).visibility =
                View.GONE
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {}

    override fun initData(argments: Bundle?) {}
    /**
     * ActiveDialog's onOver also calls this directly, so the tier label is refreshed without
     * leaving the page.
     */
    override fun onResume() {
        super.onResume()
        val open = SpUtil.get("config")!!.readBoolean("float", false)
        val checkBox = requireView().findViewById<CheckBox>(R.id.cbFloat)
        // CompoundButton fires its listener only when the state changes, so if the stored flag
        // differs from the box this assignment runs the listener set in initView.
        checkBox.isChecked = open
        val tvExpTime = requireView().findViewById<TextView>(R.id.tvExpTime)
        val exp = UserInfoManger.getUserInfo().vip_expiration_time
        // This expiry text stays only for the time-limited paid tiers; the expired and lifetime
        // branches below overwrite it.
        tvExpTime.text = "过期时间：$exp"
        var exptime = UserInfoManger.getUserInfo().vip_expiration_time
        // Util.strToDate gives a millisecond value so it can be compared directly with
        // System.currentTimeMillis.
        var expDate: Long = Util.strToDate(exptime)
        var cur = System.currentTimeMillis()
        // An expiration in the past gets the base tier label and blank expiry text.
        if (expDate < cur) {
            requireView().findViewById<TextView>(R.id.tvName).text = "青铜用户"
            requireView().findViewById<TextView>(R.id.tvExpTime).text = ""
        } else {
            var diff = expDate - cur
            if (diff > 321408000000) {
                requireView().findViewById<TextView>(R.id.tvName).text = "终身SVIP"
                requireView().findViewById<TextView>(R.id.tvExpTime).text = "过期时间：永久使用"
            } else if (diff > 604800000 + 86400000) {
                requireView().findViewById<TextView>(R.id.tvName).text = "钻石会员"
            } else if (diff > 86400000) {
                requireView().findViewById<TextView>(R.id.tvName).text = "黄金会员"
            } else {
                requireView().findViewById<TextView>(R.id.tvName).text = "白银会员"
            }
        }
    }

    /**
     * Lets other code set the float state from outside. Setting isChecked can trigger the checkbox
     * listener from initView, which applies the overlay permission check.
     */
    fun checkFloat(open: Boolean) {
        if (requireView().findViewById<View>(R.id.cbFloat) != null) {
            val checkBox = requireView().findViewById<CheckBox>(R.id.cbFloat)
            checkBox.isChecked = open
        }
        // The flag is saved even when the checkbox lookup returns null.
        SpUtil.get("config")!!.saveData("float", open)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(rootView: View?) {
        (requireView().findViewById<View>(R.id.tvCode) as TextView).text =
            "账号：" + UserInfoManger.getUserInfo().userName
        (requireView().findViewById<View>(R.id.tvWechat) as TextView).text =
            "客服微信 " + UserInfoManger.config.we_chat
        val invite = UserInfoManger.userInfoBean.invited_code
        // With a non-empty invite code the row only displays it and gets no click listener.
        // Otherwise a tap opens InviteDialog, and its callback passes the entered value to
        // addExpTime with true.
        if (!TextUtils.isEmpty(invite)) {
            (requireView().findViewById<View>(R.id.tvInviteId) as TextView).text = "邀请人  $invite"
            requireView().findViewById<View>(R.id.ivInvited).visibility =
                View.GONE
        } else {
            requireView().findViewById<View>(R.id.llInvite)
                .setOnClickListener {
                    InviteDialog()
                        .setCallback { time -> viewModel!!.addExpTime(time, true) }
                        .show(activity)
                }
        }
        requireView().findViewById<CheckBox>(R.id.cbFloat).setOnCheckedChangeListener { _, isChecked ->
            if (!Settings.canDrawOverlays(context)) {
                FloatPemissionDialog()
                    .show(activity, object : FloatPemissionDialog.Callback {
                        override fun onClickOpen() {
                            val intent =
                                Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context!!.packageName)
                                )
                            // Opens the system overlay-permission screen for this package with
                            // request code 1.
                            startActivityForResult(intent, 1)
                        }

                        override fun onClose() {
                            ToastUtil.show("请授权打开悬浮窗权限，以便在微信中使用")
                        }
                    })
                val checkBox = requireView().findViewById<CheckBox>(R.id.cbFloat)
                checkBox.isChecked = false
            } else {
                // The hosting activity must be a MainNewActivity, because the cast fails for any
                // other host.
                SpUtil.get("config")!!.saveData("float", isChecked)
                (activity as MainNewActivity?)!!.showFloat(isChecked)
            }
        }
        requireView().findViewById<View>(R.id.tvCopy).setOnClickListener {
            // Copies the account userName, the same value shown in tvCode.
            Util.setClipboard(context, UserInfoManger.getUserInfo().userName)
            ToastUtil.show("机器码复制成功")
        }

        // When Util.isAudio is true, twelve rows and labels are hidden. The else branch restores
        // only nine of them, so llRed, llLoginOut and llPsd keep whatever visibility the layout
        // gives them.
        if (Util.isAudio(AppCache.getContext())) {
            requireView().findViewById<View>(R.id.llMoney).visibility = View.GONE
            requireView().findViewById<View>(R.id.llService).visibility = View.GONE
            requireView().findViewById<View>(R.id.tvExpTime).visibility = View.GONE
            requireView().findViewById<View>(R.id.tvCode).visibility = View.GONE
            requireView().findViewById<View>(R.id.tvCopy).visibility = View.GONE
            //仅限部分功能
            requireView().findViewById<View>(R.id.llShare).visibility = View.GONE
            requireView().findViewById<View>(R.id.llActive).visibility = View.GONE
            requireView().findViewById<View>(R.id.llInvite).visibility = View.GONE
            requireView().findViewById<View>(R.id.llFloat).visibility = View.GONE
            requireView().findViewById<View>(R.id.llRed).visibility = View.GONE
            requireView().findViewById<View>(R.id.llLoginOut).visibility = View.GONE
            requireView().findViewById<View>(R.id.llPsd).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.llMoney).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.llService).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tvExpTime).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tvCode).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tvCopy).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.llShare).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.llActive).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.llInvite).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.llFloat).visibility = View.VISIBLE
        }
        // The update badge appears only when the config version is strictly greater than the
        // installed version code. For example, config 12 against installed "11" shows it, and
        // equal values hide it. Integer.valueOf throws if the version code string is not numeric.
        if (UserInfoManger.config.version > Integer.valueOf(Util.getAppVersionCode(context))) {
            requireView().findViewById<View>(R.id.ivVersion).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.ivVersion).visibility = View.GONE
        }
        //权限设置
        requireView().findViewById<View>(R.id.llPermission).setOnClickListener {
            startActivity(
                Intent(activity, PermissonSettingActivity::class.java)
            )
        }
        //激活
        requireView().findViewById<View>(R.id.llActive).setOnClickListener {
            // Once the dialog reports it is done, onResume is rerun so a changed expiration time
            // shows up at once.
            ActiveDialog().show(activity, object : ActiveDialog.CallBack {
                override fun onOver() {
                    onResume()
                }
            })
        }
        //建议
        requireView().findViewById<View>(R.id.llSuggest).setOnClickListener {
            val intent = Intent(activity, SuggestActivity::class.java)
            startActivity(intent)
        }
        //关于我们
        requireView().findViewById<View>(R.id.llAbout).setOnClickListener {
            val intent = Intent(activity, AboutMeActivity::class.java)
            startActivity(intent)
        }
        //分享
        requireView().findViewById<View>(R.id.llShare).setOnClickListener {
            val intent = Intent(activity, SharePageActivity::class.java)
            startActivity(intent)
        }
        //客服微信
        requireView().findViewById<View>(R.id.llService).setOnClickListener {
            // The contact id is copied before the dialog opens, so it stays on the clipboard
            // whichever button the user picks.
            Util.setClipboard(context, UserInfoManger.config.we_chat)
            val dialog = CommonDialog()
            dialog.setContent("客服微信已复制，是否打开微信添加为好友")
            dialog.show(activity, object : CommonDialog.Callback {
                override fun sure() {
                    openWechat()
                }

                override fun cancel() {}
            })
        }

        //购买会员
        requireView().findViewById<View>(R.id.llMoney).setOnClickListener {
            val intent = Intent(activity, VipActivity::class.java)
            startActivity(intent)
        }
        //版本更新
        requireView().findViewById<View>(R.id.llVersion).setOnClickListener {
            // startCheck returning false means no update was started, and only then is the
            // up-to-date toast shown.
            if (!UpdateHelper.startCheck(activity)) {
                ToastUtil.show("当前已是最新版本")
            }
        }
        //退出登录
        requireView().findViewById<View>(R.id.llLoginOut)
            .setOnClickListener {

                (activity as MainNewActivity?)!!.showFloat(false)
                SpUtil.get("login")!!
                    .saveData("password", "")
                activity!!.finish()
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        requireView().findViewById<View>(R.id.llRed)
            .setOnClickListener {
                startActivity(Intent(activity, RedActivity::class.java))
            }
        //修改密码
        requireView().findViewById<View>(R.id.llPsd)
            .setOnClickListener {
                PasswordDialog().show(activity, null)
            }
    }

    fun openWechat() {
        // If UShare reports the Wechat platform installed, its launcher activity is started by
        // explicit component with FLAG_ACTIVITY_NEW_TASK. Otherwise the user only gets a toast.
        if (UShare.isInstall(activity, Platform.Wechat)) {
            val intent = Intent()
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
        } else {
            ToastUtil.show("您需要安装微信客户端")
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_me
    }

    private val ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone"
    /**
     * Returns true only when PackageManager finds package info for ALIPAY_PACKAGE_NAME.
     * NameNotFoundException is caught and printed, and the method falls through to false.
     */
    fun hasInstalledAlipayClient(context: Context): Boolean {
        val pm = context.packageManager
        try {
            val info = pm.getPackageInfo(ALIPAY_PACKAGE_NAME, 0)
            return info != null
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }
}
