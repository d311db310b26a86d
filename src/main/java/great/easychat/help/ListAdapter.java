/*
 * Binds a list of plain strings, setting each one as the tvTitle text of the caller-supplied
 * layout.
 */
package great.easychat.help;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ListAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvTitle, item);
    }
}
