/*
 * Shows a dismissible two-choice dialog, built only once. Its ad button and its buy text each
 * close the dialog and then report the choice through the matching CallBack method.
 */
package great.easychat.help.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import great.easychat.help.R;

public class ClassAdDialog {


    private AlertDialog dialog = null;
    Activity activity;
    CallBack call;

    /**
     * The dialog is created only on the first call, but the callback is replaced on every call, so
     * the latest one receives the clicks.
     */
    public void show(Activity context, CallBack callback) {
        call = callback;
        if (dialog == null) {
            activity = context;
            dialog = new AlertDialog.Builder(activity).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // show() is skipped if the activity is finishing; the layout is set afterwards so the
            // AlertDialog's own content setup does not replace it.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_class_ad);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            Button button = window.findViewById(R.id.btnAd);
            TextView tvBuy = window.findViewById(R.id.tvBuy);
            tvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so whatever the callback
                    // opens appears with this dialog already closed.
                    cancelDialog();
                    if (call != null) {
                        call.onClickBuy();
                    }
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("CheckResult")
                public void onClick(View view) {
                    cancelDialog();
                    if (call != null) {
                        call.onClickAd();
                    }
                }
            });
        }
    }



    public void cancelDialog() {
        // Exceptions from dismiss are printed only, never rethrown.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        // Re-shows the already built dialog; no effect before the first show or while it is
        // visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface CallBack {
        void onClickAd();
        void onClickBuy();
    }
}
