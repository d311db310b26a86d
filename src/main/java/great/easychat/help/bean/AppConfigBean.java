/*
 * Holds string-typed config entries: type, version, audit mode and download URL. ConfigBean
 * carries the same keys, but there version and auditMode are ints.
 */
package great.easychat.help.bean;

public class AppConfigBean {
    /**
     * The fields are package-private and have no defaults, so each one is null until it is set.
     */
    String config_type;
    String version;
    String auditMode;
    String downUrl;

    public String getConfig_type() {
        return config_type;
    }

    public void setConfig_type(String config_type) {
        this.config_type = config_type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(String auditMode) {
        this.auditMode = auditMode;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
}
