package great.easychat.help;

/** An EventBus message: a tag and its value (e.g. "wxPay" with the WeChat Pay errCode). */
public class MessageEvent {
    private final String message;
    private final Object model;

    public MessageEvent(String message, Object model) {
        this.message = message;
        this.model = model;
    }

    public String getMessage() {
        return message;
    }

    public Object getModel() {
        return model;
    }
}
