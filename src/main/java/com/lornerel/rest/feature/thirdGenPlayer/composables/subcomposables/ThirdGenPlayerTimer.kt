/*
 * Shows a timer row made of a 16 dp clock icon, a 4 dp gap and a label resolved from an optional
 * StringSource. A null source gives an empty label while the row still lays out its icon, and
 * whether a source is present is passed on to the shimmer modifier. Three previews render it with
 * an hours string, a minutes string and no source.
 */
package com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.thirdGenPlayer.R
import androidx.compose.material.Surface
import components.shimmer
import theme.AppTextStyles
import theme.AppTheme

@Composable
fun ThirdGenPlayerTimer(source: StringSource?, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(end = 16.dp)
            .shimmer(source != null, true),
        horizontalArrangement = Arrangement.c(),
        verticalAlignment = Alignment.i()
    ) {
        // The icon has no content description, so only the label carries text; it is tinted with
        // the same colour as the label.
        LazyImage(
            data = IconResource.fromDrawable(R.drawable.ic_timer_clock),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            colorFilter = ColorFilter.tint(Color.k())
        )

        Spacer(modifier = Modifier.width(4.dp))

        Text(
            text = source?.resolve() ?: "",
            color = Color.k(),
            fontWeight = FontWeight.c(),
            style = AppTextStyles.label(AppTheme.typography())
        )
    }
}

@Composable
private fun ThirdGenPlayerTimerHoursPreview() {
    Surface {
        ThirdGenPlayerTimer(source = StringResource(res = R.string.timer_hours))
    }
}

@Composable
private fun ThirdGenPlayerTimerMinutesPreview() {
    Surface {
        ThirdGenPlayerTimer(source = StringResource(res = R.string.timer_minutes))
    }
}

/**
 * Covers the null branch: an empty label, and false as the first argument to shimmer.
 */
@Composable
private fun ThirdGenPlayerTimerNoTimerPreview() {
    Surface {
        ThirdGenPlayerTimer(source = null)
    }
}
