/*
 * One duration row of the edit form: display text, optional switch and icon, a nested length
 * editor and a click handler.
 */
package app.editform

import app.ui5.ImageSource
import app.ui5.StringSource
import card.CardSwitchConfig
import card.DurationTextBlock

internal data class EditFormDuration(
    val title: StringSource,
    val caption: StringSource?,
    val icon: ImageSource?,
    val durationTextBlock: DurationTextBlock,
    val switchConfig: CardSwitchConfig?,
    val durationEdit: EditFormDurationLength,
    val onClick: () -> Unit,
) : EditFormItem
