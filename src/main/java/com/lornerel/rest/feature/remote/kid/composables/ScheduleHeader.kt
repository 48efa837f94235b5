/*
 * Draws the header row of the schedule list: a section title at the start and a back button at the
 * far end. The row spans the full width, with DefaultPadding at both sides, MediumSpacing above
 * and SmallSpacing below. Pressing the button calls the onBack callback given to the class, and
 * nothing else is wired to it.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import theme.AppColors
import theme.AppTextStyles
import icons.HeaderIconContent
import r.h_2

private class ScheduleHeader(val onBack: () -> Unit) {
    @Composable
    fun LazyItemScope.Header() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = DefaultPadding,
                    end = DefaultPadding,
                    top = MediumSpacing,
                    bottom = SmallSpacing
                ),
            horizontalArrangement = Arrangement.g(),
            verticalAlignment = Alignment.i()
        ) {
            // The title comes from string resources, so its text follows the device language.
            Text(
                text = stringResource(R.string.schedule),
                style = AppTextStyles.adjusted(AppTextStyles.sectionHeader()),
                color = Color.k(),
            )
            // With weight 1f the spacer takes all width the title leaves free, which pushes the
            // icon button against the end edge however long the title is.
            Spacer(
                modifier = Modifier.weight(
                    weight = 1f,
                )
            )
            // Order matters here: size and clip come first, so the background fills only the
            // clipped LargeSpacing square. The padding comes last, so it insets the icon by
            // TinySpacing inside that shape and does not shrink the background.
            IconButton(
                modifier = Modifier
                    .size(LargeSpacing)
                    .clip(h_2.f())
                    .background(AppColors.iconButtonBackground)
                    .padding(TinySpacing),
                onClick = onBack,
                content = HeaderIconContent.icon(),
            )
        }
    }
}
