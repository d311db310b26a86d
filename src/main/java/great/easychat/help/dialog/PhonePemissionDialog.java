/*
 * Prompts for the READ_PHONE_STATE permission in a dialog that cannot be cancelled. The open
 * button either requests the permission directly or sends the user to the app's system settings
 * page, then dismisses the dialog. refresh() checks the grant again, updates the status icon, and
 * closes the dialog once the permission is held. refresh() relies on show() having set activity
 * and ivPhoneState. The Callback's dismiss() is called from the dismiss listener and from the open
 * button.
 */
package great.easychat.help.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import great.easychat.help.R;

public class PhonePemissionDialog {

    Activity activity;

    private AlertDialog dialog = null;

    /**
     * Only the first call builds the dialog; later calls return without changing the listeners.
     */
    public void show(Activity activity, final Callback callback) {

        if (dialog != null) {
            return;
        }
        this.activity = activity;

        dialog = new AlertDialog.Builder(activity).create();

        mcallback = callback;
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

        window.setContentView(R.layout.dialog_phone_permission);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ivPhoneState = window.findViewById(R.id.ivPhoneState);

        ivStrongState = window.findViewById(R.id.ivStrongState);
        btnOpen = window.findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shouldShowRequestPermissionRationale returns false both before the first request
                // and after the user has chosen not to be asked again. In both cases this branch
                // opens the settings page instead of the system prompt.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_PHONE_STATE)) {
                    gotoPermission();
                } else {
                    // Request code 0 is the value the activity's onRequestPermissionsResult
                    // receives for this request.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                }
                cancelDialog();
                if (mcallback != null) {
                    mcallback.dismiss();
                }
            }
        });
        // Runs on every dismissal, including those from cancelDialog() and refresh(). It uses the
        // callback parameter captured from this show() call, not the mcallback field.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.dismiss();
                }
                }
        });
    }


    private Button btnOpen;
    private ImageView ivPhoneState, ivStrongState;
    private Callback mcallback;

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

    private void gotoPermission() {
        // Opens the system details page for this app's own package, where the user can grant
        // permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Call this after show(), for example when the activity resumes; before show(), activity and
     * ivPhoneState are still null.
     */
    public void refresh() {

        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED) {
            ivPhoneState.setImageResource(R.drawable.permission_btn_radio_choice_s);
        } else {
            ivPhoneState.setImageResource(R.drawable.permission_btn_radio_choice_n);
        }

        // Once the permission is granted, the dialog closes, which also fires the dismiss listener
        // and its callback.
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED ) {
            cancelDialog();
        }

    }

    public interface Callback {
        void dismiss();
    }
}
