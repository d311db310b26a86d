/*
 * Lists ClassBean items and highlights the one that is playing; item clicks go out through the
 * optional CallBack along with the adapter's current list and the position. setData and
 * setSelected both use the adapter created in initView, so calling either of them earlier throws
 * for the uninitialized lateinit property.
 */
package great.easychat.help.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import great.easychat.help.BaseFragment
import great.easychat.help.ClassListAdapter
import great.easychat.help.R
import great.easychat.help.bean.ClassBean
import great.easychat.help.viewModel.MainViewModel
import kotlinx.android.synthetic.main.fragment_class_list.*

class ClassListFragment : BaseFragment<MainViewModel>() {
    override fun requestLayoutId(): Int = R.layout.fragment_class_list

    var callBack: CallBack? = null

    lateinit var listAdapter: ClassListAdapter

    fun setData(data: List<ClassBean>) {
        listAdapter.setNewData(data)
    }

    // Clears playing on every item, then sets it on each item whose title equals name; duplicate
    // titles all end up marked, and a name with no match leaves none marked.
    fun setSelected(name: String) {
        listAdapter.data.forEach{
            it.playing = false
            if (it.title == name) {
                it.playing = true
            }
        }
        // A full refresh is used because the flag on any row may have changed.
        listAdapter.notifyDataSetChanged()
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View?) {
        listAdapter = ClassListAdapter(R.layout.item_class_list, null)
        rcvClass.adapter = listAdapter
        rcvClass.layoutManager = LinearLayoutManager(context)
        // If no callBack is set, clicks are ignored.
        listAdapter.setOnItemClickListener { _, _, position ->
            callBack?.onClickClass(listAdapter.data, position)
        }
    }

    override fun observeLiveData() {

    }

    override fun initData(argments: Bundle?) {

    }

    // Receives the whole list plus the index rather than only the tapped item.
    interface CallBack {

        fun onClickClass(data: List<ClassBean>, position: Int)
    }
}
