/*
 * Holds UI state as exactly one of success, error or loading.
 */
package com.lornerel.rest.ui

sealed class UIState<out T: Any> {
    data class Success<out T: Any>(val data: T)
            : UIState<T>()

    /**
     * Being a UIState<Nothing> with covariant T lets this fit any UIState<T>.
     */
    data class Error(val message: String? = null) : UIState<Nothing>()

    object Loading : UIState<Nothing>()
}
