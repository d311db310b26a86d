/*
 * Display-state codes for an empty or error view, applied through setErrorType.
 */
package great.easychat.help.util;

public interface IEmptyView {
    int NETWORK_ERROR = 0x1; // 网络错误
    int NODATA = 0x2;//显示空视图
    int HIDE_LAYOUT = 0x3;//隐藏整个的布局
    int NODATA_ENABLE_CLICK = 0x4;

    void setErrorType(int type);


}
