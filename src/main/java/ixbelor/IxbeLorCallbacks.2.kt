package ixbelor

import androidx.compose.runtime.State

/**
 * A request ends by itself once showing stops being allowed.
 */
interface IxbeLorCallbacks {
    /**
     * Requests the expanded player view, which is shown while showing is allowed.
     */
    fun collapse()

    /**
     * Withdraws the request made by [collapse].
     */
    fun expand()

    /**
     * True, while a request is being served and showing is allowed.
     */
    fun isExpanded(): State<Boolean>
}
