/*
 * Pairs an invited code with a VIP expiry string, both set in the only constructor.
 */
package great.easychat.help.bean;

public class IniBean {
    /**
     * There is no default, so the value is whatever the constructor receives, including null.
     */
    String invited_code;
    String vip_expiration_time;

    public IniBean(String invited_code, String vip_expiration_time) {
        this.invited_code = invited_code;
        this.vip_expiration_time = vip_expiration_time;
    }

    public String getVip_expiration_time() {
        return vip_expiration_time;
    }

    public void setVip_expiration_time(String vip_expiration_time) {
        this.vip_expiration_time = vip_expiration_time;
    }

    public String getInvited_code() {
        return invited_code;
    }

    public void setInvited_code(String invited_code) {
        this.invited_code = invited_code;
    }
}
