/*
 * Holds the result of a code activation: the account and app names, the device, the code, its
 * activation and expiry times, and an integer code_time. It is a plain holder with getters and
 * setters and no logic.
 */
package great.easychat.help.bean;

public class ActiveResultBean {
    private String userName;
    private String app_name;
    private String expire_time;
    private String device_id;
    private String active_code;
    /**
     * Spelled activite_time in both the field and its accessors, so a name-based mapper sees
     * exactly that spelling.
     */
    private String activite_time;
    /**
     * The only numeric field; it is 0 until a setter or mapper assigns it.
     */
    private int code_time;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getActive_code() {
        return active_code;
    }

    public void setActive_code(String active_code) {
        this.active_code = active_code;
    }

    public int getCode_time() {
        return code_time;
    }

    public void setCode_time(int code_time) {
        this.code_time = code_time;
    }

    public String getActivite_time() {
        return activite_time;
    }

    public void setActivite_time(String activite_time) {
        this.activite_time = activite_time;
    }
}
