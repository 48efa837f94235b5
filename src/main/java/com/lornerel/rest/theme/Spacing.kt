/*
 * Spacing scale in dp, from 2 up to 48.
 */
package com.lornerel.rest.theme

import androidx.compose.ui.unit.dp

object Spacing {
    val MDS = 2.dp
    val XS = 4.dp
    val S = 8.dp
    val MD = 16.dp
    val LG = 24.dp
    val XL = 32.dp
    val MDL = 40.dp
    val LGL = 48.dp
}
