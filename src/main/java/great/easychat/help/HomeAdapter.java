/*
 * Binds MainBean rows for a home list: a title, a hot figure, an optional type tag taken from the
 * sub-title, a cover image and a VIP lock overlay. The lock and mask depend on both the item's
 * isVipShow flag and the current user's VIP status from UserInfoManger.
 */
package great.easychat.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.MainBean;
import great.easychat.help.util.ImageLoader;
import great.easychat.help.util.RandomUtil;
import great.easychat.help.util.UserInfoManger;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {

    public HomeAdapter(int layoutResId, List<MainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        // The hot figure does not come from the item. RandomUtil.getNum(90, 280) is called on
        // every bind, so the figure can change when the row is rebound.
        helper.setText(R.id.tvHot, "热度 "+ RandomUtil.getNum(90,280));
        final String typeDec = item.getSub_title();
        // An empty or null sub-title hides the tag, so rows without one show no blank label.
        if(!TextUtils.isEmpty(typeDec)){
            helper.setVisible(R.id.tvType, true);
            helper.setText(R.id.tvType, typeDec );
        }else{
            helper.setVisible(R.id.tvType, false);
        }
        ImageLoader.loadImage(mContext, item.getCover_path(), helper.getView(R.id.ivCover));

        ImageView lock = helper.getView(R.id.ivLock);
        View viewMask = helper.getView(R.id.viewMask);
        TextView tvVip = helper.getView(R.id.tvVip);
        // Only isVipShow == 1 marks VIP content. Each branch sets all three views because rows are
        // recycled, and a view left untouched would keep the state of the item bound before.
        if(item.getIsVipShow() == 1){
            if(UserInfoManger.isVip()){
                lock.setVisibility(View.GONE);
                viewMask.setVisibility(View.GONE);
            }else{
                lock.setVisibility(View.VISIBLE);
                viewMask.setVisibility(View.VISIBLE);
            }
            tvVip.setVisibility(View.VISIBLE);
        }else{
            lock.setVisibility(View.GONE);
            tvVip.setVisibility(View.GONE);
            viewMask.setVisibility(View.GONE);
        }
    }
}
