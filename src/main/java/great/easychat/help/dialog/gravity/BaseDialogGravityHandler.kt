/*
 * Collects placement settings through its setters and applies them when the observed lifecycle
 * reaches onStart. It acts only once added as an observer to a lifecycle. build returns the same
 * instance and does no work.
 */
package great.easychat.help.dialog.gravity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle
import great.easychat.help.dialog.outlifecycle.OutLifecycleFragmentObserver

/**
 * Places a dialog fragment's window: gravity, animation and offset, applied once the dialog shows.
 */
open class BaseDialogGravityHandler(protected val dialogFragment: DialogFragment) :
    DefaultLifecycleObserver, OutLifecycleFragmentObserver {

    private var gravityEnum = GravityEnum.Center
    @StyleRes
    private var animationStyleResId: Int? = null
    private var xPosition = 0
    private var yPosition = 0

    fun setGravityEnum(gravityEnum: GravityEnum) {
        this.gravityEnum = gravityEnum
    }

    fun setAnimationStyleresId(@StyleRes resId: Int) {
        animationStyleResId = resId
    }

    fun setXPosition(x: Int) {
        xPosition = x
    }

    fun setYPosition(y: Int) {
        yPosition = y
    }

    fun build(): BaseDialogGravityHandler = this

    // DialogFragment shows its dialog in onStart; a floating window takes its size only after that.
    override fun onStart(owner: LifecycleOwner) {
        // Returns when the fragment has no dialog or the dialog has no window, e.g. when
        // showsDialog is false.
        val window = dialogFragment.dialog?.window ?: return
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.applyGravityStyle(gravityEnum.gravity, animationStyleResId, gravityEnum.width, x = xPosition, y = yPosition)
    }
}
