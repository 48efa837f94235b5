/*
 * Declares exactly two placement values, Left and Right; there is no top or bottom option.
 */
package com.lornerel.rest.composables.cloud9.button

enum class IconGravity {
    Left,
    Right,
}
