/*
 * Holds a time as a formatted string and as a long unixTime, along with an expiry string. There is
 * no constructor, so unixTime is 0 and both strings are null until they are set.
 */
package great.easychat.help.bean;

public class ServiceTimeBean {
    String formatTime;
    long unixTime;
    String expTime;

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public long getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(long unixTime) {
        this.unixTime = unixTime;
    }

    public String getExpTime() {
        return expTime;
    }

    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }
}
