/*
 * show builds a no-title dialog with the dialog_recharge layout, closable by back or an outside
 * tap only when cancelable is true. Its open button closes it and starts VipActivity; its cancel
 * button only closes it.
 */
package great.easychat.help.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;

import great.easychat.help.R;
import great.easychat.help.activity.VipActivity;

/**
 * Shown on a members-only row: offers the membership (VipActivity) or closing.
 */
public class RechargeDialog {

    private AlertDialog dialog;

    public void show(Activity activity, boolean cancelable) {
        // Returns at once on a null activity, or on any call after the first, since dialog is
        // never reset.
        if (dialog != null || activity == null) {
            return;
        }
        dialog = new AlertDialog.Builder(activity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // Set after show so the layout the AlertDialog installs on showing does not replace it.
        window.setContentView(R.layout.dialog_recharge);
        window.findViewById(R.id.tvOpenVip).setOnClickListener(v -> {
            dialog.dismiss();
            activity.startActivity(new Intent(activity, VipActivity.class));
        });
        window.findViewById(R.id.tvCancel).setOnClickListener(v -> dialog.dismiss());
    }
}
