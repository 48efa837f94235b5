/*
 * Describes a picker entry with an id, a title, and icons for the unselected and selected states.
 */
package picker

import app.ui5.ImageSource
import app.ui5.StringSource

interface PickerOption {
    val id: Long
    val title: StringSource
    val icon: ImageSource
    val selectedIcon: ImageSource

}
