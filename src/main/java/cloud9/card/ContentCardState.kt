/*
 * Models card content as either a single infinite case or a text case, and each case overrides
 * toString for compact output.
 */
package cloud9.card

import app.ui5.StringSource

sealed class ContentCardState {
    data object ContentCardInfiniteState : ContentCardState() {
        override fun toString(): String = "Infinity"
    }

    data class ContentCardTextState(
        val source: StringSource
    ) : ContentCardState() {
        override fun toString(): String = "Text(source=$source)"
    }
}
