/*
 * Lets a logged-in user set a new password in a dialog that can be cancelled. The sure button
 * first checks the input locally. It then sends a freeUpdate, matched on the current user's
 * userName, with the new password serialized from PassWordbean. When checkXiaobaiObject reports
 * code 0, the password is saved in the "login" SpUtil store and in the cached UserInfoBean. A
 * toast confirms the change and the dialog closes.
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
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.ut.SpUtil;

import great.easychat.help.R;
import great.easychat.help.bean.PassWordbean;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.bean.XiaobaiBean;
import great.easychat.help.http.HttpReposity;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.UserInfoManger;
import io.reactivex.functions.Consumer;

public class PasswordDialog {

    Activity activity;

    private AlertDialog dialog = null;
    boolean debug =true;

    /**
     * The callback is stored before the guard, so repeat calls only replace it; the views and
     * listeners are built once.
     */
    public void show(Activity activity, CallBack call) {
        this.call =call;
        if (dialog != null) {
            return;
        }
        this.activity = activity;

        dialog = new AlertDialog.Builder(activity).create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        window.setContentView(R.layout.dialog_psd);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText etPsd = window.findViewById(R.id.etPsd2);
        TextView tvCancel = window.findViewById(R.id.tv_cancel);
        TextView tvSure = window.findViewById(R.id.tv_sure);


        tvSure.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                // The trimmed text is what gets checked, sent and stored, so leading or trailing
                // spaces never become part of the password.
                final String psd = etPsd.getText().toString().trim();
                if (psd.isEmpty()) {
                    ToastUtil.show("请输入密码");
                    hideSoftInput(etPsd);
                    return;
                }
                // Accepted lengths are 6 to 15 characters inclusive. "abc12" (5 characters) is
                // rejected here, and a 16-character entry is rejected by the next check.
                if (psd.length()<6) {
                    ToastUtil.show("密码不能小于6位");
                    hideSoftInput(etPsd);
                    return;
                }
                if (psd.length()>15) {
                    ToastUtil.show("密码不能超过15位");
                    hideSoftInput(etPsd);
                    return;
                }
                // Each failed check shows a toast, hides the keyboard and returns with the dialog
                // still open.
                if (!check(psd)) {
                    ToastUtil.show("密码不能包含特殊字符");
                    hideSoftInput(etPsd);
                    return;
                }
                hideSoftInput(etPsd);

                // The filter matches on the cached user name, for example
                // [["userName","=","amy"]]. String.valueOf turns a null name into the text "null"
                // instead of throwing.
                String where = JSON.toJSONString(new String[][]{{"userName", "=", String.valueOf(UserInfoManger.getUserInfo().getUserName())}});
                ReposityManager.get().getRepo(HttpReposity.class).freeUpdate("YOUR_APP_ID", "uesr_info_new", "and", JSON.toJSONString(new PassWordbean(psd)), where).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        Pair<Integer, String> res = checkXiaobaiObject(response);
                        if (res.first == 0) {
                            // Local copies change only after the server reports code 0, so the
                            // saved password and the cached bean follow the remote row. psd is
                            // final so that this callback can read it.
                            SpUtil.get("login").saveData("password",psd);
                            UserInfoBean bean = UserInfoManger.getUserInfo();
                            bean.setPsd(psd);
                            UserInfoManger.update(bean);
                            ToastUtil.show("修改成功");

                            cancelDialog();
                        }else if(res.first == 3){
                            ToastUtil.show("修改失败，请联系客服");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures, and exceptions thrown by the success consumer, show
                        // their message as a toast; the dialog stays open.
                        ToastUtil.show(throwable.getMessage());
                    }
                });
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog();
            }
        });
    }

    /**
     * Rejects any password that contains "&" or "?". For example, "ab&cd123" fails and "abcd1234"
     * passes; all other symbols are allowed.
     */
    private boolean check(String target) {
        return !(target.contains("&")||target.contains("?"));
    }

    /**
     * An empty reply maps to (-1, ""). A ret of 200 maps to (err_code, data). Any other ret maps
     * to (ret, "").
     */
    private Pair<Integer, String> checkXiaobaiObject(String response) {
        if (TextUtils.isEmpty(response)) {
            return new Pair<>(-1,"");
        }
        XiaobaiBean bean = JSON.parseObject(response, XiaobaiBean.class);
        if (bean.getRet() == 200) {
            return new Pair<>(bean.getData().getErr_code(), bean.getData().getData());
        }else {
            return new Pair<>(bean.getRet(), "");
        }
    }

    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    CallBack call;

    public void cancelDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface CallBack {
        void onOver();
    }
}
