/*
 * Shows a dialog, built only once, where the user types an activation code. The code is looked up
 * in the active_code_data table through HttpReposity. If the record has no activation time, the
 * user's VIP is extended, either by a VIP level update or by a number of days, and the stamped
 * record is written back. Once the user-table write answers, getUserInfo reloads the user into
 * UserInfoManger, shows success, invokes the CallBack and dismisses. Every reply passes through
 * checkXiaobaiObject, and the dialog, activity and call fields set in show are read by the later
 * asynchronous handlers.
 */
package great.easychat.help.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quararen.frame.mvvm.architecture.ReposityManager;

import great.easychat.help.R;
import great.easychat.help.bean.ActiveResultBean;
import great.easychat.help.bean.ExpriTimeBean;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.bean.XiaobaiBean;
import great.easychat.help.fragment.VipLevelBean;
import great.easychat.help.http.HttpReposity;
import great.easychat.help.util.DebugLog;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;

public class ActiveDialog {

    // 服务端接口密钥
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private AlertDialog dialog = null;
    Activity activity;
    CallBack call;
    /**
     * Builds the dialog only on the first call; later calls only replace the callback, so a
     * dismissed dialog is brought back with showDialog instead.
     */
    public void show(Activity context, CallBack callback) {
        call  = callback;
        if (dialog == null) {
            activity = context;
            dialog = new AlertDialog.Builder(activity).create();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // show() is skipped when the activity is finishing, but the window is still configured
            // below.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();

            window.setAttributes(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            // The layout is set on the window after show() so that the AlertDialog's own content
            // setup, which runs when it is first shown, does not replace it.
            window.setContentView(R.layout.dialog_active);
            // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no editable view of its own;
            // clearing it lets the soft keyboard open for et_code.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            Button button = window.findViewById(R.id.btnActive);
            EditText et_code = window.findViewById(R.id.et_code);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("CheckResult")
                public void onClick(View view) {
                    String code = et_code.getText().toString().trim();
                    if (!code.isEmpty()) {
                        hideSoftInput(et_code);
                        // Codes are refused while UserInfoManger reports VIP, before any request
                        // is sent.
                        if (UserInfoManger.isVip()) {
                            ToastUtil.show("您已是VIP会员，请过期后再尝试激活");
                            return;
                        }
                        // The filter is a JSON array of [field, operator, value] triples;
                        // JSON.toJSONString quotes and escapes the typed code so it stays one
                        // string value.
                        ReposityManager.get().getRepo(HttpReposity.class).getUserInfo(SECRET_KEY, "active_code_data", "and", "[[\"active_code\", \"=\", " + JSON.toJSONString(code) + "]]")
                                .subscribe(res -> {
                                    Pair<Integer, String> data = checkXiaobaiObject(res);
                                    // 0 means the record was found and 3 is shown as an invalid
                                    // code; any other code, including -1 for an empty reply, ends
                                    // here with no message.
                                    if (data.first == 0) {
                                        ActiveResultBean activeResultBean = JSON.parseObject(data.second, ActiveResultBean.class);
                                        // An empty activation time marks the code as unused; a
                                        // filled one is reported as already redeemed.
                                        if (TextUtils.isEmpty(activeResultBean.getActivite_time())) {
                                            activeResultBean.setActivite_time(Util.timeTostr(UserInfoManger.currentTime));
                                            activeResultBean.setUserName(UserInfoManger.getUserInfo().getUserName());
                                            activeResultBean.setApp_name(activity.getString(R.string.app_name));
                                            activeResultBean.setDevice_id(UserInfoManger.getUserInfo().getDevice_id());
                                            // With code_time 6 the record's expiry is copied from
                                            // the user's current expiry, and the user row gets
                                            // VipLevelBean(1) instead of extra days; getUserInfo
                                            // runs only once that write answers.
                                            if(activeResultBean.getCode_time()==6){
                                                activeResultBean.setExpire_time(UserInfoManger.getUserInfo().getVip_expiration_time());
                                            ReposityManager.get().getRepo(HttpReposity.class).freeUpdate(SECRET_KEY, "uesr_info_new", "and",  JSON.toJSONString(new VipLevelBean(1)),
                                                    "[[\"userName\", \"=\"," + JSON.toJSONString(UserInfoManger.getUserInfo().getUserName()) + "]]")
                                                    .subscribe(response -> {
                                                    getUserInfo(UserInfoManger.getUserInfo().getUserName());
                                                    });
                                            }else{
                                                // A code_time of 1 is counted as 2 days, both in the
                                                // stored record and in the extension passed to
                                                // addExpTime.
                                                if (activeResultBean.getCode_time() == 1) {
                                                    activeResultBean.setCode_time(2);
                                                }
                                                // Example: code_time 3 gives currentTime + 3 ×
                                                // 86,400,000 = currentTime + 259,200,000 ms; the
                                                // 1000L literal makes the whole product a long.
                                                activeResultBean.setExpire_time(Util.timeTostr(UserInfoManger.currentTime + activeResultBean.getCode_time() * 24 * 60 * 60 * 1000L));
                                                addExpTime(activeResultBean.getCode_time());
                                            }
                                            // The stamped record is written back without waiting
                                            // for the user update, and the result of this write is
                                            // not observed.
                                            freeUpdate(JSONObject.toJSONString(activeResultBean),code);
                                        } else {
                                            ToastUtil.show("激活码已被使用");
                                        }
                                    } else if (data.first == 3) {
                                        ToastUtil.show("激活码无效");
                                    }
                                }, e -> ToastUtil.show(e.getMessage()));
                    } else {
                        ToastUtil.show("请输入激活码");
                    }
                }
            });
        }
    }


    @SuppressLint("CheckResult")
    public void getUserInfo(String userName){
        ReposityManager.get().getRepo(HttpReposity.class).getUserInfo(SECRET_KEY, "uesr_info_new", "and", "[[\"userName\", \"=\", " + JSON.toJSONString(userName) + "]]").subscribe(responseStr -> {
            Pair<Integer, String> userInfo = checkXiaobaiObject(responseStr);
            if (userInfo.first == 0) {
                UserInfoBean userBean = JSON.parseObject(userInfo.second, UserInfoBean.class);
                UserInfoManger.update(userBean);
                ToastUtil.show("激活成功");
                if(call!=null){
                    call.onOver();
                }
                cancelDialog();

            }
        }, e -> {

            e.printStackTrace();
        });
    }

    private void freeUpdate(String jsonStr,String code) {
        ReposityManager.get().getRepo(HttpReposity.class).freeUpdate(SECRET_KEY, "active_code_data", "and", jsonStr,
                "[[\"active_code\", \"=\", " + JSON.toJSONString(code) + "]]").subscribe();
    }

    @SuppressLint("CheckResult")
    private void addExpTime(int day) {
        String time = UserInfoManger.getUserInfo().getVip_expiration_time();
        // An empty expiry, or one beginning with 0000, falls back to a fixed early date string,
        // which the comparison below replaces with currentTime whenever that is later.
        if (TextUtils.isEmpty(time)||time.startsWith("0000")) {
            time = "2021-03-02";
        }
        DebugLog.d("当前过期时间 " + time);
        long doubleTime = Util.strToDate(time);
        DebugLog.d("转换后时间 " + doubleTime);
        if (UserInfoManger.currentTime > doubleTime) {
            doubleTime = UserInfoManger.currentTime;
        }
        DebugLog.d("使用的基准时间 " + doubleTime);
        // Example: an expiry 5 days ahead with day 7 gives 5 + 7 = 12 days ahead; an expiry
        // already past gives currentTime + 7 days.
        long newTime = doubleTime + day * 24 * 60 * 60 * 1000L;
        String newTimeSrr = Util.timeTostr(newTime);
        DebugLog.d("新的过期时间 " + newTimeSrr);
        ReposityManager.get().getRepo(HttpReposity.class).freeUpdate(SECRET_KEY, "uesr_info_new", "and", JSON.toJSONString(new ExpriTimeBean(newTimeSrr)), "[[\"userName\", \"=\"," + JSON.toJSONString(UserInfoManger.getUserInfo().getUserName()) + "]]")
                .subscribe(response -> {
                    getUserInfo(UserInfoManger.getUserInfo().getUserName());
                });
    }


    /**
     * Reduces a raw reply to (code, payload): (-1, "") for an empty string, (err_code, inner data)
     * when ret is 200, otherwise (ret, "").
     */
    private Pair<Integer, String> checkXiaobaiObject(String dataString) {
        if (TextUtils.isEmpty(dataString)) {
            return new Pair<>(-1, "");
        }
        XiaobaiBean bean = JSON.parseObject(dataString, XiaobaiBean.class);
        if (bean.getRet() == 200) {
            return new Pair<>(bean.getData().getErr_code(), bean.getData().getData());
        } else {
            return new Pair<>(bean.getRet(), "");
        }
    }

    private void hideSoftInput(EditText mInput) {
        // Hides the keyboard through the input field's window token; nothing is done when no input
        // method service is active.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(mInput.getApplicationWindowToken(), 0);
        }
    }
    boolean  debug=true;
    public void cancelDialog() {
        // Exceptions from dismiss are printed rather than rethrown, so a late call, for example
        // after the activity has gone, does not crash the caller.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        // Has no effect before the first show or while the dialog is already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
    /**
     * Called once the refreshed user info has been stored, just before the dialog closes.
     */
    public  interface  CallBack{
         void  onOver();
    }
}
