/*
 * Shows the step_name_hint string in start-aligned Title3 style, drawn white at 60% opacity.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lornerel.rest.R
import com.lornerel.rest.theme.TextStyles

@Composable
@Suppress("FunctionName")
internal fun StepNameHintText() {
    // copy leaves the shared Title3 style unchanged and overrides only its alignment.
    val style = TextStyles.Title3.copy(textAlign = TextAlign.Start)
    Text(
        text = stringResource(R.string.step_name_hint),
        color = Color.White.copy(alpha = 0.6f),
        style = style,
    )
}
