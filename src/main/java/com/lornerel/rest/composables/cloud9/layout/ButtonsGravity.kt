/*
 * Two button arrangement choices, Stacked or Spaced; ordinals follow declaration order.
 */
package com.lornerel.rest.composables.cloud9.layout

enum class ButtonsGravity {
    Stacked,
    Spaced,
}
