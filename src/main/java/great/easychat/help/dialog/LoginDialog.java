/*
 * Collects an account and password in a dialog that cannot be cancelled, and checks them against a
 * remote table through HttpReposity.getUserInfo. checkXiaobaiObject turns the reply into a (code,
 * payload) pair. On code 0, the payload is parsed into a UserInfoBean and stored through
 * UserInfoManger. The CallBack is then told through onOver() and the dialog closes. Outside taps
 * and the back key are disabled, so only the cancel button or a successful login closes it.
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

import great.easychat.help.R;
import great.easychat.help.bean.UserInfoBean;
import great.easychat.help.bean.XiaobaiBean;
import great.easychat.help.http.HttpReposity;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.UserInfoManger;
import io.reactivex.functions.Consumer;

public class LoginDialog {

    Activity activity;

    private AlertDialog dialog = null;
    boolean debug =true;

    /**
     * The callback is replaced before the early return. Calling show() again on a dialog that is
     * already built therefore swaps the listener without rebuilding the views.
     */
    public void show(Activity activity, CallBack callBack) {

        this.call =callBack;
        if (dialog != null) {
            return;
        }
        this.activity = activity;

        dialog = new AlertDialog.Builder(activity).create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        window.setContentView(R.layout.dialog_login);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText etAccount = window.findViewById(R.id.etAccount);
        final EditText etPsd = window.findViewById(R.id.etPsd);
        TextView tvLogin = window.findViewById(R.id.tv_sure);
        TextView tvCancel = window.findViewById(R.id.tv_cancel);

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                String account = etAccount.getText().toString().trim();
                String psd = etPsd.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty.
                if (account.isEmpty() || psd.isEmpty()) {
                    ToastUtil.show("请输入账号或密码");
                    return;
                }
                // 用 JSON 序列化拼装查询条件，避免输入中的引号破坏条件结构
                String where = JSON.toJSONString(new String[][]{{"userName", "=", account}, {"psd", "=", psd}});
                ReposityManager.get().getRepo(HttpReposity.class).getUserInfo("YOUR_APP_ID", "uesr_info_new", "and", where).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        Pair<Integer, String> res = checkXiaobaiObject(response);
                        // Code 3 is reported as a wrong account or password. Any other non-zero
                        // code produces no message and leaves the dialog open, for example -1 for
                        // an empty reply or a ret such as 500.
                        if (res.first == 0) {
                            UserInfoBean bean = JSON.parseObject(res.second, UserInfoBean.class);
                            UserInfoManger.update(bean);
                            if (call != null) {
                                call.onOver();
                            }
                            cancelDialog();
                        }else if(res.first == 3){
                            ToastUtil.show("账号或密码错误");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures, and exceptions thrown by the success consumer such as
                        // a parse error, arrive here. Their message is shown as a toast and the
                        // dialog stays open for another try.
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
     * Maps a raw reply to (code, payload). An empty or null string gives (-1, ""). An envelope
     * whose ret is 200 gives the inner err_code with the inner data string. Any other ret gives
     * that ret with an empty payload, for example (404, "").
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
