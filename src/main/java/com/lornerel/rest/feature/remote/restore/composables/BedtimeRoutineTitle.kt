/*
 * Holds a composable lambda showing the bedtime routine string as a start-aligned headline.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.R
import com.lornerel.rest.theme.TextStyles

/**
 * The BoxScope receiver means callers must invoke it from within a Box content block.
 */
val bedtimeRoutineTitle: @Composable BoxScope.() -> Unit = {
    Text(text = stringResource(id = R.string.bedtime_routine),
        style = TextStyles.Headline,
        textAlign = TextAlign.Start
    )
}
