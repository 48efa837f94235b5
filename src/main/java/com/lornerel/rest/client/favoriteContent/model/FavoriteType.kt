/*
 * Categories used to filter pending operations and to build debounce keys.
 */
package com.lornerel.rest.client.favoriteContent.model

enum class FavoriteType {
    CUE_SOUND,
    UNWIND_SOUND,
    UNWIND_ROUTINE,
    SLEEP_SOUND,
    ALARM_SOUND,
    OTHER
}
