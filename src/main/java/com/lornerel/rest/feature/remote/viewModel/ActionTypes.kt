/*
 * A playlist edit action that moves the item at index one position up (offset -1) or down (offset
 * +1).
 */
package com.lornerel.rest.feature.remote.viewModel

class ActionTypes {
    data class ReorderStep(
        val direction: ReorderDirection,
        val index: Int
    ): EditPlaylistAction {
        enum class ReorderDirection(val destinationOffset: Int) {
            Up(-1),
            Down(1);
        }
    }
}
