/*
 * Holds the id, optional icon, text and selected flag for one selectable button.
 */
package app.onboarding.hardware2

import app.ui5.ImageSource2
import app.ui5.StringSource

data class SelectButtonInfo(
    val id: String,
    val icon: ImageSource2? = null,
    val text: StringSource,
    val selected: Boolean = false,
)
