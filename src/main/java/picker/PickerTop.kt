/*
 * Draws a picker screen's header: a background image clipped to a caller-given shape, with a
 * centered column over it holding an optional icon, a title and an optional subtitle. PickerTop
 * stacks the background and the column in one Box. The icon, title and subtitle helpers each pick
 * a resource from PickerType with an exhaustive when, and all of them paint in selectedColor1.
 * Nothing is remembered between compositions, so the output depends only on the parameters.
 */
package picker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.ui5.ImageSource
import app.ui5.visibleOrInvisible
import app.image.LazyImage
import com.lornerel.rest.domain.usecase.content.PickerType
import app.theme.Dimensions
import app.theme.TextStyles

@Composable
fun PickerTop(
    modifier: Modifier,
    pickerType: PickerType,
    selectedColor1: Color,
    image: ImageSource,
    backgroundShape: Shape,
    showBackgroundImage: Boolean,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The background is drawn first so the column is drawn over it; matchParentSize inside it
        // means the background takes the Box's size rather than setting it.
        PickerBackground(
            background = image,
            showBackgroundImage = showBackgroundImage,
            shape = backgroundShape,
        )

        // statusBarsPadding is applied to the column only, so the background can run under the
        // status bar while the icon and text stay below it.
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight().statusBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // An empty TopAppBar sits first in the column with visibleOrInvisible(false), ahead of
            // the icon.
            TopAppBar(modifier = Modifier.visibleOrInvisible(false)) {}
            OptionalPickerIcon(pickerType, selectedColor1)
            PickerTitle(pickerType, selectedColor1)
            OptionalPickersSubtitle(pickerType, selectedColor1)
        }
    }
}

@Composable
private fun BoxScope.PickerBackground(
    background: ImageSource,
    shape: Shape,
    showBackgroundImage: Boolean,
) {
    Surface(
        modifier = Modifier.matchParentSize(),
        shape = shape,
        color = Color.Transparent,
    ) {
        LazyImage(
            modifier = Modifier.matchParentSize(),
            contentDescription = null,
            contentScale = if (showBackgroundImage) {
                ContentScale.Crop
            } else {
                ContentScale.Fit
            },
            source = background,
        )
    }
}

@Composable
private fun OptionalPickerIcon(
    pickerType: PickerType,
    selectedColor1: Color,
) {
    // Only sleep and sunrise types get an icon; both favorite types map to null, so they get
    // neither an icon nor the spacer after it.
    val imageRes = when (pickerType) {
        PickerType.SLEEP_SOUNDS -> R.drawable.ic_moon_with_clouds_outline
        PickerType.SUNRISE_ALARM_COLOR, PickerType.SUNRISE_ALARM_SOUND ->
            R.drawable.ic_sun_outline
        PickerType.FAVORITE_COLORS, PickerType.FAVORITE_SOUNDS -> null
    }

    imageRes?.let {
        Icon(
            painter = painterResource(it),
            contentDescription = null,
            modifier = Modifier.size(Dimensions.dp36, Dimensions.dp36),
            tint = selectedColor1,
        )
        // The spacer is inside let so the 16dp gap exists only when an icon is drawn.
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun PickerTitle(
    pickerType: PickerType,
    selectedColor1: Color,
) {
    val titleRes = when (pickerType) {
        PickerType.SLEEP_SOUNDS -> R.string.sleep_sound_picker_title
        PickerType.SUNRISE_ALARM_SOUND -> R.string.sunrise_sound_picker_title
        PickerType.SUNRISE_ALARM_COLOR -> R.string.sunrise_color_picker_title
        // The favorite types use their tip strings as the title.
        PickerType.FAVORITE_SOUNDS -> R.string.expert_sound_tip
        PickerType.FAVORITE_COLORS -> R.string.expert_color_tip
    }
    Text(
        text = stringResource(titleRes),
        modifier = Modifier.padding(
            horizontal = 32.dp,
        ),
        color = selectedColor1,
        textAlign = TextAlign.Center,
        style = TextStyles.displaySmallStyle,
    )
}

@Composable
private fun OptionalPickersSubtitle(
    pickerType: PickerType,
    selectedColor1: Color,
) {
    // Only the two favorite types get a subtitle, and both use the same string.
    val subtitleRes = when (pickerType) {
        PickerType.SLEEP_SOUNDS, PickerType.SUNRISE_ALARM_SOUND, PickerType.SUNRISE_ALARM_COLOR ->
            null
        PickerType.FAVORITE_COLORS -> R.string.select_your_favorite
        PickerType.FAVORITE_SOUNDS -> R.string.select_your_favorite
    }

    subtitleRes?.let {
        // Putting the spacer before the text, inside let, leaves no trailing gap under the title
        // when there is no subtitle.
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(it),
            modifier = Modifier.padding(
                horizontal = 32.dp,
            ),
            color = selectedColor1,
            textAlign = TextAlign.Center,
            style = TextStyles.bodyLargeStyle,
        )
    }
}
