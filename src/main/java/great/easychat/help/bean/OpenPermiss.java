/*
 * Wraps one int open_permiss value, given at construction.
 */
package great.easychat.help.bean;

public class OpenPermiss {
    int open_permiss;

    public OpenPermiss(int open_permiss) {
        this.open_permiss = open_permiss;
    }

    public int getOpen_permiss() {
        return open_permiss;
    }

    public void setOpen_permiss(int open_permiss) {
        this.open_permiss = open_permiss;
    }
}
