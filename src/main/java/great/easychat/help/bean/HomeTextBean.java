package great.easychat.help.bean;

/** A line of scrolling text; the marquee shows its toString(). */
public class HomeTextBean {
    private String text;

    public HomeTextBean(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
