/*
 * Binds two row kinds from ClassBean: type 0 is a category heading whose tip icon shows only when
 * class_type is non-empty, and type 1 is a lesson row with its title and a cover image.
 */
package great.easychat.help;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.ClassBean;
import great.easychat.help.util.ImageLoader;

import java.util.List;

public class TeachMuilAdapter extends BaseMultiItemQuickAdapter<ClassBean, BaseViewHolder> {


    public TeachMuilAdapter(List<ClassBean> data) {
        super(data);
        addItemType(0, R.layout.item_teach);
        addItemType(1, R.layout.item_teach_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                if (TextUtils.isEmpty(item.getClass_type()))
                    helper.setVisible(R.id.ivTip, false);
                else
                    helper.setVisible(R.id.ivTip, true);
                helper.setText(R.id.tvTitle, item.getClass_type());
                break;
            case 1:
                // Loads the cover with default_class passed to ImageLoader as an extra drawable
                // argument.
                ImageLoader.loadImage(mContext, item.getCover(), helper.getView(R.id.ivCover), R.drawable.default_class);

                helper.setText(R.id.tvTitle, item.getTitle());
                break;
        }
    }
}
