/*
 * Enumerates four card menu actions: edit, delete, move up and move down.
 */
package com.lornerel.rest.composables.moments.state

enum class ContentCardMenuClick {
    Edit,
    Delete,
    MoveUp,
    MoveDown
}
