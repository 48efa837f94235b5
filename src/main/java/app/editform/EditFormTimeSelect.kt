/*
 * Form row holding a label, time text, hour and minute values, a change callback and an optional
 * dismiss callback.
 */
package app.editform

import app.ui5.ImageSource
import app.ui5.StringSource

data class EditFormTimeSelect(
    val label: StringSource,
    val time: StringSource,
    val show: Boolean = true,
    val icon: ImageSource? = null,
    val minOfHour:Int,
    val hourOfDay:Int,
    val onChanged:(Int,Int)-> Unit,
    val onDismiss:()-> Unit={} ) : EditFormItem
