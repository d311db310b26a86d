/*
 * Binds each MainBean row with its title text and its cover_path image, loaded through
 * ImageLoader. The layout supplied by the caller must contain tvTitle and ivCover.
 */
package great.easychat.help;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.MainBean;
import great.easychat.help.util.ImageLoader;

import java.util.List;

public class HelpAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {

    public HelpAdapter(int layoutResId, List<MainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        ImageLoader.loadImage(mContext, item.getCover_path(), helper.getView(R.id.ivCover));
    }
}
