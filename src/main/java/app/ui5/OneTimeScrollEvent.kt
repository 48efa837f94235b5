package app.ui5

/**
 * @property scrollToId The base ID from which to scroll to
 * @property onCleared Called when the scrolling is finished
 */
data class OneTimeScrollEvent(val scrollToId: Any, private val onCleared: () -> Unit) {
    /**
     * Each call invokes onCleared again, since nothing here records a previous call.
     */
    fun runOnCleared() = onCleared()
}
