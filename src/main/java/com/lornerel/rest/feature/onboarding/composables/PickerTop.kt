/*
 * Draws the header at the top of a picker screen: a background image with swipe instructions,
 * overlaid with a centred column holding an optional icon, a title and an optional subtitle.
 * PickerTop stacks PickerBackground and the column in one Box, so the column is drawn over the
 * background. Each child helper maps the PickerType to a resource, and the icon and subtitle
 * helpers emit nothing when that mapping gives null. The optional image id is the only value
 * passed apart from the type.
 */
package com.lornerel.rest.feature.onboarding.composables

import picker.CurvedText
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.rest.R
import app.ui5.visibleOrInvisible
import com.lornerel.rest.domain.usecase.content.PickerType
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Navy

@Composable
fun PickerTop(
    pickerType: PickerType,
    @DrawableRes imageResId: Int? = null,
) {
    Box(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        // Declared first in the Box, so the background is drawn beneath the column that follows.
        PickerBackground(imageResId)
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Invisible TopAppBar.
            TopAppBar(
                modifier = Modifier.visibleOrInvisible(false),
            ) {
            }
            OptionalPickerIcon(pickerType)
            PickerTitle(pickerType)
            OptionalPickersSubtitle(pickerType)
        }
    }
}

@Composable
private fun PickerBackground(@DrawableRes imageResId: Int? = null) {
    // Children of this Box align to BottomCenter, so the CurvedText sits at the bottom of the
    // background area.
    Box(Modifier, contentAlignment = Alignment.BottomCenter) {
        Image(
            painter = painterResource(imageResId ?: R.drawable.no_color_picker_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .visibleOrInvisible(imageResId != null)
                .padding(bottom = 60.dp),
            contentScale = ContentScale.Crop
        )
        CurvedText(modifier = Modifier, textResId = R.string.swipe_instructions)
    }
}

@Composable
private fun OptionalPickerIcon(type: PickerType) {
    // The when is used as an expression, so it must cover every PickerType. Both sunrise types
    // share the sun icon, and the two favourite types get no icon.
    val id = when (type) {
        PickerType.SUNRISE_ALARM_SOUND, PickerType.SUNRISE_ALARM_COLOR -> R.drawable.ic_sun_outline
        PickerType.SLEEP_SOUNDS -> R.drawable.ic_moon_with_clouds_outline
        PickerType.FAVORITE_SOUNDS,
        PickerType.FAVORITE_COLORS -> null
    }

    id?.let {
        Icon(
            painterResource(it),
            null,
            Modifier.size(IconSize.M, IconSize.M),
            tint = Navy
        )
        // The Spacer is inside let, so the gap below the icon appears only when an icon is drawn.
        Spacer(Modifier.height(Spacing.MD))
    }
}

@Composable
private fun PickerTitle(type: PickerType) {
    val id = when (type) {
        PickerType.SLEEP_SOUNDS -> R.string.sleep_sound_picker_title
        PickerType.SUNRISE_ALARM_SOUND -> R.string.sunrise_sound_picker_title
        PickerType.SUNRISE_ALARM_COLOR -> R.string.sunrise_color_picker_title
        // The favourite types reuse the tip strings as their title text.
        PickerType.FAVORITE_SOUNDS -> R.string.expert_sound_tip
        PickerType.FAVORITE_COLORS -> R.string.expert_color_tip
    }
    Text(
        stringResource(id),
        Modifier.padding(horizontal = Spacing.XL),
        color = Navy,
        style = TextStyles.Title2,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun OptionalPickersSubtitle(type: PickerType) {
    val titleId = when (type) {
        // Only the two favourite types get a subtitle. For the others this composable emits
        // nothing, not even the spacer.
        PickerType.FAVORITE_COLORS, PickerType.FAVORITE_SOUNDS ->
            R.string.select_your_favorite
        PickerType.SLEEP_SOUNDS,
        PickerType.SUNRISE_ALARM_COLOR,
        PickerType.SUNRISE_ALARM_SOUND -> null
    }

    titleId?.let {
        Spacer(Modifier.height(Spacing.MD))
        Text(
            stringResource(it),
            Modifier.padding(horizontal = Spacing.XL),
            color = Navy,
            style = TextStyles.Body,
            textAlign = TextAlign.Center
        )
    }
}

@Preview
@Composable
private fun PickerTopPreview() {
    RestAndroidTheme {
        // With FAVORITE_SOUNDS and no image, this preview shows no icon, the tip title and the
        // subtitle over the fallback background.
        PickerTop(PickerType.FAVORITE_SOUNDS)
    }
}
