/*
 * Describes a card's trailing action: either a tappable row whose end icon defaults to a chevron,
 * or a switch that reports its new checked value.
 */
package cloud9.card

import com.lornerel.rest.R

sealed interface CardState {
    data class SelectableState(
        val endIcon: Int = R.drawable.ic_chevron_right,
        val onSelected: () -> Unit
    ) : CardState
    data class CheckedState(
        val checked: Boolean,
        val switchEnabled: Boolean,
        val onCheckChanged: (Boolean) -> Unit
    ) : CardState
}
