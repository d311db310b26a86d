/*
 * Lists invite records fetched through CommonViewModel.getInviteList on pull-to-refresh, and
 * offers a button that activates a monthly membership once enough invites are counted. The
 * button's own text doubles as the membership flag: setViewData and a successful activation set it
 * to the already-member label, and the list observer stops changing the label or its enabled state
 * once it reads that text.
 */
package great.easychat.help.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import great.easychat.help.BaseActivity
import great.easychat.help.Constant
import great.easychat.help.R
import great.easychat.help.adapter.InviteAdapter
import great.easychat.help.bean.UserInfoBean
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util
import great.easychat.help.viewModel.CommonViewModel
import kotlinx.android.synthetic.main.activity_invite.*

class InviteActivity : BaseActivity<CommonViewModel>(), OnRefreshListener {
    override fun requestLayoutId(): Int {
        return R.layout.activity_invite
    }

    override fun observeLiveData() {
        viewModel.inviteListLiveData.observe(this, Observer {
            // The refresh spinner is stopped first so it ends for both empty and non-empty
            // results.
            smart_layout.finishRefresh()
            // An empty or null result hides the list and disables the button.
            if (it == null || it.isEmpty()) {
                recycler_view.visibility = View.GONE
                btnUnlock.isEnabled = false
            } else {
                adapter.setNewData(it)
                recycler_view.visibility = View.VISIBLE
                if (btnUnlock.text.toString() != "当前已是会员") {
                    // adapter.value is shown as a count out of Constant.SHARE_FREE, and the button
                    // is enabled only once it reaches that threshold.
                    val value = adapter.value
                    btnUnlock.text = "激活月度会员（$value/${Constant.SHARE_FREE}）"
                    if (value >= Constant.SHARE_FREE) {
                        btnUnlock.isEnabled = true
                    } else {
                        btnUnlock.isEnabled = false
                    }
                }
            }
        })
        viewModel.activeLiveData.observe(this, Observer {
            if (it) {
                ToastUtil.show("激活成功")
                btnUnlock.text = "当前已是会员"
                btnUnlock.isEnabled = false
                // After activation the user info is requested again by user name.
                viewModel.getUserInfo(UserInfoManger.getUserInfo().userName)
            } else {
                ToastUtil.show("激活失败，请联系客服")
            }
        })

    }

    lateinit var adapter: InviteAdapter
    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("邀请记录")
        smart_layout.setEnableLoadMore(false)
        smart_layout.setEnableRefresh(true)
        smart_layout.setOnRefreshListener(this)
        adapter = InviteAdapter(R.layout.item_invite, inviteListBeans)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter
        adapter.notifyDataSetChanged()
        // autoRefresh fires onRefresh, which calls getInviteList; until results arrive the adapter
        // shows the empty inviteListBeans list.
        smart_layout.autoRefresh()
        btnUnlock.setOnClickListener {
            viewModel.active()
        }
        // The user counts as a member while the parsed vip_expiration_time is later than
        // UserInfoManger.currentTime; the difference must be strictly positive.
        val currentTime =
            (Util.strToDate(UserInfoManger.getUserInfo().vip_expiration_time) - UserInfoManger.currentTime) > 0L
        if (currentTime) {
            btnUnlock.text = "当前已是会员"
            btnUnlock.isEnabled = false
        }
    }

    var inviteListBeans: List<UserInfoBean> = ArrayList()
    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.getInviteList()
    }
}
