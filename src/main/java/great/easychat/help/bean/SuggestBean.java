/*
 * Carries one feedback entry. The no-argument constructor with setters allows it to be filled
 * field by field. The four-argument constructor builds a complete entry in one call.
 */
package great.easychat.help.bean;

/** A row of the suggest_data table: a user's feedback with the app and device it came from. */
public class SuggestBean {
    private String content;
    private String app_name;
    private String version_name;
    private String device;

    public SuggestBean() {
    }

    /**
     * The argument order is content, app name, version name, device; all four are Strings, so a
     * swapped pair still compiles.
     */
    public SuggestBean(String content, String app_name, String version_name, String device) {
        this.content = content;
        this.app_name = app_name;
        this.version_name = version_name;
        this.device = device;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
