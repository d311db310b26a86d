package great.easychat.help;

import great.easychat.help.bean.SearchListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** App-wide names (config key, server tables, channel) and the sample rows of the tools tab. */
public class Constant {
    public static final String CONFIG_NAME = "easychat_help";
    public static final String HOME_DATA_NAME = "home_data";
    public static final String MAIN_DATA_NAME = "main_data";
    public static final String MI_DATA_NAME = "mi_data";
    public static final String APP_NAME = "easychat_help";
    public static final String CHANNEL_NAME = "official";

    /** Invites needed for a month of VIP; SplashActivity sets it from the config's buy_url. */
    public static int SHARE_FREE = 10;

    /** Topic tags of the tools tab; a tap searches the tag. */
    public static List<String> topicTags = new ArrayList<>(Arrays.asList(
            "开场白", "约会邀约", "幽默搞笑", "早安问候", "晚安情话", "表白", "化解尴尬", "节日祝福", "挽回感情"));

    /** Common replies of the other side; a tap searches the reply. */
    public static List<String> commonReplies = new ArrayList<>(Arrays.asList(
            "在吗", "在干嘛", "呵呵", "哈哈", "你是谁", "好无聊", "我去洗澡了", "晚安", "我有男朋友了"));

    /** A sample dialogue shown to non-VIP users when a search finds nothing. */
    public static List<SearchListBean> searchListBeans = new ArrayList<>();

    static {
        String[] lines = {
                "女:在干嘛呢",
                "男:在想一个问题，想请你帮忙",
                "女:什么问题",
                "男:怎样才能约到一个可爱的女生喝奶茶",
                "女:哈哈，那要看你请哪家的",
                "男:你挑，我负责排队",
        };
        for (String line : lines) {
            SearchListBean bean = new SearchListBean();
            bean.setChatContent(line);
            searchListBeans.add(bean);
        }
    }
}
