/*
 * Builds an invite page where the user can copy a share message, share to WeChat, or copy their
 * invite code. On Lollipop and later, the content is drawn behind a transparent status bar. Older
 * versions fall back to full-screen mode. Each action reads the current user from UserInfoManger
 * when it is tapped, not when the page opens. The reward text includes Constant.SHARE_FREE, so the
 * number of invites shown comes from that constant.
 */
package great.easychat.help.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.quararen.share.Platform
import com.quararen.share.UShare

import great.easychat.help.BaseActivity
import great.easychat.help.Constant
import great.easychat.help.R
import great.easychat.help.dialog.ShareDialogFragment
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util
import great.easychat.help.viewModel.CommonViewModel

class SharePageActivity : BaseActivity<CommonViewModel>() {
    override fun observeLiveData() {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Lay the content out behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the layout extend under the
            // status bar while keeping the bar visible. Together with the transparent colour, the
            // page background shows through it.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        } else {
            // Before Lollipop the status bar colour cannot be set, so the status bar is hidden
            // completely.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        findViewById<TextView>(R.id.tvRecode).setOnClickListener {
            startActivity(Intent(this@SharePageActivity, InviteActivity::class.java))
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvShareLink).setOnClickListener {
            // The share address uses the user's device_id as its invited_code value. The copyable
            // code in tvCode uses invite_code instead.
            val shareUrl = "http://www.appsite.example/template/default/mobile/chat_share.htm?invited_code=" + UserInfoManger.getUserInfo().device_id
            Util.setClipboard(this, "海量聊天实战案例，教科书级别撩妹宝典，根据女生回复一键搜索最佳话术，一键脱单APP\n" + shareUrl)
            ToastUtil.show("链接复制成功，快去发送给好友吧!")
        }
        findViewById<TextView>(R.id.tvShareWx).setOnClickListener {
            // The share dialog only opens when WeChat is installed; otherwise the user is told to
            // install it first.
            if (UShare.isInstall(this, Platform.Wechat)) {
                ShareDialogFragment().show(supportFM)
            } else {
                ToastUtil.show("请先安装微信！")
            }
        }
        // The label is set once when the page is built. The click handler reads invite_code again,
        // so the copied text follows the user info at the time of the tap.
        findViewById<TextView>(R.id.tvCode).text = "我的邀请码：${UserInfoManger.getUserInfo().invite_code} (点击复制)"
        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            Util.setClipboard(this, UserInfoManger.getUserInfo().invite_code)
            ToastUtil.show("复制成功！")
        }
        findViewById<TextView>(R.id.tvTip).text = "成功推广一人，送三天体验会员，可无限叠加使用\n成功推广${Constant.SHARE_FREE}人，可激活月卡会员（右上角邀请记录->激活）；好友安装后第一次打开奖励邀请者1000金币"

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_share_page
    }

    /**
     * With the base toolbar turned off, ivBack is this page's on-screen back control.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }
}
