/*
 * Shows the sunrise alarm title in the Headline style, aligned to the start; the BoxScope receiver
 * means it runs as the content of a Box.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.R
import com.lornerel.rest.theme.TextStyles

internal val ComposableSingletonsRestoreAlarmList1: @Composable BoxScope.() -> Unit = {
    Text(text = stringResource(id = R.string.sunrise_alarm), style = TextStyles.Headline, textAlign = TextAlign.Start)
}
