package great.easychat.help.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of a list of article pages (Constant.MI_DATA_NAME): a page (type 0) or a feed ad (type 1). */
public class MainMuilBean extends MiBean implements MultiItemEntity {
    private String page_url;
    private TTNativeExpressAd ttFeedAd;

    public MainMuilBean() {
    }

    public MainMuilBean(TTNativeExpressAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public TTNativeExpressAd getTtFeedAd() {
        return ttFeedAd;
    }

    @Override
    public int getItemType() {
        return ttFeedAd != null ? 1 : 0;
    }
}
