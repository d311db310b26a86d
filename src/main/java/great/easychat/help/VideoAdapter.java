/*
 * Binds each MainBean to a list row: its title, a read-count text built from the base and real
 * read-time fields, and a cover image that ImageLoader loads from the item's content field.
 */
package great.easychat.help;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.MainBean;
import great.easychat.help.util.ImageLoader;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {

    public VideoAdapter(int layoutResId, List<MainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvTimes, item.getRead_time_base() + item.getRead_time_real() + "");
        ImageLoader.loadImage(mContext, item.getContent(), helper.getView(R.id.ivCover));
    }
}
