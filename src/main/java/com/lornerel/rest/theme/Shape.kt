/*
 * Material corner shapes; small and large use radii large enough to round most components fully.
 */
package com.lornerel.rest.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(40.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(100.dp),
)
