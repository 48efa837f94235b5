/*
 * Fixed theme colors for Compose; every literal has alpha FF, so all are opaque, and WaikaawaGray
 * and Peri share one value.
 */
package com.lornerel.rest.theme

import androidx.compose.ui.graphics.Color

val Navy: Color = Color(0xFF13294B)
val WaikaawaGray: Color = Color(0xFF596EA1)
val Teal: Color = Color(0xFF52BCB2)

val TealDark: Color = Color(0xFF4AA9A0)
val Peri: Color = Color(0xFF596EA1)

val Rose: Color = Color(0xFFDB6A6E)
val NavyDark: Color = Color(0xFF102340)
val Secondary: Color = Color(0xFF2A3E5D)
val HatchWhite: Color = Color(0xFFFFFFFF)
