/*
 * List adapter that writes each ClassBean's title into the tv_comment_text view of the row layout
 * passed to its constructor.
 */
package great.easychat.help;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.ClassBean;

import java.util.List;

public class ClassCommentAdapter extends BaseQuickAdapter<ClassBean, BaseViewHolder> {
    public ClassCommentAdapter(int layoutResId, @Nullable List<ClassBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ClassBean classBean) {
        helper.setText(R.id.tv_comment_text,classBean.getTitle());

    }
}
