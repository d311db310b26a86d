/*
 * Shows the user's withdrawal history. setViewData attaches a vertical RecyclerView with a
 * CashRecordAdapter over an initially empty list, then asks RedViewModel.getCashRecord for the
 * records. The cashRecordLiveData observer swaps the received list into the adapter, or shows a
 * toast when there is nothing to display.
 */
package great.easychat.help.redPack

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import great.easychat.help.BaseActivity
import great.easychat.help.R
import great.easychat.help.bean.ApplyCashBean
import great.easychat.help.util.ToastUtil

class CashRecordActivity : BaseActivity<RedViewModel>() {

    lateinit var adapter: CashRecordAdapter
    var cashRecordBeans: MutableList<ApplyCashBean> = ArrayList()

    override fun observeLiveData() {
        viewModel.cashRecordLiveData.observe(this, Observer {
            // For a null or empty result, the adapter's current data is left in place and only a
            // toast is shown.
            if(it!=null && it.isNotEmpty()){
                adapter.setNewData(it)
            }else{
                ToastUtil.show("暂无提现记录")
            }
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_cash_record
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("提现记录")
        // This list is the adapter's empty starting data. The observer later replaces it through
        // setNewData.
        adapter = CashRecordAdapter(R.layout.item_cash, cashRecordBeans)
        val layoutManager = LinearLayoutManager(this)

        // 设置布局管理器
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(layoutManager)

        // 设置adapter
        findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)

        // The request is made after the adapter is created and attached, so the observer's
        // setNewData has a ready adapter to fill.
        viewModel.getCashRecord()
    }

    override fun isNeedRed() = false
}
