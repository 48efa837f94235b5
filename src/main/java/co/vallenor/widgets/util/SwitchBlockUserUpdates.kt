/*
 * A Material switch that offers each ordinary setChecked call to a listener that can veto it,
 * while applyChecked with userDriven false skips the listener.
 */
package co.vallenor.widgets.util

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.switchmaterial.SwitchMaterial

class SwitchBlockUserUpdates @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.switchStyle
) : SwitchMaterial(context, attrs, defStyleAttr) {
    private var userUpdateRequestListener: ((Boolean) -> Boolean)? = null

    var checkedUserUpdateRequestListener: ((Boolean) -> Boolean)?
        get() = userUpdateRequestListener
        set(value) {
            userUpdateRequestListener = value
        }

    fun applyChecked(checked: Boolean, userDriven: Boolean) {
        if (userDriven) {
            // A missing listener, or one that returns true, lets the change through; only an
            // explicit false blocks it.
            if (userUpdateRequestListener?.invoke(checked)?.not() == true) {
                return
            }
        }
        super.setChecked(checked)
    }

    /**
     * Every setChecked call is treated as user-driven, including a tap that goes through toggle.
     */
    override fun setChecked(checked: Boolean) = applyChecked(checked, userDriven = true)
}
