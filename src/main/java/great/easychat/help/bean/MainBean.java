/*
 * A plain data holder with a getter and setter per field and no logic; the String fields stay null
 * and the int fields 0 until set.
 */
package great.easychat.help.bean;

/**
 * A row of the home table (Constant.HOME_DATA_NAME): banners, articles, topics and videos. content
 * holds the article HTML or the media URL.
 */
public class MainBean {
    private String title;
    private String sub_title;
    private String cover_path;
    private String content;
    /**
     * An int flag that reads 0 when unset, unlike MiBean's String isMember, which defaults to "0".
     */
    private int isVipShow;
    /**
     * Both read-time counts default to 0 when the source leaves them out.
     */
    private int read_time_base;
    private int read_time_real;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsVipShow() {
        return isVipShow;
    }

    public void setIsVipShow(int isVipShow) {
        this.isVipShow = isVipShow;
    }

    public int getRead_time_base() {
        return read_time_base;
    }

    public void setRead_time_base(int read_time_base) {
        this.read_time_base = read_time_base;
    }

    public int getRead_time_real() {
        return read_time_real;
    }

    public void setRead_time_real(int read_time_real) {
        this.read_time_real = read_time_real;
    }
}
