/*
 * A non-cancelable download-progress dialog built lazily on the first show call. Repeated show
 * calls are then ignored. setProgress needs show to have run first, because it uses the two views
 * found there. cancelDialog hides the dialog and showDialog brings the same instance back.
 */
package great.easychat.help.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import great.easychat.help.R;

public class UpdateDialog {

    private AlertDialog dialog = null;
    Activity activity;
    ProgressBar pbProgress;
    TextView tvProcess;

    public void show(Activity context) {
        // Only the first call builds the dialog. A later call, even with another Activity, keeps
        // the first one.
        if (dialog == null) {
            this.activity = context;
            dialog = new AlertDialog.Builder(context).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // When the activity is finishing, the dialog is configured but not shown. showDialog
            // can show it later.
            if (!context.isFinishing())
                dialog.show();

            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            // Set after show() so this layout replaces the content the AlertDialog installs when
            // shown.
            window.setContentView(R.layout.update_dialog);
            // Clearing this flag lets views in the dialog take input-method focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


            tvProcess = window.findViewById(R.id.tvProcess);
            pbProgress = window.findViewById(R.id.pbProgress);
        }
    }

    /**
     * Updates the bar and the label together, so 42 gives "42%". This throws if show has not run
     * yet.
     */
    public void setProgress(int progress) {
        pbProgress.setProgress(progress);
        tvProcess.setText(progress + "%");
    }


    // 取消dialog
    public void cancelDialog() {
        // Any exception from dismiss is only printed, so callers never see it.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 对话框已创建但未显示时，再次显示
    public void showDialog() {

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

}
