/*
 * A bottom-style popup offering cancel, a WeChat text send and a QQ text send. Callers first
 * prepare the text with setShareMsg and, for the image paths, the paths with initData. onClick
 * then fires the optional ShareCallback hook, starts an explicit intent to the chosen app's
 * component with shareMsg, and dismisses the popup. The image helpers (getShareAction,
 * sendToFriend, shareFriend) all read the shared datas list of file paths; no click branch calls
 * them.
 */
package great.easychat.help.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import great.easychat.help.R;
import great.easychat.help.util.PlatformUtil;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.UserInfoManger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SharePop extends BasePopup implements View.OnClickListener {
    Activity activity;
    TextView tv_cancel;
    LinearLayout ll_share_friend;
    LinearLayout ll_send_wechat;
    ShareCallback shareCallback;
    List<String> datas = new ArrayList<>();

    /**
     * Looks up the three clickable views in the inherited view field, which must already be
     * inflated when super(activity) returns, and routes all their clicks to onClick.
     */
    public SharePop(Activity activity) {
        super(activity);
        this.activity = activity;
        ll_send_wechat = view.findViewById(R.id.ll_send_wechat);
        ll_share_friend = view.findViewById(R.id.ll_share_friend);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        ll_send_wechat.setOnClickListener(this);
        ll_share_friend.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    String shareMsg;

    /**
     * Turns literal backslash-n pairs into real newlines, then appends a new line with the user's
     * invite code. For example, "Hi\\nthere" becomes "Hi", a newline, "there", then the invite
     * code line. Call this before any click: otherwise shareMsg is still null when it is shared.
     */
    public void setShareMsg(String shareMsg) {
        shareMsg = shareMsg.replace("\\n","\n");
        this.shareMsg = shareMsg + "\n邀请码：" + UserInfoManger.getUserInfo().getInvite_code();
    }

    /**
     * Clearing first means datas holds exactly this one path afterwards, however many calls came
     * before.
     */
    public void initData(String imgPath) {
        datas.clear();
        datas.add(imgPath);
    }

    @Override
    public View getView() {
        // Inflates share_pop with no parent and stores it in the inherited view field as well as
        // returning it.
        view = ((LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.share_pop, null);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The callback runs before the share intent starts, and the popup is dismissed whether or
        // not the target app is installed.
        if (v == tv_cancel) {
            dismiss();
        } else if (v == ll_send_wechat) {
            if (shareCallback != null)
                shareCallback.onClickSendToFriend();
            shareWechatFriend(activity, shareMsg);
            dismiss();
        } else if (v == ll_share_friend) {
            if (shareCallback != null)
                shareCallback.onClickShareTo();
            shareQQ(activity, shareMsg);
            dismiss();
        }
    }

    public void setShareCallback(ShareCallback callback) {
        this.shareCallback = callback;
    }

    /**
     * The same image object serves as its own thumbnail.
     */
    public UMImage getUMImage(String path) {
        UMImage image = new UMImage(mContext, new File(path));
        image.setThumb(image);
        return image;

    }

    /**
     * Builds one UMImage per stored path, in list order, and calls share() right away with no
     * result callback. The returned action has therefore already been started.
     */
    public ShareAction getShareAction(String shareText, SHARE_MEDIA shareMedia) {
        ShareAction shareAction = new ShareAction(activity);
        UMImage[] imgs = new UMImage[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            imgs[i] = getUMImage(datas.get(i));
        }
        shareAction.withMedias(imgs);
        shareAction.setPlatform(shareMedia).withText(shareText).setCallback(null).share();
        return shareAction;
    }

    private void sendToFriend() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Caps the batch at nine paths: with 12 stored paths only the first 9 are sent and a toast
        // tells the user; with 3, all 3 go.
        int size = 9;
        if (datas.size() > 9) {
            size = 9;
            ToastUtil.show("一次最多发送9张哦");
        } else {
            size = datas.size();
        }
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (int i = 0; i < size; i++) {
            imageUris.add(Uri.fromFile(new File(datas.get(i))));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        // The explicit component sends the intent straight to this WeChat screen, and the chooser
        // wraps it with the "分享图片" title.
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(componentName);
        activity.startActivity(Intent.createChooser(intent, "分享图片"));

    }

    public void shareFriend() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        // Same nine-path cap as sendToFriend but without the toast, aimed at a different WeChat
        // screen.
        int size = 9;
        if (datas.size() > 9) {
            size = 9;
        } else {
            size = datas.size();
        }
        for (int i = 0; i < size; i++) {
            imageUris.add(Uri.fromFile(new File(datas.get(i))));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");

        intent.setComponent(componentName);
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }

    public void shareWechatFriend(Activity context, String shareText) {
        // Sends text only: the text goes both as EXTRA_TEXT and under "Kdescription", and no image
        // from datas is attached.
        if (UShare.isInstall(context, Platform.Wechat)) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(componentName);
            intent.setAction("android.intent.action.SEND");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            // An empty string replaces a null or empty text for this extra, while EXTRA_TEXT
            // receives the value unchanged.
            intent.putExtra("Kdescription", TextUtils.isEmpty(shareText) ? "" : shareText);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastUtil.show("您需要安装微信客户端");
        }

    }


    /**
     * 分享到qq好友
     *
     * @param context
     */
    public static void shareQQ(Context context, String shareText) {

        // Static, so it can be used without a popup; when QQ is not installed it shows a toast
        // instead of starting anything.
        if (PlatformUtil.isInstallApp(context, "com.tencent.mobileqq")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "share");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(componentName);
            context.startActivity(intent);
        } else {
            ToastUtil.show("您需要安装QQ客户端");
        }

    }

    /**
     * onClickSendToFriend fires for ll_send_wechat and onClickShareTo for ll_share_friend, each
     * just before its share intent.
     */
    interface ShareCallback {
        void onClickSendToFriend();

        void onClickShareTo();
    }
}
