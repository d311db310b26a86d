/*
 * Pairs a WeChat display name with a WeChat id, both given in the only constructor. UserInfoBean
 * and ApplyCashBean hold the same two values under the names weixin_name and weixin_id or
 * wechat_id.
 */
package great.easychat.help.bean;

public class WeiXBean {
    /**
     * There is no default, so the value is exactly what the constructor or setter receives.
     */
    String weixin_name;
    String weixin_id;

    public WeiXBean(String weixin_name, String weixin_id) {
        this.weixin_name = weixin_name;
        this.weixin_id = weixin_id;
    }

    public String getWeixin_name() {
        return weixin_name;
    }

    public void setWeixin_name(String weixin_name) {
        this.weixin_name = weixin_name;
    }

    public String getWeixin_id() {
        return weixin_id;
    }

    public void setWeixin_id(String weixin_id) {
        this.weixin_id = weixin_id;
    }
}
