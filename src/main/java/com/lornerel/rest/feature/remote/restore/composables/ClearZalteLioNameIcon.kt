/*
 * Draws the close-circle icon, using the clear_routine_step_name string as its accessibility
 * description.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.lornerel.rest.R

@Composable
internal fun ClearZalteLioNameIcon() {
    // Color.Unspecified leaves the drawable's own colors untinted.
    Icon(
        painter = painterResource(R.drawable.ic_close_circle_flat),
        contentDescription = stringResource(R.string.clear_routine_step_name),
        tint = Color.Unspecified,
    )
}
