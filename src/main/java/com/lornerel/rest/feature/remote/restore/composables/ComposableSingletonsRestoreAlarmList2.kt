/*
 * Draws the add-alarm drawable at IconSize.S, tinted Teal, with the add_an_alarm string as its
 * content description; as a single top-level value, the same lambda instance is reused wherever it
 * is passed.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.Teal

internal val ComposableSingletonsRestoreAlarmList2: @Composable () -> Unit = {
    Icon(painter = painterResource(id = R.drawable.ic_settings_add), contentDescription = stringResource(id = R.string.add_an_alarm), modifier = Modifier.size(IconSize.S), tint = Teal)
}
