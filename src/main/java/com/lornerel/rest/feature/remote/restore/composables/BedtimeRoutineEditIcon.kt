/*
 * Holds a composable lambda that draws the edit drawable as an Icon with no content description.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

/**
 * Color.Unspecified as tint stops Icon from recoloring the drawable, so its own colors show.
 */
val bedtimeRoutineEditIcon: @Composable () -> Unit = {
    val painter: Painter = painterResource(id = R.drawable.ic_edit)
    val contentDescription: String? = null
    Icon(painter = painter,
        contentDescription = contentDescription,
        tint = Color.Unspecified
    )
}
