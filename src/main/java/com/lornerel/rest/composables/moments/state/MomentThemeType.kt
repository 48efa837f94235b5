/*
 * Enumerates the two theme variants, Light and Dark.
 */
package com.lornerel.rest.composables.moments.state

enum class MomentThemeType {
    Light,
    Dark
}
