package great.easychat.help.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import great.easychat.help.BaseFragment
import great.easychat.help.R
import great.easychat.help.viewModel.MainViewModel
import kotlinx.android.synthetic.main.fragment_class_dec.*

class ClassDecFragment : BaseFragment<MainViewModel>() {
    override fun requestLayoutId(): Int = R.layout.fragment_class_dec

    fun setData(data: String) {
        // Renders data as HTML. tvTip comes from the fragment's view, so call this only after the
        // view is created.
        tvTip.text = Html.fromHtml(data)
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View?) {

    }

    override fun observeLiveData() {

    }

    override fun initData(argments: Bundle?) {

    }


}
