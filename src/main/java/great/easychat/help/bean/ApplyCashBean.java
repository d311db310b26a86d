/*
 * Builds a cash-withdrawal request: the app name and the current user's identity come from shared
 * state, the amount and payout account come from the caller, and the status and timestamp are
 * filled in at creation. The no-arg constructor leaves every field null and apply_type 0, for code
 * that populates instances through setters.
 */
package great.easychat.help.bean;

import great.easychat.help.Constant;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;

public class ApplyCashBean {
    String App_Name;
    String device_id;
    String userName;
    String wechat_id;
    String weixin_name;
    String cash;
    String alipay_account;
    String alipay_name;
    int apply_type;
    String state;
    String apply_time;

    /**
     * UserInfoManger.getUserInfo() is called four times and must return a non-null user, or this
     * constructor throws. Every request starts with apply_type 0, the fixed initial state string
     * and apply_time taken from Util.getTime2() at this moment.
     */
    public ApplyCashBean(String cash, String alipay_account, String alipay_name) {
        this.App_Name = Constant.APP_NAME;
        this.device_id = UserInfoManger.getUserInfo().getDevice_id();
        this.userName = UserInfoManger.getUserInfo().getUserName();
        this.wechat_id = UserInfoManger.getUserInfo().getWeixin_id();
        this.weixin_name = UserInfoManger.getUserInfo().getWeixin_name();
        this.cash = cash;
        this.alipay_account = alipay_account;
        this.alipay_name = alipay_name;
        this.apply_type = 0;
        // New requests always start in this state; only setState changes it afterwards.
        this.state = "审核中";
        this.apply_time = Util.getTime2();
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public int getApply_type() {
        return apply_type;
    }

    public void setApply_type(int apply_type) {
        this.apply_type = apply_type;
    }

    public ApplyCashBean() {
    }

    public String getApp_Name() {
        return App_Name;
    }

    public void setApp_Name(String app_Name) {
        App_Name = app_Name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getWechat_id() {
        return wechat_id;
    }

    public void setWechat_id(String wechat_id) {
        this.wechat_id = wechat_id;
    }

    public String getWeixin_name() {
        return weixin_name;
    }

    public void setWeixin_name(String weixin_name) {
        this.weixin_name = weixin_name;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
