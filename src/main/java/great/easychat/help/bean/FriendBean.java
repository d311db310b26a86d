package great.easychat.help.bean;

/** A post of the friend_pic table: its text and its pictures (URLs joined by commas). */
public class FriendBean {
    private String msg = "";
    private String picUrls = "";

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }
}
