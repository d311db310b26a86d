/*
 * Shows a comment list in a vertical RecyclerView backed by the package-level listAdapter, so the
 * adapter can be reached outside this fragment; the other lifecycle hooks do nothing.
 */
package great.easychat.help.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import great.easychat.help.BaseFragment
import great.easychat.help.ClassCommentAdapter
import great.easychat.help.R
import great.easychat.help.viewModel.MainViewModel
import kotlinx.android.synthetic.main.fragment_class_comment.*

class ClassCommentFragment : BaseFragment<MainViewModel>() {
    override fun requestLayoutId(): Int = R.layout.fragment_class_comment
    override fun initView(rootView: View?) {
        listAdapter = ClassCommentAdapter(R.layout.item_class_comment, null)
        // The adapter is a single package-level property, so each call to initView replaces the
        // adapter that any earlier instance had stored.
        rcvComment.adapter = listAdapter
        rcvComment.layoutManager = LinearLayoutManager(context)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        
    }

    override fun observeLiveData() {
        
    }

    override fun initData(argments: Bundle?) {
        
    }
}
