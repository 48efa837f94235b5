/*
 * Shows the no-bedtime-routine message, filling its format argument with the localized routines
 * string.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lornerel.rest.R
import com.lornerel.rest.theme.TextStyles

@Composable
internal fun RowScope.DoNotHaveBedtimeRoutineText() = Text(
    text = stringResource(R.string.do_not_have_bedtime_routine, stringResource(R.string.routines)),
    modifier = Modifier.align(alignment = Alignment.CenterVertically),
    style = TextStyles.Body,
    textAlign = TextAlign.Start,
)
