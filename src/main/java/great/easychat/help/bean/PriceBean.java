package great.easychat.help.bean;

/** A VIP tier of the price list: its name (type) and its price in yuan. */
public class PriceBean {
    private String type;
    private String price;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
