/*
 * Shows a VideoFragment inside the flRoot container and sets the title; no LiveData is observed.
 */
package great.easychat.help

import android.os.Bundle
import great.easychat.help.fragment.VideoFragment
import great.easychat.help.viewModel.CommonViewModel

class VideoActivity : BaseActivity<CommonViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_video
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.flRoot, VideoFragment())
            .commitAllowingStateLoss()
        setTitle("视频学习")
    }

    override fun observeLiveData() {

    }
}
