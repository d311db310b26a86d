/*
 * Carries one VIP expiry string. There is no no-arg constructor, so every instance is built with
 * its value.
 */
package great.easychat.help.bean;

public class ExpriTimeBean {
    String vip_expiration_time;

    public ExpriTimeBean(String vip_expiration_time) {
        this.vip_expiration_time = vip_expiration_time;
    }

    public String getVip_expiration_time() {
        return vip_expiration_time;
    }

    public void setVip_expiration_time(String vip_expiration_time) {
        this.vip_expiration_time = vip_expiration_time;
    }
}
