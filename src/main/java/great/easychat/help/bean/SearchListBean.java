package great.easychat.help.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a phrase result list: a heading (title), a chat line ("男:..." or "女:...") or a feed ad
 * (item type 1).
 */
public class SearchListBean implements MultiItemEntity {
    private String title = "";
    private String chatContent;
    private TTNativeExpressAd ttFeedAd;

    public SearchListBean() {
    }

    public SearchListBean(TTNativeExpressAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    @Override
    public int getItemType() {
        return ttFeedAd != null ? 1 : 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public TTNativeExpressAd getTtFeedAd() {
        return ttFeedAd;
    }
}
