/*
 * Enumerates three tooltip kinds, separate from the four values of MomentItemId.Tooltip.Type.
 */
package com.lornerel.rest.composables.moments.state

enum class MomentTooltipType {
    HARDWARE,
    QUICK_CHANGE,
    UNWIND_SWAP_INTRO
}
