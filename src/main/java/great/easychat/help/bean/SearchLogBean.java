/*
 * Records one search: the message, a search_time count and an is_result int. The constructor sets
 * only these three; uid and last_time stay null until their setters run.
 */
package great.easychat.help.bean;

public class SearchLogBean {
    private String last_time;
    private String uid;
    private String search_msg;
    private int search_time;
    /**
     * An int, not a boolean; it is exposed by both getIs_result and isIs_result.
     */
    private int is_result;

    public SearchLogBean(String search_msg, int search_time, int is_result) {
        this.search_msg = search_msg;
        this.search_time = search_time;
        this.is_result = is_result;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public int getIs_result() {
        return is_result;
    }

    /**
     * Returns the same value as getIs_result, so either accessor name reads this field.
     */
    public int isIs_result() {
        return is_result;
    }

    public void setIs_result(int is_result) {
        this.is_result = is_result;
    }

    public String getSearch_msg() {
        return search_msg;
    }

    public void setSearch_msg(String search_msg) {
        this.search_msg = search_msg;
    }

    public int getSearch_time() {
        return search_time;
    }

    public void setSearch_time(int search_time) {
        this.search_time = search_time;
    }
}
