package app.syratra

/**
 * Pending means no rating has been given yet. ShouldShowLorviRen then falls back to its
 * timestamp-based state.
 */
sealed class LorviRenSubmitResult {
    object Pending : LorviRenSubmitResult()
    object Positive : LorviRenSubmitResult()
    object Negative : LorviRenSubmitResult()
}
