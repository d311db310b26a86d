/*
 * Holds the app's remote configuration: version and audit-mode numbers, a forced-update flag,
 * download and purchase URLs, display texts and a few extra strings. Only we_chat has a default
 * value; every other String is null and every int is 0 until it is set.
 */
package great.easychat.help.bean;

public class ConfigBean {

    private String config_type;
    /**
     * An int here, while AppConfigBean keeps version as a String.
     */
    private int version;
    private int auditMode;
    private String downUrl;
    private String about_content;
    private String version_content;
    /**
     * An int flag that defaults to 0 when it is never set.
     */
    private int is_force_update;
    private String buy_url;
    /**
     * This literal stays in place unless setWe_chat or a mapper overwrites it, so getWe_chat never
     * starts out null.
     */
    private String we_chat = "1000000001";
    private String pdd_class;
    /**
     * Package-private, unlike the other private fields, and reached through getAllPrice and
     * setAllPrice.
     */
    String allPrice;

    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public String getPdd_class() {
        return pdd_class;
    }

    public void setPdd_class(String pdd_class) {
        this.pdd_class = pdd_class;
    }

    public String getWe_chat() {
        return we_chat;
    }

    public void setWe_chat(String we_chat) {
        this.we_chat = we_chat;
    }

    public String getBuy_url() {
        return buy_url;
    }

    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    public int getIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(int is_force_update) {
        this.is_force_update = is_force_update;
    }

    public String getVersion_content() {
        return version_content;
    }

    public void setVersion_content(String version_content) {
        this.version_content = version_content;
    }

    public String getAbout_content() {
        return about_content;
    }

    public void setAbout_content(String about_content) {
        this.about_content = about_content;
    }


    public String getConfig_type() {
        return config_type;
    }

    public void setConfig_type(String config_type) {
        this.config_type = config_type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
}
