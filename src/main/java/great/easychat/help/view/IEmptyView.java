/*
 * Error-type codes, plus the setter that empty-state views implement.
 */
package great.easychat.help.view;

public interface IEmptyView {

    int NETWORK_ERROR = 1;//网络错误
    int NODATA = 2;//无数据有提示语
    int HIDE_LAYOUT = 3;//隐藏
    int NODATA_ENABLE_CLICK = 4;//无数据有提示语可点击


    void setErrorType(int type);
}
