/*
 * Shows a cancelable loading dialog with one title line; showOnce avoids redisplaying an identical
 * title but reopens the dialog when the title changes.
 */
package great.easychat.help.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import great.easychat.help.R

class LoadDialog : Dialog {

    /**
     * The non-null assertion throws NullPointerException when context is null.
     */
    constructor(context: Context?) : super(context!!, R.style.TranslucentDialog) {
        this.setContentView(R.layout.dialog_progress)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
    }

    fun show(title: String? = null) {
        val current = findViewById<TextView>(R.id.loadingTitle)
        current.text = title
        show()
    }

    override fun show() {
        super.show()
    }

    fun showOnce(title: String? = null) {
        val current = findViewById<TextView>(R.id.loadingTitle)
        // skip when the same title is already on screen
        val sameTitle = TextUtils.equals(title, current.text.toString())
        // A null title against an empty label still counts as different, because
        // TextUtils.equals(null, "") is false, so the dialog is dismissed and shown again.
        if (isShowing && sameTitle) {
            return
        }
        // For example, calling showOnce("Saving") while "Loading" is up dismisses the dialog and
        // reopens it with the new text.
        if (isShowing) {
            dismiss()
        }
        show(title)
    }
}
