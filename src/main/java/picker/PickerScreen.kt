/*
 * Lays out a full-screen picker in a Box: a column with the header, curved instruction text, wheel
 * selector, helper text and continue button, with the quiz top bar layered over it. The screen
 * holds no selection state of its own. The caller passes selectedOption and receives picks through
 * onItemSelected, so it must pass the new choice back for the header and wheel to change. The
 * color parameter tints the header and the top bar.
 */
package picker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import com.lornerel.rest.domain.usecase.content.PickerType
import app.theme.Colors
import app.theme.TextStyles
import app.ui5.ImageSource
import quiz.composable.QuizTopBar
import com.lornerel.rest.R

/**
 * Picker screen.
 * Shows the picker header, a wheel selector of [options], a helper text
 * and a continue button, with the top bar drawn above them.
 *
 * The header shows the icon of [selectedOption], or [image] when nothing is selected.
 */
@Composable
public fun PickerScreen(
  modifier: Modifier = Modifier,
  enabled: Boolean = false,
  color: Color = Colors.colorPrimary,
  image: ImageSource = ImageSource.fromResource(R.drawable.ic_picker),
  shape: Shape = CircleShape(),
  pickerType: PickerType,
  options: List<PickerOption> = listOf(),
  selectedOption: PickerOption? = null,
  showSkip: Boolean = true,
  titleRes: Int = R.string.select,
  onBackClick: () -> Unit = {},
  onContinue: () -> Unit = {},
  onItemSelected: (PickerOption) -> Unit = {},
) = Box(
  modifier
) {
  // The column starts children at the top-left, and each child chooses its own horizontal
  // alignment.
  Column(
    Modifier.fillMaxSize(),
    Arrangement.Top,
    Alignment.Start
  ) {
    // weight(1f) gives the header all the height the other children leave, so it shrinks first on
    // short screens; enabled only switches its background image.
    PickerTop(
      modifier = Modifier.fillMaxWidth().weight(1f),
      pickerType = pickerType,
      selectedColor1 = color,
      image = selectedOption?.selectedIcon ?: image,
      backgroundShape = shape,
      showBackgroundImage = enabled
    )

    CurvedText(Modifier.fillMaxWidth().wrapContentHeight(), R.string.swipe_instructions)

    // The wheel gets no modifier and sizes itself, and a pick goes straight to the caller's
    // callback.
    PickerWheelSelector(
      onItemSelected = onItemSelected,
      selectedOption = selectedOption,
      list = options,
    )

    // Only the 48dp height matters here: it separates the wheel from the helper text.
    Spacer(modifier = Modifier.size(width = 16.dp, height = 48.dp))

    // The text centers itself against the column's Start alignment and is dimmed to 60% opacity.
    Text(
      text = stringResource(R.string.picker_helper_text),
      modifier = Modifier
        .alpha(0.6f)
        .padding(horizontal = 8.dp)
        .align(Alignment.CenterHorizontally),
      color = Color.White,
      textAlign = TextAlign.Center,
      style = TextStyles.bodyMediumStyle,
    )

    // The click calls onContinue even when selectedOption is null, because nothing here checks for
    // a selection.
    ActionButton(
      label = stringResource(titleRes),
      modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 16.dp),
      onClick = { onContinue() },
    )
  }

  // Content color is provided so that children of the top bar reading LocalContentColor share the
  // tint; its skip action calls onBackClick.
  CompositionLocalProvider(LocalContentColor provides color) {
    QuizTopBar(
      showSkip = showSkip,
      color = color,
      onSkip = onBackClick
    )
  }
}
