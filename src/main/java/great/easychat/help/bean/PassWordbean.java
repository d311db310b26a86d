/*
 * Wraps one psd string, given at construction.
 */
package great.easychat.help.bean;

public class PassWordbean {
    String psd;

    public PassWordbean(String psd) {
        this.psd = psd;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }
}
