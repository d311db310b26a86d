/*
 * Shows each permission in a fixed list with whether it is currently granted, and opens two
 * agreement pages in a web view. The Privacy entries are handed to PrivacyAdapter, which shows
 * each entry's title, description and a status label driven by isGet. check() overwrites isGet on
 * those same objects with the live permission result and redraws the list. It runs once after the
 * data is loaded and again in every onResume, so a change made in system settings appears when the
 * user comes back.
 */
package great.easychat.help.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import great.easychat.help.BaseActivity
import great.easychat.help.R
import great.easychat.help.WebActivity
import great.easychat.help.util.PermissionGoUtil
import great.easychat.help.viewModel.CommonViewModel

class PermissonSettingActivity : BaseActivity<CommonViewModel>() {

    /**
     * isGet is a var because check() rewrites it in place; the false given in mPrivacys only holds
     * until the first check() runs.
     */
    class Privacy(val permissionKey: String, val title: String, var isGet: Boolean, var desc: String, var webUrl: String)

    class PrivacyAdapter : BaseQuickAdapter<Privacy, BaseViewHolder>(R.layout.item_permisson_setting, ArrayList()) {

        /**
         * Every row, whatever its permission, sends the user to the same settings screen through
         * PermissionGoUtil, since the app cannot grant the permission itself.
         */
        override fun convert(helper: BaseViewHolder, item: Privacy) {
            helper.itemView.findViewById<TextView>(R.id.tvTittle).text = item.title
            helper.itemView.findViewById<TextView>(R.id.tvDesc).text = item.desc
            // The label follows only isGet, so it is only correct after check() has updated the
            // entry and the list has been redrawn.
            helper.itemView.findViewById<TextView>(R.id.tvStatus).text = if(item.isGet) "已开启" else "去设置"
            helper.itemView.setOnClickListener {
                PermissionGoUtil.gotoPermission(mContext)
            }
            helper.itemView.findViewById<TextView>(R.id.tvShowDetails).setOnClickListener {
            }
        }
    }

    /**
     * permissionKey must be a runtime permission name, because check() passes it straight to
     * PermissionChecker.
     */
    private val mPrivacys = listOf(
        Privacy(Manifest.permission.READ_PHONE_STATE, "允许查看电话信息", false, "用于获取设备信息，崩溃日志搜集等功能\n[关闭电话权限，可能导致播放异常或退出]", "/privacyscPhone"),

        Privacy(Manifest.permission.READ_EXTERNAL_STORAGE, "允许使用文件存储和访问功能", false, "用于浏览视频，缓存图片或视频功能\n[关闭存储权限，可能导致播放异常或退出]", "/privacyscFile")

    )

    /**
     * The header is added once, when the adapter is first used in setViewData, so it sits above
     * the permission rows. It is inflated with no parent.
     */
    private val adapter : PrivacyAdapter by lazy {
        PrivacyAdapter().apply {
            addHeaderView(LayoutInflater.from(this@PermissonSettingActivity).inflate(R.layout.header_pravice, null, false))
        }
    }

    override fun observeLiveData() {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recyPer).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyPer).adapter = adapter
        // check() goes through adapter.data, so the list has to be set here first; otherwise there
        // is nothing to update.
        adapter.setNewData(mPrivacys)
        check()
        setTitle("隐私设置")
        findViewById<LinearLayout>(R.id.llPro).setOnClickListener {
            WebActivity.start(this, "http://www.appsite.example/template/default/mobile/chat_reg.htm", "用户注册协议")
        }
        findViewById<LinearLayout>(R.id.llpri).setOnClickListener {
            WebActivity.start(this, "http://www.appsite.example/template/default/mobile/chat_private.htm", "隐私协议")
        }
    }

    /** Refreshes the granted state of every listed permission. */
    @SuppressLint("WrongConstant")
    private fun check() {
        adapter.data.forEach {
            it.isGet = PermissionChecker.checkSelfPermission(this@PermissonSettingActivity, it.permissionKey) == PermissionChecker.PERMISSION_GRANTED
        }
        // The whole list is redrawn, header included, because any row's status may have changed.
        adapter.notifyDataSetChanged()
        findViewById<CheckBox>(R.id.cbJpush).setOnCheckedChangeListener { buttonView, isChecked ->

        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_permisson_setting
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the grants after the user returns from the settings screen opened by a row tap.
        check()
    }
}
