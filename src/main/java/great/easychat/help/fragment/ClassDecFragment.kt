/*
 * Shows an HTML description in a text view; setData may run before or after the view exists, so
 * the string is cached in html and applied again from initView.
 */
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

    // Holds the last string passed to setData; it is null until then.
    private var html: String? = null

    fun setData(data: String) {
        // Renders data as HTML; kept for initView when the view is not created yet.
        html = data
        // The safe call skips rendering while the synthetic view is unavailable.
        tvTip?.text = Html.fromHtml(data)
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View?) {
        // Applies the cached string now that the layout exists; nothing happens if setData was
        // never called.
        html?.let { setData(it) }
    }

    override fun observeLiveData() {

    }

    override fun initData(argments: Bundle?) {

    }


}
