/*
 * Gesture states reported by HBItemTouchHelperCallback. Swiped and Dropped mark a finished gesture
 * once it returns to idle.
 */
package com.lornerel.rest.feature.remote.riot.managePrograms

enum class ItemAction {
    Idle,
    Swiping,
    Swiped,
    Dragging,
    Dropped,
}
