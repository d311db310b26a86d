package great.easychat.help.bean;

import java.util.List;

public class SearchMsgBean {
    /**
     * Defaults to "" so the two-argument constructor still leaves it non-null.
     */
    String orMsg = "";
    List<String> msg;
    String result;

    public SearchMsgBean(String orMsg, List<String> msg, String result) {
        this.orMsg = orMsg;
        this.msg = msg;
        this.result = result;
    }

    public SearchMsgBean(List<String> msg, String result) {
        this.msg = msg;
        this.result = result;
    }

    public String getOrMsg() {
        return orMsg;
    }

    public void setOrMsg(String orMsg) {
        this.orMsg = orMsg;
    }

    public List<String> getMsg() {
        return msg;
    }

    public void setMsg(List<String> msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Joins orMsg and msg with a space, e.g. orMsg "hi" with msg [a, b] gives "hi [a, b]". Without
     * msg (a search with no result) it is orMsg alone, so that search is logged too.
     */
    public String getSearchMsg(){
        if (msg != null &&orMsg != null){
            return orMsg +" "+ msg.toString();
        }else{
            return orMsg == null ? "" : orMsg;
        }

    }
}
