/*
 * Binds a list of image URL strings, loading each one through ImageLoader into the ivPic view of
 * the caller-supplied layout.
 */
package great.easychat.help;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.util.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoader.loadImage(mContext, item, helper.getView(R.id.ivPic));
    }
}
