package great.easychat.help.bean;

/** A VIP benefit shown on the VIP page: icon, headline and line. */
public class VipBean {
    private int res;
    private String tip;
    private String content;

    public VipBean(int res, String tip, String content) {
        this.res = res;
        this.tip = tip;
        this.content = content;
    }

    public int getRes() {
        return res;
    }

    public String getTip() {
        return tip;
    }

    public String getContent() {
        return content;
    }
}
