/*
 * Holds shared dimensions; its single value is a minimum clickable height.
 */
package com.lornerel.rest.composables

import androidx.compose.ui.unit.dp

internal object Sizes {
    val MinClickableHeight = 48.dp
}
