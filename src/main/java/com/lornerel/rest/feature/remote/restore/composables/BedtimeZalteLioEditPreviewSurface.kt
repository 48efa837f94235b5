/*
 * Shows the edit screen preview on a navy Material Surface in the IDE preview pane.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview

import com.lornerel.rest.R

@Preview
@Composable
@Suppress("FunctionName")
internal fun BedtimeZalteLioEditPreviewSurface() {
    // Surface supplies the navy background that the screen's content is drawn over.
    Surface(
        color = colorResource(R.color.navy),
        content = { BedtimeZalteLioEditScreenPreview() },
    )
}
