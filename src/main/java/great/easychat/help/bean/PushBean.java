package great.easychat.help.bean;

/** The extras of a push notification: code names the page to open. */
public class PushBean {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
