/*
 * Binds MiBean rows with a title, a random hot figure, an optional type tag from type_dec, a cover
 * image and a VIP lock overlay. The overlay is driven by the item's member flag and by the user's
 * VIP status from UserInfoManger.
 */
package great.easychat.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.MiBean;
import great.easychat.help.util.ImageLoader;
import great.easychat.help.util.RandomUtil;
import great.easychat.help.util.UserInfoManger;

import java.util.List;

public class HomeNewAdapter extends BaseQuickAdapter<MiBean, BaseViewHolder> {
    /**
     * Eight fixed category labels held by the adapter. The tag shown on each row comes from the
     * item's type_dec.
     */
    String[] types = {
            "话块连情", "调情", "共情", "价值型聊天", "框架与拉伸", "语言进挪", "隐性诱惑", "冷读"
    };

    public HomeNewAdapter(int layoutResId, List<MiBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiBean item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        // The hot figure is drawn from RandomUtil on every bind and is not stored on the item.
        helper.setText(R.id.tvHot, "热度 " + RandomUtil.getNum(90, 280));
        final String typeDec = item.getType_dec();
        if (!TextUtils.isEmpty(typeDec)) {
            helper.setVisible(R.id.tvType, true);
            helper.setText(R.id.tvType, typeDec);
        } else {
            helper.setVisible(R.id.tvType, false);
        }
        ImageLoader.loadImage(mContext, item.getCover(), helper.getView(R.id.ivCover));

        ImageView lock = helper.getView(R.id.ivLock);
        View viewMask = helper.getView(R.id.viewMask);
        TextView tvVip = helper.getView(R.id.tvVip);
        // Only the exact string "1" marks member content, and the flag must be non-null. The lock
        // and mask then show only for non-VIP users, while the VIP tag shows for everyone. Both
        // branches set every view because rows are recycled.
        if (item.getIsMember().equals("1")) {
            if (UserInfoManger.isVip()) {
                lock.setVisibility(View.GONE);
                viewMask.setVisibility(View.GONE);
            } else {
                lock.setVisibility(View.VISIBLE);
                viewMask.setVisibility(View.VISIBLE);
            }
            tvVip.setVisibility(View.VISIBLE);
        } else {
            lock.setVisibility(View.GONE);
            tvVip.setVisibility(View.GONE);
            viewMask.setVisibility(View.GONE);
        }
    }
}
