/*
 * Shows the About screen, titled and labelled with the app name followed by " v" and the installed
 * version name from Util.getAppVersionName.
 */
package great.easychat.help.activity

import android.os.Bundle
import great.easychat.help.BaseActivity
import great.easychat.help.R
import great.easychat.help.util.Util
import great.easychat.help.viewModel.CommonViewModel
import kotlinx.android.synthetic.main.activity_setting_about_me.*

class AboutMeActivity : BaseActivity<CommonViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_setting_about_me
    }

    override fun observeLiveData() {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("关于我们")
        tvAppName.text = resources.getString(R.string.app_name) + " v" + Util.getAppVersionName(this)
    }
}
