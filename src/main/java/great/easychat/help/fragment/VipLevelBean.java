package great.easychat.help.fragment;

/** The vipLevel update of a user row (uesr_info_new). */
public class VipLevelBean {
    private int vipLevel;

    public VipLevelBean() {
    }

    public VipLevelBean(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
