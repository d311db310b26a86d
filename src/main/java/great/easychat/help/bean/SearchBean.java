/*
 * Describes one searchable entry: its sort order, the directory and top-level group it belongs to,
 * its type, content, id, use flag, name and update time. Only joke_content and joke_name have
 * defaults, so they start empty rather than null.
 */
package great.easychat.help.bean;

public class SearchBean {

    /**
     * Defaults to 0 when it is never assigned.
     */
    private int joke_sort;
    private String direc_name;
    private String direc_id;
    private String joke_type;
    private String big_name;
    private String big_id;
    /**
     * Starts as "" so callers can use the content without a null check, unless
     * setJoke_content(null) is called.
     */
    private String joke_content = "";
    private String joke_id;
    /**
     * A string, not a boolean; its values come from whoever sets it.
     */
    private String use_flag;
    /**
     * Starts as "" for the same reason as joke_content; the remaining String fields start null.
     */
    private String joke_name = "";
    /**
     * Kept as a raw string; no parsing happens here.
     */
    private String update_time;

    public String getJoke_name() {
        return joke_name;
    }

    public void setJoke_name(String joke_name) {
        this.joke_name = joke_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getJoke_sort() {
        return joke_sort;
    }

    public void setJoke_sort(int joke_sort) {
        this.joke_sort = joke_sort;
    }

    public String getDirec_name() {
        return direc_name;
    }

    public void setDirec_name(String direc_name) {
        this.direc_name = direc_name;
    }

    public String getDirec_id() {
        return direc_id;
    }

    public void setDirec_id(String direc_id) {
        this.direc_id = direc_id;
    }

    public String getJoke_type() {
        return joke_type;
    }

    public void setJoke_type(String joke_type) {
        this.joke_type = joke_type;
    }

    public String getBig_name() {
        return big_name;
    }

    public void setBig_name(String big_name) {
        this.big_name = big_name;
    }

    public String getBig_id() {
        return big_id;
    }

    public void setBig_id(String big_id) {
        this.big_id = big_id;
    }

    public String getJoke_content() {
        return joke_content;
    }

    public void setJoke_content(String joke_content) {
        this.joke_content = joke_content;
    }

    public String getJoke_id() {
        return joke_id;
    }

    public void setJoke_id(String joke_id) {
        this.joke_id = joke_id;
    }

    public String getUse_flag() {
        return use_flag;
    }

    public void setUse_flag(String use_flag) {
        this.use_flag = use_flag;
    }
}
