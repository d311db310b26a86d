package great.easychat.help.dialog.gravity

import android.view.Gravity
import android.view.ViewGroup

/**
 * Where a dialog window sits on the screen, and its width there.
 */
enum class GravityEnum(val gravity: Int, val width: Int) {
    Center(Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT),
    Bottom(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT)
}
