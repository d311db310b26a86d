/*
 * Binds a mixed search list in which each row is either a chat or title row (view type 0, using
 * the caller's layout) or a native express ad row (type 1). Chat rows cut off a two-character
 * speaker prefix, style the speaker, highlight the words given to setKeyWord and, for non-VIP
 * users, mask rows past a cut-off that grows with the list size. Ad rows attach the SDK's express
 * view, an optional dislike dialog and, for download ads, a per-holder download listener that
 * ignores its callbacks once the holder is bound again. filter rewrites raw chat text toward the
 * same "男:" / "女:" prefixes that chat rows cut off.
 */
package great.easychat.help;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.SearchListBean;
import great.easychat.help.util.DebugLog;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.view.DislikeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SearchAdapter extends BaseMultiItemQuickAdapter<SearchListBean, BaseViewHolder> {
    /**
     * Words to highlight; a null or empty list turns highlighting off and also hides title rows.
     */
    List<String> keyWord = new ArrayList<>();
    /**
     * Latest download listener per view holder; the weak keys let entries go when a holder is
     * collected, and isValid compares against this map so a listener from an earlier bind of the
     * same holder stops acting.
     */
    private Map<BaseViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * BaseMultiItemQuickAdapter picks the layout registered here from each item's type: 0 gets the
     * caller's layout, 1 the ad layout.
     */
    public SearchAdapter(int layoutResId, List<SearchListBean> datas) {
        super(datas);
        addItemType(0, layoutResId);
        addItemType(1, R.layout.listitem_ad_search);
    }

    /** Destroys the native ad of every ad row in rows; plain rows have none. */
    public static void destroyAds(List<SearchListBean> rows) {
        for (SearchListBean row : rows) {
            if (row.getTtFeedAd() != null) {
                row.getTtFeedAd().destroy();
            }
        }
    }

    public void setKeyWord(List<String> keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchListBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                LinearLayout llRoot = helper.getView(R.id.llRoot);
                TextView tvTitle = helper.getView(R.id.tvTitle);
                LinearLayout llContent = helper.getView(R.id.llContent);
                TextView tvRole = helper.getView(R.id.tvRole);
                TextView tvChat = helper.getView(R.id.tvChat);
                TextView btnCopy = helper.getView(R.id.btnCopy);
                String title = item.getTitle();
                // An empty title marks a chat line; a non-empty title is a heading row handled in
                // the else branch.
                if (title.isEmpty()) {
                    String chat = item.getChatContent();
                    tvTitle.setVisibility(View.GONE);
                    llContent.setVisibility(View.VISIBLE);
                    // Drops the speaker prefix, e.g. "男:你好" gives "你好"; the content needs at least
                    // two characters or substring throws.
                    String text = chat.substring(2);
                    // Only male lines get a visible copy button and a click hook for it; other
                    // lines keep the button's space but hide it.
                    if (chat.startsWith("男")) {
                        tvRole.setBackgroundResource(R.drawable.round_man);
                        tvRole.setText("男");
                        btnCopy.setVisibility(View.VISIBLE);
                        helper.addOnClickListener(R.id.btnCopy);
                    } else {
                        tvRole.setText("女");
                        tvRole.setBackgroundResource(R.drawable.round_woman);
                        btnCopy.setVisibility(View.INVISIBLE);
                    }
                    // Free-view cut-off by row count: above 40 rows 15, above 30 10, above 20 5,
                    // 10 or fewer 3, and 11 to 20 keep 4. With 25 rows the cut-off is 5, so
                    // positions up to 5 show their text.
                    int size = mData.size();
                    int dompleteIndex = 4;
                    if (size > 40)
                        dompleteIndex = 15;
                    else if (size > 30)
                        dompleteIndex = 10;
                    else if (size > 20)
                        dompleteIndex = 5;
                    else if (size <= 10)
                        dompleteIndex = 3;
                    // 非会员只能看到前几条，其余内容以星号遮盖
                    if (UserInfoManger.isVip() || helper.getPosition() <= dompleteIndex) {
                        btnCopy.setText("复制");
                        // Each key is wrapped in a colored font tag and the result is rendered as
                        // HTML; keys apply in list order to the already tagged text.
                        if (keyWord != null && !keyWord.isEmpty()) {
                            for (String key : keyWord) {
                                text = text.replace(key, "<font color='#fe6f61'>" + key + "</font>");
                            }
                            tvChat.setText(Html.fromHtml(text));
                        } else
                            tvChat.setText(text);
                    } else {
                        // Masked rows register a click on the text and relabel the button, so the
                        // host can react to a request to view.
                        helper.addOnClickListener(R.id.tvChat);
                        btnCopy.setText("查看");
                        // The regex dot matches every character except line terminators, so "你好吗"
                        // becomes "***" while line breaks remain.
                        tvChat.setText(text.replaceAll(".", "*"));
                    }
                } else {
                    // Title rows show only while keywords are set; without them the row shows
                    // neither a title nor chat content.
                    if (keyWord != null && !keyWord.isEmpty()) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(title);
                        llContent.setVisibility(View.GONE);
                    } else {
                        tvTitle.setVisibility(View.GONE);
                        llContent.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                bindData(helper, item);
                helper.addOnClickListener(R.id.tvSkipAd);
                // The holder may be recycled from an earlier ad, so the container is cleared
                // before the express view is attached.
                CardView nativeExpressAdView = helper.getView(R.id.iv_listitem_express);
                if (nativeExpressAdView != null) {
                    View expressView = item.getTtFeedAd().getExpressAdView();
                    if (expressView != null) {
                        nativeExpressAdView.removeAllViews();
                        // A view can have only one parent, so an express view still attached
                        // elsewhere hides this row instead of being added.
                        if (expressView.getParent() == null) {
                            nativeExpressAdView.addView(expressView);
                            helper.itemView.setVisibility(View.VISIBLE);
                        } else
                            helper.itemView.setVisibility(View.GONE);
                    }
                }
                break;

        }
    }

    /**
     * A custom dislike dialog is set only when the ad offers filter words; otherwise nothing is
     * set here.
     */
    private void bindDislike(SearchListBean item) {
        TTNativeExpressAd ad = item.getTtFeedAd();
        DislikeInfo dislikeInfo = ad.getDislikeInfo();
        if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
            return;
        }
        DislikeDialog dislikeDialog = new DislikeDialog(mContext);
        ad.setDislikeDialog(dislikeDialog);
    }


    /**
     * Prepares an ad row before its view is attached; the download listener is added only for
     * download-type ads.
     */
    private void bindData(BaseViewHolder adViewHolder, SearchListBean item) {
        TTNativeExpressAd ad = item.getTtFeedAd();
        bindDislike(item);
        // 4: 下载类广告
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(adViewHolder, item);
        }
    }

    /**
     * 下载监听
     *
     * @param adViewHolder
     */
    private void bindDownloadListener(BaseViewHolder adViewHolder, SearchListBean item) {
        // A fresh listener is made on each bind, and each callback first checks that it is still
        // the one stored for this holder.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
                DebugLog.d("点击广告开始下载");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }


            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            /**
             * 判断当前广告视图是否有效
             * @return true：有效
             */
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        // Storing the listener in the map replaces any earlier listener for this holder, which
        // makes the old one invalid.
        item.getTtFeedAd().setDownloadListener(downloadListener);
        //将listener存入Map
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    /**
     * Applies literal replacements left to right, so order matters: "：：" becomes ":" before single
     * "：" is handled, "PUA：" and "PUA:" are mapped before bare "PUA", and "目标" becomes "女" before
     * colons change. For example "我：你好 。" loses the space and full stop, "：" becomes ":" and "我:"
     * becomes "男:", giving "男:你好". replace("\\n") removes a backslash followed by n; the next call
     * removes real newlines.
     */
    public String filter(String str) {
        return str.replace(" ", "").replace("<BR>", "<br>").
                        replace("\\n", "").replace("\n", "").replace("-", "").replace("—", "").replace("_", "").
                replace("。", "").replace("目标", "女").
                replace("：：", ":").replace("：", ":").
                replace("*", ":").replace("威信", "微信").
                replace("我:", "男:").
                replace("PUA：", "男:").replace("PUA:", "男:").replace("PUA", "男").
                replace("mm:", "女:").replace("妹子说:", "女:").replace("女孩:", "女:").
                replace("bylaxy", " ").replace("Bylaxy", " ").
                replace("；", "");
    }
}
