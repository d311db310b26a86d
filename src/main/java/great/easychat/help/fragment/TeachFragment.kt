/*
 * Builds a two-column grid of classes whose header holds a horizontal strip of videos. initView
 * creates both adapters, connects SmartRefreshHelper to the main list, inflates the header, and
 * starts the class load and the video load through MainViewModel. observeLiveData receives the
 * results: videos go straight into helpAdapter, and classes are regrouped under title rows and
 * then handed to smartRefreshHelper. Both observers use adapters that are assigned in initView, so
 * they rely on initView having run first. Tapping a video opens VideoPlayerActivity, and tapping a
 * class opens DetailClassActivity.
 */
package great.easychat.help.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import great.easychat.help.BaseFragment
import great.easychat.help.HelpAdapter
import great.easychat.help.R
import great.easychat.help.TeachMuilAdapter
import great.easychat.help.VideoActivity
import great.easychat.help.activity.DetailClassActivity
import great.easychat.help.activity.VideoPlayerActivity
import great.easychat.help.bean.ClassBean
import great.easychat.help.bean.MainBean
import great.easychat.help.util.SmartRefreshHelper
import great.easychat.help.util.UserInfoManger
import great.easychat.help.view.CommonEmptyView
import great.easychat.help.viewModel.MainViewModel
import android.os.Bundle

class TeachFragment: BaseFragment<MainViewModel>() {
    lateinit var ivTop: ImageView
    lateinit var tvMore: TextView
    lateinit var rcvHelp: RecyclerView
    /**
     * teachAdapter is created with this list, and helpAdapter is created with helpMainData.
     */
    internal var teachData: MutableList<ClassBean> = mutableListOf()
    internal var helpMainData: MutableList<MainBean> = mutableListOf()

    lateinit var teachAdapter: TeachMuilAdapter
     lateinit var helpAdapter: HelpAdapter
    private lateinit var smartRefreshHelper: SmartRefreshHelper<ClassBean>

    override fun observeLiveData() {
        viewModel.listVideoLiveData.observe(this, Observer {
            helpAdapter.setNewData(it)
        })

        viewModel.classLiveData.observe(this, Observer {
            // Insert a type header (padded to keep the 2-column grid aligned) whenever class_type changes
            val classs = arrayListOf<ClassBean>()
            // Holds the previous item's class_type, so a title row is added only where the type
            // changes.
            var type :String = ""
            for(classBean in it){
                if(!classBean.class_type.equals(type)){
                    when{
                        classs.size == 0 -> {
                            classs.add(ClassBean(classBean.class_type))
                            classs.add(ClassBean())
                        }
                        // The empty-list branch and this even-size branch add the same two rows.
                        // Either way the title lands at an even index, which is the left column.
                        classs.size%2==0 ->{
                            classs.add(ClassBean(classBean.class_type))
                            classs.add(ClassBean())
                        }else->{
                        classs.add(ClassBean())
                        classs.add(ClassBean(classBean.class_type))
                        classs.add(ClassBean())
                        }
                   }

                }
                classs.add(classBean)
                type = classBean.class_type
            }
            // The list handed over includes the title and blank rows, so its size is larger than
            // the number of classes received.
            smartRefreshHelper.onFetchDataFinish(classs)
        })
    }

    override fun initView(rootView: View?) {
        teachAdapter = TeachMuilAdapter(teachData)
        helpAdapter = HelpAdapter(R.layout.item_help, helpMainData)
        val mLayoutManager =
            GridLayoutManager(context, 2)
        val headerView =
            LayoutInflater.from(context).inflate(R.layout.teach_header_view, null, false)

        // fetchData calls getClassData, and the result comes back through classLiveData in
        // observeLiveData.
        smartRefreshHelper = SmartRefreshHelper(
            teachAdapter,
            requireView().findViewById<RecyclerView>(R.id.recycleMain),
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            15,
            3,
            true,
            fetchData = { viewModel.getClassData() })

        smartRefreshHelper.refresh()
        rcvHelp = headerView.findViewById(R.id.rcvHelp)
        tvMore = headerView.findViewById(R.id.tvMore)
        ivTop = headerView.findViewById(R.id.ivTop)

        tvMore.setOnClickListener {
            val intent = Intent(activity, VideoActivity::class.java)
            startActivity(intent)
        }

        ivTop.setOnClickListener {  }
        val userInfo = UserInfoManger.getUserInfo()

        val classAuth = userInfo.classPer
        if (!TextUtils.isEmpty(classAuth)) {
            val split = classAuth.split(",")
            for (per in split) {
                if (per.equals("666")) {

                } else {

                }
            }

        }

        // The header's video strip scrolls sideways, separate from the vertical two-column grid.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rcvHelp.layoutManager = layoutManager
        rcvHelp.adapter = helpAdapter
        helpAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, VideoPlayerActivity::class.java)
            // Casts the row to MainBean and passes its content under the "url" extra.
            val video = adapter.getData()[position] as MainBean
            intent.putExtra("url", video.content)
            activity?.startActivity(intent)
        }


        teachAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, DetailClassActivity::class.java)
            // Casts the row to ClassBean and passes its title under the "class" extra. Title rows
            // and blank rows are ClassBean objects too, so they reach this listener as well.
            val data = adapter.getData()[position] as ClassBean
            intent.putExtra("class", data.title)
            startActivity(intent)
        }
        // Vertical and horizontal dividers use different drawables. The !! calls throw if the
        // context or a drawable is null.
        val itemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.divice)
        itemDecoration.setDrawable(drawable!!)
        val roItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val roDrawable = ContextCompat.getDrawable(context!!, R.drawable.divice_5)
        roItemDecoration.setDrawable(roDrawable!!)
        requireView().findViewById<RecyclerView>(R.id.recycleMain).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.recycleMain).addItemDecoration(roItemDecoration)
      teachAdapter.addHeaderView(headerView)


        // The span count of 2 matches the two-column padding added in observeLiveData.
        requireView().findViewById<RecyclerView>(R.id.recycleMain).layoutManager=mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleMain).adapter=teachAdapter

        // The video list arrives through listVideoLiveData and fills helpAdapter.
        viewModel.getVideoData2()
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_teach
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }
}
