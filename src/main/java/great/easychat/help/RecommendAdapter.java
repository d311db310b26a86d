/*
 * Binds a recommendation feed that mixes content rows with express ads from the bytedance open ad
 * SDK. View type 0 uses item_recommend and type 1 the ad search template, and convert switches on
 * the holder's type. Ad rows get a dislike callback that removes the item from the list when a
 * reason is chosen, plus a download listener for download-type ads. Listeners are tracked per
 * holder in a weak map, so stale callbacks are ignored.
 */
package great.easychat.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import great.easychat.help.bean.MainMuilBean;
import great.easychat.help.util.DebugLog;
import great.easychat.help.util.ImageLoader;
import great.easychat.help.util.RandomUtil;
import great.easychat.help.util.UserInfoManger;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RecommendAdapter extends BaseMultiItemQuickAdapter<MainMuilBean, BaseViewHolder>
{

    /**
     * Holds the latest download listener for each view holder. Weak keys let discarded holders be
     * collected, and each listener's isValid compares itself with this entry.
     */
    private Map<BaseViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    public RecommendAdapter(List<MainMuilBean> data) {
        super(data);

        addItemType(0, R.layout.item_recommend);//一张大图
        addItemType(1, R.layout.listitem_ad_search);//模板
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMuilBean item) {

        //对数据设置
        switch (helper.getItemViewType())
        {
            case 0: {
                helper.setText(R.id.tvTitle, item.getTitle());
                // The hot figure is drawn at random on every bind, because the item carries no hot
                // figure.
                helper.setText(R.id.tvHot, "热度 "+RandomUtil.getNum(90,280));
                ImageLoader.loadImage(mContext, item.getCover(), helper.getView(R.id.ivCover));
                ImageView lock = helper.getView(R.id.ivLock);
                TextView tvVip = helper.getView(R.id.tvVip);
                // The VIP tag follows only the item's member flag, which must be non-null and
                // match the exact string "1". The lock follows only the user's VIP status, so
                // non-VIP users see the lock on every content row.
                if(item.getIsMember().equals("1")){
                    tvVip.setVisibility(View.VISIBLE);
                }else{
                    tvVip.setVisibility(View.GONE);
                }
                if(UserInfoManger.isVip()){
                    lock.setVisibility(View.GONE);
                }else{
                    lock.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 1: {
                bindData(helper, item);
                helper.addOnClickListener(R.id.tvSkipAd);

                FrameLayout flContainer = helper.getView(R.id.iv_listitem_express);

                if (flContainer != null) {

                    View adView = item.getTtFeedAd().getExpressAdView();
                    if (adView != null) {
                        // Clears any ad left over from the item this recycled holder showed
                        // before.
                        flContainer.removeAllViews();
                        // A view can have only one parent. An ad view still attached elsewhere
                        // would make addView throw, so the row is hidden instead.
                        if (adView.getParent() == null) {
                            flContainer.addView(adView);
                            helper.itemView.setVisibility(View.VISIBLE);
                        }else {
                            helper.itemView.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            }
        }

    }

    /**
     * 模板弹窗方法
     */
    private void bindDislike(MainMuilBean item) {
        // mContext must be an Activity, or the cast throws. Choosing a dislike reason removes this
        // exact item from mData and refreshes the list with notifyDataSetChanged, which rebinds
        // every other row too.
        item.getTtFeedAd().setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                DebugLog.d("点击 " + value);
                mData.remove(item);    //直接移除当前Item
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                DebugLog.d("点击取消 ");
            }

            @Override
            public void onRefuse() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * Sets the dislike callback on every bind, and binds a download listener only for ads whose
     * interaction type is INTERACTION_TYPE_DOWNLOAD.
     */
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
     * Builds a fresh listener on each bind, sets it on the ad, then stores it for this holder.
     * Storing it makes any earlier listener for the same holder fail isValid.
     */
    private void bindDownloadListener(BaseViewHolder adViewHolder, MainMuilBean item) {
        //绑定下载监听

        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Becomes true on the first valid active-progress callback and stays true for the life
            // of this listener.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                // Each callback returns at once unless this listener is still the one stored for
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
