/*
 * Wraps the list of SearchBean entries under the property name joke; it is null until it is set.
 */
package great.easychat.help.bean;

import java.util.List;

public class SearchResultBean {
    private List<SearchBean> joke;

    public List<SearchBean> getJoke() {
        return joke;
    }

    public void setJoke(List<SearchBean> joke) {
        this.joke = joke;
    }
}
