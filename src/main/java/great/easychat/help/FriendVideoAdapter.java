/*
 * Binds each FriendVideoBean row. Taps on the cover and the save area are registered as child
 * clicks, and the video URL is passed to ImageLoader as the cover image source.
 */
package great.easychat.help;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.FriendVideoBean;
import great.easychat.help.util.ImageLoader;

import java.util.List;

public class FriendVideoAdapter extends BaseQuickAdapter<FriendVideoBean, BaseViewHolder> {

    public FriendVideoAdapter(int layoutResId, List<FriendVideoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendVideoBean item) {
        // Registering these ids sends taps to the adapter's item-child click listener, where the
        // caller tells cover from save by view id.
        helper.addOnClickListener(R.id.ivCover);
        helper.addOnClickListener(R.id.llSave);
        ImageLoader.loadImage(mContext, item.getVideoUrl(), helper.getView(R.id.ivCover));
    }
}
