/*
 * Carries a single invite_used count that defaults to 0 when the no-arg constructor is used.
 */
package great.easychat.help.bean;

public class InviteUsedBean {
    private int invite_used = 0;

    public InviteUsedBean() {
    }

    public InviteUsedBean(int invite_used) {
        this.invite_used = invite_used;
    }

    public int getInvite_used() {
        return invite_used;
    }

    public void setInvite_used(int invite_used) {
        this.invite_used = invite_used;
    }
}
