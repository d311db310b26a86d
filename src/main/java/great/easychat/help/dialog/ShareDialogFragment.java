/*
 * The constructor sets this up as a cancelable bottom sheet, and init wires the two WeChat targets
 * and cancel. Each target builds the same invite text, hands it to the share SDK and closes the
 * sheet.
 */
package great.easychat.help.dialog;

import android.view.View;

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import great.easychat.help.R;
import great.easychat.help.dialog.gravity.GravityEnum;
import great.easychat.help.util.UserInfoManger;

/**
 * Bottom sheet that shares the invite link to a WeChat friend or to WeChat Moments.
 */
public class ShareDialogFragment extends BaseDialogFragment {

    public ShareDialogFragment() {
        applyCancelable(true);
        applyGravityStyle(GravityEnum.Bottom);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void init() {
        // Reads getView(), so init must run after the fragment's view exists.
        View v = getView();
        v.findViewById(R.id.llWxFriend).setOnClickListener(view -> share(SHARE_MEDIA.WEIXIN));
        v.findViewById(R.id.llWxCircle).setOnClickListener(view -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        v.findViewById(R.id.tvCancel).setOnClickListener(view -> dismiss());
    }

    private void share(SHARE_MEDIA media) {
        String shareUrl = "http://www.appsite.example/template/default/mobile/chat_share.htm?invited_code="
                + UserInfoManger.getUserInfo().getDevice_id();
        new ShareAction(getActivity()).setPlatform(media)
                .withText(getString(R.string.share_dialog_text) + "\n" + shareUrl)
                .setCallback(null).share();
        dismiss();
    }
}
