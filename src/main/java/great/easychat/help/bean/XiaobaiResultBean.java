package great.easychat.help.bean;

/** Answer of the table API for a query of the phrase table. */
public class XiaobaiResultBean extends XiaobaiListBean<SearchBean> {
}
