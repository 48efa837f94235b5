/*
 * Defines two exclusion values, Schedule and Playlist; Kotlin accepts the trailing comma after the
 * last constant.
 */
package com.lornerel.rest.feature.edit.configs

enum class Exclusions {
    Schedule,
    Playlist,
}
