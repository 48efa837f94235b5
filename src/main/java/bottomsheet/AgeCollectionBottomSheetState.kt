/*
 * Holds everything the age-collection sheet draws, with its texts kept as StringSource values that
 * are resolved during composition.
 */
package bottomsheet

import app.ui5.ImageSource2
import app.ui5.StringSource

data class AgeCollectionBottomSheetState(
    val image: ImageSource2,
    val title: StringSource,
    val subTitle: StringSource,
    val cta: StringSource,
    val ctaEnabled: Boolean,
    val cancelButton: StringSource,
    val birthDateString: String?,
    val isSaving: Boolean,
    val savingResult: SavingResult,
) {

    /**
     * The outcome of a save is None, Success or SavingError, and the error's message may be null.
     */
    sealed interface SavingResult {
        data object Success : SavingResult

        data class SavingError(val message: StringSource? = null) : SavingResult

        data object None : SavingResult
    }
}
