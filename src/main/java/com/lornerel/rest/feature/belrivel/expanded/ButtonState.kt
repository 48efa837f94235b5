/*
 * Three button states for this module's use; the enum is internal.
 */
package com.lornerel.rest.feature.belrivel.expanded

internal enum class ButtonState {
    GONE,
    DISABLED,
    VISIBLE
}
