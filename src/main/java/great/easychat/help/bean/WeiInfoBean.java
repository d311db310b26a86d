package great.easychat.help.bean;

/** The WeChat user info (sns/userinfo) that binding a WeChat account reads. */
public class WeiInfoBean {
    private String nickname;
    private String openid;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
