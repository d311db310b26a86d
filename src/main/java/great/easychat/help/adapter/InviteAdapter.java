/*
 * Binds each UserInfoBean to a list row that shows its device id, its add_time and a validity
 * label, and counts the rows that are still valid. Both convert and getValue turn add_time into
 * milliseconds with Util.strToDate2 and compare it with the shared UserInfoManger.currentTime
 * against a 31-day window.
 */
package great.easychat.help.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.R;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {

    public InviteAdapter(int layoutResId, List<UserInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoBean item) {
        String time = item.getAdd_time();
        helper.setText(R.id.tvUid, "用户ID："+item.getDevice_id());
        helper.setText(R.id.tvTime, "注册时间："+ time);
        long targetTime = Util.strToDate2(time);
        // 2678400000 ms = 31 days
        if (UserInfoManger.currentTime - targetTime > 2678400000L){
            helper.setText(R.id.tvType, "已过期");
        }else {
            helper.setText(R.id.tvType, "有效");
        }
    }

    /**
     * Counts the entries in mData that are less than 31 days old; an entry 10 days old gives
     * 864000000 ms and is counted. This test is strict less-than, so a gap of exactly 2678400000
     * ms is labelled by convert's else branch but is not counted here.
     */
    public int getValue(){
        long curTime = UserInfoManger.currentTime;
        List<UserInfoBean> newList = new ArrayList<>();
        for (UserInfoBean bean :mData) {
            long targetTime = Util.strToDate2(bean.getAdd_time());
            if (curTime - targetTime < 2678400000L){
                newList.add(bean);
            }
        }

        return newList.size();
    }

}
