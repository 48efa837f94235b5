/*
 * Marks a popUpTo as inclusive, so the target destination is popped too.
 */
package ixbelor

import androidx.navigation.PopUpToBuilder

/**
 * Sets the pop-up-to flag.
 */
internal object PopUpToConfig : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
