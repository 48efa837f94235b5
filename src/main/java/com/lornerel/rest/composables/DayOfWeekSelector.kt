package com.lornerel.rest.composables

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.lornerel.rest.R

/**
 * Seven flags, one per day; only the first and last are false.
 */
internal val `dayOfWeekSelectorLambda-1`: @Composable () -> Unit = {
    val days = listOf(false, true, true, true, true, true, false)
    Surface(color = colorResource(id = R.color.navy)) {
        DayOfWeekSelector(days = days)
    }
}
