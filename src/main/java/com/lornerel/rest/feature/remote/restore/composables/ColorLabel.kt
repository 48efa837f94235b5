/*
 * Shows the localized color label, centered and in Body style; as a RowScope extension, it can
 * only be called inside a Row.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lornerel.rest.R
import com.lornerel.rest.theme.TextStyles

@Composable
internal fun RowScope.ColorLabel() {
    Text(
        text = stringResource(R.string.color),
        textAlign = TextAlign.Center,
        style = TextStyles.Body,
    )
}
