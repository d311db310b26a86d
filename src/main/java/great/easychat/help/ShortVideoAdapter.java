/*
 * Binds each MainBean to a single-layout row: its title, a play-count line built from
 * read_time_base and read_time_real followed by "次播放", and a cover image loaded from its content
 * field.
 */
package great.easychat.help;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.MainBean;
import great.easychat.help.util.ImageLoader;

import java.util.List;

public class ShortVideoAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {

    public ShortVideoAdapter(int layoutId, List<MainBean> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvTimes, item.getRead_time_base() + item.getRead_time_real() + "次播放");
        ImageLoader.loadImage(mContext, item.getContent(), helper.getView(R.id.ivCover));
    }
}
