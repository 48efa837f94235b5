/*
 * Routine screen state: selection text plus cards, both empty by default.
 */
package lorvinia

import app.ui5.StringSource

data class LorviNiaRoutineContent(
        val selectionText: StringSource = StringSource.empty(),
        val contentCards: List<ContentCardState> = listOf()
)
