/*
 * Shows a confirm dialog, built only once, that back and outside touches cannot close. Its sure
 * and cancel texts call the matching Callback method and then close it. hideCancel and setContent
 * store options that show reads while building, so they take effect only when called before the
 * first show. The exception is setContent, which also updates a content view that already exists.
 */
package great.easychat.help.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import great.easychat.help.R;

public class CommonDialog {

    private  Callback mcallback;

    private AlertDialog dialog = null;
    Activity activity;
    String msg;
    boolean      isHideCancel;
    TextView     tvCancel,tvContent ;

    public void setMcallback(Callback mcallback) {
        this.mcallback = mcallback;
    }

    /**
     * Later calls do nothing, including keeping the old callback; setMcallback replaces it
     * instead.
     */
    public void show(Activity activity, Callback callback) {
        if (dialog == null) {
            this.activity = activity;
            dialog = new AlertDialog.Builder(activity).create();
            mcallback = callback;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Neither an outside touch nor back closes it, so one of the two buttons must be used.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();

            window.setAttributes(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.common_dialog);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
           tvCancel = window.findViewById(R.id.tvCancel);
            if(isHideCancel){
                tvCancel.setVisibility(View.GONE);
            }
           tvContent= window.findViewById(R.id.tvContent);
           // An empty message leaves the layout's own text in place.
           if(!TextUtils.isEmpty(msg)){
               tvContent.setText(msg);
           }
            TextView tvSure = window.findViewById(R.id.tvSure);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mcallback != null) {
                        // The callback runs before dismiss, so it still sees the dialog open.
                        mcallback.sure();
                    }
                    cancelDialog();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mcallback != null) {
                        mcallback.cancel();
                    }
                    cancelDialog();
                }
            });
        }
    }

    public  interface  Callback{
         void  sure();
         void  cancel();
    }
    /**
     * The flag is read only when show builds the dialog, so it must be set before that to hide the
     * cancel view.
     */
    public void hideCancel(){
        isHideCancel= true;
    }

    public void setContent(String  content){

        msg = content;
        // Before show the text is only stored; afterwards it is also applied directly to the view.
        if(tvContent!=null){
            tvContent.setText(msg);
        }

    }

    public void cancelDialog() {
        // Exceptions from dismiss are printed, not rethrown.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
