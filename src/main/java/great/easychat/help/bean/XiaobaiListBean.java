/*
 * A generic wrapper: the outer ret and the inner err_code carry the status of the call, and Data
 * carries the typed rows. XiaobaiResultBean fixes T to SearchBean.
 */
package great.easychat.help.bean;

import java.util.List;

/** Answer of the table API for a query: the rows in data.list, their count in data.total. */
public class XiaobaiListBean<T> {
    private int ret;
    private Data<T> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Data<T> getData() {
        return data;
    }

    public void setData(Data<T> data) {
        this.data = data;
    }

    public static class Data<T> {
        private int err_code;
        private int total;
        /**
         * Stays null unless set, so an answer without a list reads as null rather than an empty
         * list.
         */
        private List<T> list;

        public int getErr_code() {
            return err_code;
        }

        public void setErr_code(int err_code) {
            this.err_code = err_code;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }
    }
}
