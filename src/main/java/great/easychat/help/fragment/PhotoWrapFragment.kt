/*
 * Shows one image, passed in as a string, in a zoomable PhotoView, and tapping it finishes the
 * host activity. newInstance stores the string in the arguments bundle, initData copies it into
 * img, and setViewData gives img to Glide, so initData has to run before setViewData for the load
 * to see it. The bitmap is applied only if the fragment still has a view when loading ends.
 */
package great.easychat.help.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import great.easychat.help.R

class PhotoWrapFragment:SimpleBaseFragment() {

      var img:String?=null

    companion object {
        /**
         * newInstance and initData both use this key, so it must stay the same in both places.
         */
        const val KEY_URL = "string"

        fun newInstance(img:String):PhotoWrapFragment{
            val fragment = PhotoWrapFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL,img)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData(argments: Bundle?) {
        // Reads the fragment's arguments property, not the argments parameter. If there is no
        // bundle or no entry, img stays null.
        arguments?.getString(KEY_URL)?.let {
            img = it
        }
    }

    override fun initView(rootView: View?) {
        requireView().findViewById<PhotoView>(R.id.picture_view)
            .setOnClickListener { activity?.finish() }
    }

    override fun setViewData(savedInstanceState: Bundle?) {

        val options = RequestOptions().placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
        // context!! throws if the fragment is not attached when this runs.
        Glide.with(context!!)
            .asBitmap()
            .load(img)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The view is gone when the bitmap arrives after it was destroyed.
                    val view = this@PhotoWrapFragment.view?.findViewById<PhotoView>(R.id.picture_view)
                    view?.apply {
                        setImageBitmap(resource)
                    }
                }
            })
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_photo_watch
    }
}
