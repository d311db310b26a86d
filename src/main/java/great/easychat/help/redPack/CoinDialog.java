/*
 * Shows a modal reward dialog that reports earned coins. It offers a prompt to watch a video for
 * more, and a close button that appears after three seconds. setContent must be called before
 * show, because show reads coin, type and videoCoin once while it builds the views. show builds a
 * dialog only while none exists, so later calls do nothing; showDialog re-shows the same instance
 * after cancelDialog has dismissed it. Tapping the video prompt passes videoCoin to the callback
 * given to show and then dismisses the dialog.
 */
package great.easychat.help.redPack;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararen.ut.MainThreadHelper;

import great.easychat.help.R;

public class CoinDialog {
    String type;
    int coin;
    int videoCoin;


    Activity activity;

    private AlertDialog dialog = null;


    TextView tvCoin;
    TextView tvType;
    TextView tvAd;
    ImageView ivClose;


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Callback callback;

    public void show(Activity context, Callback showCallback) {
        if (dialog == null) {
            activity = context;
            dialog = new AlertDialog.Builder(context).create();
            callback = showCallback;
            // Back and outside touches cannot close it, so the only exits are the video prompt and
            // the delayed close button.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // For a finishing activity nothing is shown, but the window is still configured below.
            if (!context.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.coin_dialog);
            // Clearing this flag lets views in the dialog bring up the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


            tvCoin = window.findViewById(R.id.tvCoin);
            tvType = window.findViewById(R.id.tvType);
            tvAd = window.findViewById(R.id.tvAd);
            ivClose = window.findViewById(R.id.ivClose);

            // Reveals the close button 3000 ms later; the null check covers a layout without
            // ivClose.
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ivClose != null) {
                        ivClose.setVisibility(View.VISIBLE);

                    }
                }
            }, 3 * 1000);

            // With coin left at 0, the layout's own coin and ad texts stay unchanged.
            if (coin != 0) {
                tvCoin.setText(coin + "");
                tvAd.setText("看精彩视频再赚" + videoCoin + "金币");
            }
            if (!TextUtils.isEmpty(type)) {
                tvType.setText(type);
            }


            tvAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This uses the showCallback passed to show(), not a callback set later through
                    // setCallback.
                    if (showCallback != null) {
                        showCallback.playAd(videoCoin);

                    }
                    cancelDialog();
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                }
            });
        }

    }

    public void setContent(int coin, String type, int videoCoin) {
        this.coin = coin;
        this.videoCoin = videoCoin;
        this.type = type;
    }


    /**
     * Dismisses the dialog but keeps the instance, so show stays a no-op while showDialog can
     * redisplay it. Exceptions from dismiss are printed and swallowed.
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
        void playAd(int coin);

    }


}
