package great.easychat.help.bean;

/** Answer of the chat_ser service: its payload is data. */
public class CommonBean<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
