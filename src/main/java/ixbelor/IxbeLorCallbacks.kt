package ixbelor

import androidx.compose.runtime.State

/**
 * isExpanded is a Compose State, so readers recompose when it changes.
 */
internal interface IxbeLorCallbacks {
    val isExpanded: State<Boolean>
    fun collapse()
    fun expand()
}
