/*
 * Binds a mixed home feed of content rows and express feed ads from the bytedance open ad SDK. The
 * constructor maps view type 0 to a large-picture layout and type 1 to an ad template, and convert
 * switches on the holder's type. For ad rows, bindData first attaches a dislike dialog and, for
 * download-type ads, a download listener; the ad's express view is then moved into the row's
 * container. Download listeners are tracked per view holder, so callbacks from an ad whose holder
 * has since been rebound are ignored.
 */
package great.easychat.help;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.MainMuilBean;
import great.easychat.help.util.DebugLog;
import great.easychat.help.util.ImageLoader;
import great.easychat.help.util.RandomUtil;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.view.DislikeDialog;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HomeMuilAdapter extends BaseMultiItemQuickAdapter<MainMuilBean, BaseViewHolder>
{
    /**
     * Holds the latest download listener set for each view holder. Weak keys let discarded holders
     * be collected without explicit removal. Each listener's isValid compares itself with the
     * entry stored here.
     */
    private Map<BaseViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();
    public HomeMuilAdapter(List<MainMuilBean> data) {
        super(data);

        // These type numbers must match the item type that each MainMuilBean reports, because
        // BaseMultiItemQuickAdapter picks the layout by that type.
        addItemType(0, R.layout.item_pic_one);//一张大图
        addItemType(1, R.layout.listitem_ad_native_express);//模板
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMuilBean item) {

        //对数据设置
        switch (helper.getItemViewType())
        {
            case 0: {
                helper.setText(R.id.tvTitle, item.getTitle());
                helper.setText(R.id.tvHot, "热度 "+ RandomUtil.getNum(90,280));
                final String typeDec = item.getType_dec();
                if(!TextUtils.isEmpty(typeDec)){
                    helper.setVisible(R.id.tvType, true);
                    helper.setText(R.id.tvType, typeDec );
                }else{
                    helper.setVisible(R.id.tvType, false);
                }
                ImageLoader.loadImage(mContext, item.getCover(), helper.getView(R.id.ivCover));
                ImageView lock = helper.getView(R.id.ivLock);
                View viewMask = helper.getView(R.id.viewMask);
                TextView tvVip = helper.getView(R.id.tvVip);
                // Only the exact string "1" marks member content, and the flag must be non-null.
                // On member rows the lock and mask show only to non-VIP users, while the VIP tag
                // shows to everyone. Every view is set in both branches because holders are
                // recycled.
                if(item.getIsMember().equals("1")){
                    if(UserInfoManger.isVip()){
                        lock.setVisibility(View.GONE);
                        viewMask.setVisibility(View.GONE);
                    }else{
                        lock.setVisibility(View.VISIBLE);
                        viewMask.setVisibility(View.VISIBLE);
                    }
                    tvVip.setVisibility(View.VISIBLE);
                }else{
                    lock.setVisibility(View.GONE);
                    tvVip.setVisibility(View.GONE);
                    viewMask.setVisibility(View.GONE);
                }
            }
                break;
            case 1: {
                bindData(helper, item);
                // Taps on tvSkipAd go to the adapter's item-child click listener.
                helper.addOnClickListener(R.id.tvSkipAd);

                FrameLayout flContainer = helper.getView(R.id.iv_listitem_express);

                if (flContainer != null) {

                    View adView = item.getTtFeedAd().getExpressAdView();
                    if (adView != null) {
                        // A recycled container may still hold the ad of the item this holder
                        // showed before, so it is cleared first.
                        flContainer.removeAllViews();
                        // An Android view can have only one parent. If the ad view is still
                        // attached elsewhere, addView would throw, so the row is hidden instead.
                        if (adView.getParent() == null) {
                            flContainer.addView(adView);
                            helper.itemView.setVisibility(View.VISIBLE);
                        }else {
                            helper.itemView.setVisibility(View.GONE);
                        }
                    } else {
                        flContainer.removeAllViews();
                    }
                }
                break;

            }
        }

    }


    /**
     * Attaches a new DislikeDialog to the ad on each bind, but only when the SDK supplies at least
     * one filter word. A null info, a null list or an empty list leaves the ad without a dialog.
     */
    private void bindDislike(MainMuilBean item) {
        DislikeInfo dislikeInfo = item.getTtFeedAd().getDislikeInfo();
        if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
            return;
        }
        final DislikeDialog dislikeDialog = new DislikeDialog(mContext);
        item.getTtFeedAd().setDislikeDialog(dislikeDialog);
    }


    private void bindData(BaseViewHolder viewHolder, MainMuilBean item) {
        TTNativeExpressAd ad = item.getTtFeedAd();
        //设置dislike弹窗
        bindDislike(item);
        // 4: download-type ad
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(viewHolder, item);
        }
    }

    /**
     * Builds a fresh listener on each bind, sets it on the ad, then records it as this holder's
     * current listener. Recording it makes any earlier listener for the same holder fail isValid.
     */
    private void bindDownloadListener(BaseViewHolder adViewHolder, MainMuilBean item) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                // Every callback returns early unless this listener is still the one recorded for
                // its holder.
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

            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        item.getTtFeedAd().setDownloadListener(downloadListener);
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }


}
