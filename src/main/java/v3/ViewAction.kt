package v3

/**
 * Marker for the actions a screen sends to its view model. ValueChange makes the action for a new
 * value of a control, such as a slider position.
 */
interface ViewAction {
    fun interface ValueChange<T, A : ViewAction> {
        fun create(value: T): A
    }
}
