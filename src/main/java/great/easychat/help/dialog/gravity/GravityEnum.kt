package great.easychat.help.dialog.gravity

import android.view.Gravity

/**
 * Where a dialog window sits on the screen.
 */
enum class GravityEnum(val gravity: Int) {
    Center(Gravity.CENTER),
    Bottom(Gravity.BOTTOM)
}
