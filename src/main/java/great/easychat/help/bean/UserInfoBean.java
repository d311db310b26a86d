/*
 * Holds one user's profile: device and invite codes, VIP expiry, channel, registration time,
 * charge flag, WeChat identity, coin and cash balances, permissions, class, login name, password
 * and VIP level. Most String fields default to "" so readers can skip null checks, while classPer
 * has no default and stays null. The two argument constructors also set channel_from from Constant
 * and give a starting coin balance.
 */
package great.easychat.help.bean;

import great.easychat.help.Constant;

public class UserInfoBean {
    /**
     * Shown as the user id in InviteAdapter rows.
     */
    private String device_id = "";
    private String invite_code = "";
    private String invited_code = "";
    private String vip_expiration_time = "";
    private String channel_from = "";
    /**
     * InviteAdapter passes this value to Util.strToDate2 for its 31-day check, so an unset user
     * reaches that parser with "".
     */
    private String add_time = "";
    /**
     * A String flag that defaults to "0" rather than "".
     */
    private String isCharge = "0";
    private String weixin_name = "";
    private String weixin_id = "";
    /**
     * This is 0 with the no-arg constructor but 2000 with either argument constructor.
     */
    private int coin;
    private int cash_value;

    /**
     * An int that defaults to 0.
     */
    private int open_permiss;
    private int invite_used = 0;

    /**
     * The only String field without a default, so it is null until it is set.
     */
    private String classPer;
    private String userName = "";
    private String psd = "";
    /**
     * Starts at 0 for every constructor.
     */
    private int vipLevel = 0;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public String getClassPer() {
        return classPer;
    }

    public void setClassPer(String classPer) {
        this.classPer = classPer;
    }

    public int getInvite_used() {
        return invite_used;
    }

    public void setInvite_used(int invite_used) {
        this.invite_used = invite_used;
    }

    public int getOpen_permiss() {
        return open_permiss;
    }

    public void setOpen_permiss(int open_permiss) {
        this.open_permiss = open_permiss;
    }

    public int getCash_value() {
        return cash_value;
    }

    public void setCash_value(int cash_value) {
        this.cash_value = cash_value;
    }

    public String getWeixin_name() {
        return weixin_name;
    }

    public void setWeixin_name(String weixin_name) {
        this.weixin_name = weixin_name;
    }

    public String getWeixin_id() {
        return weixin_id;
    }

    public void setWeixin_id(String weixin_id) {
        this.weixin_id = weixin_id;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getChannel_from() {
        return channel_from;
    }

    public void setChannel_from(String channel_from) {
        this.channel_from = channel_from;
    }

    public String getInvited_code() {
        return invited_code;
    }

    public void setInvited_code(String invited_code) {
        this.invited_code = invited_code;
    }

    /**
     * Keeps every field default, so channel_from stays "" and coin stays 0.
     */
    public UserInfoBean() {
    }

    /**
     * Sets the four ids and the expiry, tags the channel from Constant.CHANNEL_NAME and starts
     * coin at 2000. userName and psd keep their "" defaults.
     */
    public UserInfoBean(String device_id, String invite_code, String invited_code, String vip_expiration_time) {
        this.device_id = device_id;
        this.invite_code = invite_code;
        this.invited_code = invited_code;
        this.vip_expiration_time = vip_expiration_time;
        channel_from = Constant.CHANNEL_NAME;
        coin = 2000;
    }

    /**
     * Repeats the four-argument body instead of chaining to it, then sets userName and psd. A
     * change to the shared setup must be made in both constructors.
     */
    public UserInfoBean(String device_id, String invite_code, String invited_code, String vip_expiration_time, String userName, String psd) {
        this.device_id = device_id;
        this.invite_code = invite_code;
        this.invited_code = invited_code;
        this.vip_expiration_time = vip_expiration_time;
        channel_from = Constant.CHANNEL_NAME;
        coin = 2000;
        this.userName = userName;
        this.psd = psd;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getVip_expiration_time() {
        return vip_expiration_time;
    }

    public void setVip_expiration_time(String vip_expiration_time) {
        this.vip_expiration_time = vip_expiration_time;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
