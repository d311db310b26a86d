/*
 * Binds each VipBean to a row of the membership tips list, setting the tip heading, its content
 * text and an icon from the item's image resource id.
 */
package great.easychat.help;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.VipBean;

import java.util.List;

public class VipTipAdapter extends BaseQuickAdapter<VipBean, BaseViewHolder> {
    public VipTipAdapter(int layoutResId, List<VipBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipBean item) {
        helper.setText(R.id.tvTip, item.getTip());
        helper.setText(R.id.tvContent, item.getContent());
        helper.setImageResource(R.id.ivTip, item.getRes());
    }
}
