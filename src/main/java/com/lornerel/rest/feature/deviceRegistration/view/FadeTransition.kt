/*
 * Maps a fade's progress to an alpha: a fixed 1 or 0 when start and end agree, otherwise a linear
 * blend between them.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.runtime.Stable

@Stable
fun fadeTransition(
    progress: Float,
    start: Boolean,
    end: Boolean,
): Float =
    when {
        start == end -> when {
            start -> 1f
            else -> 0f
        }
        else -> {
            val zero = when {
                start -> 1f
                else -> 0f
            }
            val one = when {
                end -> 1f
                else -> 0f
            }
            // For example, start true, end false and progress 0.25 give 0.75.
            zero + (one - zero) * progress
        }
    }
