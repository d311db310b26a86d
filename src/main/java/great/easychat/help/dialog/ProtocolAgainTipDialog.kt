/*
 * Asks the user once more to accept the protocol text, in a centered dialog. init styles two
 * character ranges of the protocol_again string as red links without underline. Agreeing stores
 * isReadProtocol as true in the protocolConfig store, fires the listener's positive callback and
 * dismisses the dialog. Rejecting fires the negative callback, dismisses the dialog and ends the
 * process with System.exit(0). TipBuild creates the dialog and attaches the listener.
 */
package great.easychat.help.dialog

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.quararen.ut.SpUtil
import com.quararen.logger.LogUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

import great.easychat.help.R
import great.easychat.help.dialog.gravity.GravityEnum

class ProtocolAgainTipDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): ProtocolAgainTipDialog {
            return ProtocolAgainTipDialog()
        }
    }

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun getViewLayoutId(): Int = R.layout.dialog_permission_tip_again

    override fun init() {
        val ssb = SpannableString(this.getString(R.string.protocol_again))
        // 60–70 and 71–77 are character offsets into the protocol_again string. If the string is
        // shorter than 77 characters, setSpan throws IndexOutOfBoundsException, and any edit to
        // the text shifts which words become links.
        ssb.setSpan(object : ClickableSpan(){
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED;
                ds.isUnderlineText = false;
            }

            override fun onClick(view: View) {
                // Tapping either link only writes a debug log.
                LogUtil.d("onClickonClick11")
            }
        },60,70, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(object : ClickableSpan(){
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED;
                ds.isUnderlineText = false;
            }

            override fun onClick(view: View) {
                LogUtil.d("onClickonClick22")
            }
        },71,77, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view!!.findViewById<TextView>(R.id.tvContent).text = ssb

        // LinkMovementMethod is required for the ClickableSpans to receive taps; the transparent
        // highlight hides the selection color that appears while a link is pressed.
        view!!.findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        view!!.findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
        view!!.findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            // The flag is written before the listener runs, so the positive callback can already
            // read it.
            SpUtil.get("protocolConfig").saveData("isReadProtocol",true)
            this.mDefaultListener?.onDialogPositiveClick(this, Any())
            dismiss()
        }

        view!!.findViewById<TextView>(R.id.tvReject).setOnClickListener {
            this.mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
            // The process exits right after the negative callback returns, so that callback must
            // finish its work synchronously.
            System.exit(0)

        }

    }

    /**
     * Each setter stores its value and returns this builder for chaining; build() creates a fresh
     * dialog and attaches the listener only when one was set.
     */
    class TipBuild {
        private var dialogListener: BaseDialogFragment.BaseDialogListener? = null

        private var tittle = ""
        private var content = ""
        private var positiveText = "确定"
        private var isNeedCancelBtn = true

        fun setTittle(tittle: String): TipBuild {
            this.tittle = tittle
            return this
        }
        fun setContent(content: String): TipBuild {
            this.content = content
            return this
        }

        fun setPositiveText(confirm: String): TipBuild {
            this.positiveText = confirm
            return this
        }

        fun isNeedCancelBtn(isNeedCancelBtn: Boolean): TipBuild {
            this.isNeedCancelBtn = isNeedCancelBtn
            return this
        }

        /*
  回调监听
   */
        fun setListener(listener: BaseDialogFragment.BaseDialogListener): TipBuild {
            this.dialogListener = listener
            return this
        }


        fun build(): ProtocolAgainTipDialog {
            var permissionTipAgainDialog = newInstance()
            dialogListener?.let {
                // The cast throws ClassCastException when the listener is not a
                // BasePNdialogListener; its type arguments are not checked at runtime.
                @Suppress("UNCHECKED_CAST")
                permissionTipAgainDialog.setDefaultListener(it as BasePNdialogFragment.BasePNdialogListener<Any, Any>)
            }


            return permissionTipAgainDialog
        }
    }


}
