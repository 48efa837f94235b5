/*
 * Icon sizes in dp, from 24 up to 72.
 */
package com.lornerel.rest.theme

import androidx.compose.ui.unit.dp

object IconSize {
    val S = 24.dp
    val M = 36.dp
    val L = 48.dp
    val XL = 64.dp
    val XXL = 72.dp
}
