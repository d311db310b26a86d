package great.easychat.help.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the class_teach table: a course (url "") or one of its lessons (class_type = the
 * course's title). Built empty or with a class_type only, it is a section header or a blank cell
 * of the course grid (item type 0); a row with a title is a course card (type 1).
 */
public class ClassBean implements MultiItemEntity {
    private String title;
    private String class_type;
    private String cover;
    private String url;
    private String class_dec;
    private String price;
    private int class_id;
    private boolean lock;
    private int isTrySee;
    /** The lesson now playing (a field, as ClassListFragment sets it by this name). */
    public boolean playing;

    public ClassBean() {
    }

    public ClassBean(String class_type) {
        this.class_type = class_type;
    }

    @Override
    public int getItemType() {
        return title == null || title.isEmpty() ? 0 : 1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClass_dec() {
        return class_dec;
    }

    public void setClass_dec(String class_dec) {
        this.class_dec = class_dec;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getIsTrySee() {
        return isTrySee;
    }

    public void setIsTrySee(int isTrySee) {
        this.isTrySee = isTrySee;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
