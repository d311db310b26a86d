/*
 * Subclasses the imported SDK's dislike dialog and supplies its layout and a single list-view id.
 * show is overridden to display only a toast, so the dialog itself never opens.
 */
package great.easychat.help.view;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import great.easychat.help.R;
import great.easychat.help.util.ToastUtil;

public class DislikeDialog extends TTDislikeDialogAbstract {
    public DislikeDialog(Context context) {
        super(context);
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.tvCancel};
    }

    @Override
    public void show() {
        ToastUtil.show("开会员永久关闭");

    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }
}
