package great.easychat.help.bean;

import java.util.List;

/** Answer of the chat_ser service whose payload is a list. */
public class CommonListBean<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
