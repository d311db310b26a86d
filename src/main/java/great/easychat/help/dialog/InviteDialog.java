/*
 * Shows the user's own invite code, which can be copied with a tap, and accepts someone else's
 * code in a dialog that can be cancelled. show() fills the label from UserInfoManger and checks
 * the typed code before handing it to the Callback and closing. setCallback() returns the dialog
 * so it can be chained with show(). The callback is read at click time, so it may be set before or
 * after show().
 */
package great.easychat.help.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import great.easychat.help.R;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;

public class InviteDialog {

    Activity activity;

    private AlertDialog dialog = null;
    boolean debug =true;

    /**
     * Only the first call builds the dialog; later calls return at once, and showDialog()
     * redisplays the dismissed instance.
     */
    public void show(Activity activity) {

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

        window.setContentView(R.layout.dialog_invite);
        // Clearing this flag lets the soft keyboard appear for the EditText inside an AlertDialog
        // window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Button btnSure = window.findViewById(R.id.btnSure);

        TextView tvInCode = window.findViewById(R.id.tvInCode);
        // The code is read once, when the dialog is built, so the label does not follow later
        // changes to the stored user info. The copy handler below reads it again at tap time.
        tvInCode.setText("我的邀请码："+ UserInfoManger.getUserInfo().getInvite_code()+" (点击复制)");
        tvInCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.setClipboard(activity, UserInfoManger.getUserInfo().getInvite_code());
                ToastUtil.show("复制成功！");
            }
        });
        final EditText et_code = window.findViewById(R.id.et_code);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                String code = et_code.getText().toString().trim();
                // This check runs before the empty test. Entering one's own code is rejected with
                // a toast and the dialog stays open. Input is trimmed first, so " ABC " matches
                // "ABC".
                if (code.equals(UserInfoManger.getUserInfo().getInvite_code())) {
                    ToastUtil.show("邀请码无效");
                    return;
                }
                if (!code.isEmpty()) {
                    // The keyboard is hidden before the dialog closes, so it does not stay on
                    // screen over the activity.
                    hideSoftInput(et_code);
                    if (callback != null) {
                        callback.onSure(code);
                    }
                    cancelDialog();
                } else {
                    // An empty or all-space entry only shows a toast. The callback is not called
                    // and the dialog stays open.
                    ToastUtil.show("请输入推荐码");
                }
            }
        });
    }

    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    Callback callback;

    public InviteDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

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

    public interface Callback {


        void onSure(String code);

    }
}
