/*
 * Wraps any composable content in a Surface filled with the app's navy color resource.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.lornerel.rest.R

@Composable
internal fun RoutineSetupCompleteThemedContent(content: @Composable () -> Unit) {
  Surface(
    color = colorResource(R.color.navy),
    content = content
  )
}
