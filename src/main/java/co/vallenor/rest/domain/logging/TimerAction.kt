package co.vallenor.rest.domain.logging

/**
 * Defines alarm edit timer actions as tracking object properties.
 *
 * @property SAVE The timer configuration was saved
 * @property CANCEL The timer configuration was cancelled
 */
enum class TimerAction {
    SAVE,
    CANCEL;

    /** Returns name in sentence case (ex. "Sentence case"). */
    val formatted: String by lazy {
        // Lowercases the whole name, then capitalises only the first char: SAVE becomes "Save".
        // Computed once per entry.
        name.lowercase().replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
    }
}
