/*
 * Binds each cash-record item to a list row. The amount is shown with a leading plus sign next to
 * its time and state text, and its colour is set by apply type.
 */
package great.easychat.help.redPack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.R;
import great.easychat.help.bean.ApplyCashBean;

import java.util.List;

public class CashRecordAdapter extends BaseQuickAdapter<ApplyCashBean, BaseViewHolder> {

    public CashRecordAdapter(int layoutResId, List<ApplyCashBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ApplyCashBean item) {

        holder.setText(R.id.tvValue, "+" + item.getCash());

        holder.setText(R.id.tvTime, item.getApply_time());
        holder.setText(R.id.tvType, item.getState());

        // Only apply type 1 gets red3; every other value, 0 included, gets greyTr.
        if (item.getApply_type() == 1) {

            holder.setTextColor(R.id.tvValue, mContext.getResources().getColor(R.color.red3));
        } else {
            holder.setTextColor(R.id.tvValue, mContext.getResources().getColor(R.color.greyTr));


        }
    }
}
