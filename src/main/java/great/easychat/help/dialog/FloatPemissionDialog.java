/*
 * Shows a permission prompt in a title-less dialog that cannot be cancelled, and reports which of
 * its two buttons the user pressed. show() builds the dialog once and wires both buttons. Each
 * button first notifies the Callback, then dismisses the dialog. cancelDialog() and showDialog()
 * reuse the same AlertDialog instance, so the prompt can be hidden and shown again without
 * rebuilding its views.
 */
package great.easychat.help.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import great.easychat.help.R;

public class FloatPemissionDialog {

    Activity activity;

    private AlertDialog dialog = null;

    /**
     * Only the first call does anything, because dialog stays non-null after dismissal. A callback
     * passed on a later call is ignored, so use showDialog() to bring the prompt back.
     */
    public void show(Activity activity, final Callback callback) {

        if (dialog != null) {
            return;
        }
        this.activity = activity;

        dialog = new AlertDialog.Builder(activity).create();

        mCallback = callback;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The window below is still configured when the activity is finishing and the dialog was
        // not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        // The layout is installed after show() because AlertDialog sets up its own content when it
        // is first shown, and that would replace a view set earlier.
        window.setContentView(R.layout.dialog_float_permission);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ivClose = window.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onClose();
                }
                cancelDialog();
            }
        });
        btnOpen = window.findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onClickOpen();
                }
                cancelDialog();
            }
        });
    }


    private Button btnOpen;
    private ImageView ivClose;
    private Callback mCallback;

    /**
     * Errors from dismiss(), such as the activity's window already being gone, are printed rather
     * than thrown.
     */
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
        void onClose();
        void onClickOpen();
    }
}
