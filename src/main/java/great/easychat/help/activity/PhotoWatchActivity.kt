/*
 * Shows a swipeable full-screen gallery of images passed in the intent, starting at a given page
 * and showing a "current/total" counter. The extra "imgs" is a JSON array of strings that fastjson
 * parses into the list. MyFragmentAdapter builds one PhotoWrapFragment per string. A page-change
 * listener keeps the counter in step with the page being viewed.
 */
package great.easychat.help.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference

import great.easychat.help.BaseActivity
import great.easychat.help.R
import great.easychat.help.fragment.PhotoWrapFragment
import great.easychat.help.view.ViewPagerFixed
import great.easychat.help.viewModel.CommonViewModel

class PhotoWatchActivity:BaseActivity<CommonViewModel>() {
    override fun observeLiveData() {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // This is a zero-based page index that defaults to the first image. The counter adds one,
        // so position 2 with five images shows "3/5".
        val position=intent.getIntExtra("position",0)
        // The anonymous TypeReference keeps the generic ArrayList<String> type, so fastjson builds
        // a list of strings and not of untyped objects.
        val list:ArrayList<String> = JSON.parseObject(intent.getStringExtra("imgs"),object : TypeReference<ArrayList<String>>(){})
        findViewById<ViewPagerFixed>(R.id.vp_pager).adapter=MyFragmentAdapter(list,supportFragmentManager)
        // Set after the adapter is attached, because the pager needs a page count before it can
        // move to a page.
        findViewById<ViewPagerFixed>(R.id.vp_pager).setCurrentItem(position)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvIndex).text="${position+1}/${list.size}"
        findViewById<ViewPagerFixed>(R.id.vp_pager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Here the position is the newly selected page, which shadows the outer start
            // position, and the counter is rebuilt from it.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tvIndex).text="${position+1}/${list.size}"

            }

        })

    }

    override fun requestLayoutId(): Int {
       return R.layout.activity_photo_watch
    }
    /**
     * Turns off the base toolbar, so ivClose is the only on-screen way out of the gallery.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }
    inner class MyFragmentAdapter(val list:ArrayList<String>,fm:FragmentManager):FragmentPagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
        // Each page gets a new fragment built only from its string in the list.
        return PhotoWrapFragment.newInstance(list.get(position))
        }

        override fun getCount(): Int {
return  list.size
        }

    }
}
