package great.easychat.help.bean;

/**
 * Answer of the table API for one row (FindOne, RandOne) or a write: ret 200 when served,
 * data.err_code 0 when done (3: no such row, or the row exists), data.data the row as JSON text.
 */
public class XiaobaiBean {
    private int ret;
    private Data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int err_code;
        /** fastjson hands an object here as its JSON text. */
        private String data;

        public int getErr_code() {
            return err_code;
        }

        public void setErr_code(int err_code) {
            this.err_code = err_code;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
