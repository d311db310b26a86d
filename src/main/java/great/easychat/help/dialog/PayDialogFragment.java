/*
 * A dialog fragment that can be cancelled, anchored to the bottom, offering two payment choices.
 * init() looks up the two payment icons and the root layout and sends all three taps to onClick().
 * onClick() reports the chosen option to the Callback, if one is set, and then dismisses the
 * dialog.
 */
package great.easychat.help.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;

import great.easychat.help.R;
import great.easychat.help.dialog.gravity.GravityEnum;

/**
 * 支付方式选择弹框.
 */
public class PayDialogFragment extends BaseDialogFragment implements View.OnClickListener {



    public PayDialogFragment() {

        applyCancelable(true);
        applyGravityStyle(GravityEnum.Bottom);
    }

    ConstraintLayout clRoot;
    ImageView ivWxPay, ivAlipay;
    @Override
    public void init() {
        View v = getView();

        ivWxPay = v.findViewById(R.id.ivWxPay);
        ivAlipay = v.findViewById(R.id.ivAlipay);

        clRoot = v.findViewById(R.id.clRoot);
        ivWxPay.setOnClickListener(this);
        ivAlipay.setOnClickListener(this);
        clRoot.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == ivWxPay) {
            if (callback != null) {
                callback.wxPay();
            }
            dismiss();
        }else if (v == ivAlipay) {
            if (callback != null) {
                callback.alipay();
            }
            dismiss();
        }else if (v == clRoot) {
            dismiss();
        }
    }

    public Callback callback;

    /**
     * The callback can be set after the fragment is shown, because onClick reads the field at tap
     * time.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_pay;
    }

    public interface Callback {
        void wxPay();

        void alipay();
    }
}
