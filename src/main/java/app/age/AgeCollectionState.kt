/*
 * Immutable state for a date-collection screen: the selected date, saving flag, continue button
 * settings, callbacks and the result of a save.
 */
package app.age

import app.ui5.StringSource
import com.lornerel.rest.R

data class AgeCollectionState(
    val isSaving: Boolean = false,
    val selectedDate: String? = null,
    val saveResult: SaveResult? = null,
    val isContinueEnabled: Boolean = false,
    val continueButtonText: StringSource = StringSource.fromResource(R.string.cta_continue),
    val onContinue: () -> Unit = {},
    val onSelectedDateChanged: (String) -> Unit = {}
) {
    // A null saveResult means no result is set; a ValidationError pairs its message with a
    // clearAction callback.
    sealed interface SaveResult {
        data object Success : SaveResult
        sealed class Failure : SaveResult {
            data class ValidationError(
                val message: StringSource,
                val clearAction: () -> Unit
            ) : Failure()
        }
    }
}
