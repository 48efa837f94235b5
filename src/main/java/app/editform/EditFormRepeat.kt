/*
 * Repeat item: one Boolean per day, with onChange taking the full list.
 */
package app.editform

import card.CardSwitchConfig

data class EditFormRepeat(
    val show: Boolean,
    val switchConfig: CardSwitchConfig?,
    val days: List<Boolean>,
    val onChange: (List<Boolean>) -> Unit
) : EditFormItem
