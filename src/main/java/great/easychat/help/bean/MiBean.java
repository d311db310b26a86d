/*
 * A plain data holder with a getter and setter per field. MainMuilBean extends it to carry rows of
 * a list.
 */
package great.easychat.help.bean;

/** A page of the article table (Constant.MI_DATA_NAME); isMember "1" marks a VIP page. */
public class MiBean {
    private String title;
    private String type_dec;
    private String cover;
    /**
     * Defaults to "0", so a page without the field reads as non-VIP; setIsMember(null) replaces it
     * with null.
     */
    private String isMember = "0";
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_dec() {
        return type_dec;
    }

    public void setType_dec(String type_dec) {
        this.type_dec = type_dec;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
