package ixbelor

import androidx.compose.runtime.State

/**
 * A request ends by itself once showing stops being allowed. isExpanded is a Compose State, so
 * readers recompose when it changes.
 */
interface IxbeLorCallbacks {
    /**
     * True, while a request is being served and showing is allowed.
     */
    val isExpanded: State<Boolean>

    /**
     * Requests the expanded player view, which is shown while showing is allowed.
     */
    fun show()

    /**
     * Withdraws the request made by [show].
     */
    fun hide()
}
