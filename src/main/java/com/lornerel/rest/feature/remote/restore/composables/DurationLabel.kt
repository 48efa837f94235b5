package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lornerel.rest.R
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

@Composable
internal fun RowScope.DurationLabel() {
    // Unlike SoundLabel and ColorLabel, this adds Spacing.S above and below, so it is taller than
    // them.
    Text(
        text = stringResource(R.string.duration),
        modifier = Modifier.padding(
            vertical = Spacing.S,
        ),
        textAlign = TextAlign.Center,
        style = TextStyles.Body,
    )
}
