/*
 * Draws a full-screen routine setup chooser. The public entry point blocks back navigation and
 * passes both callbacks, plus a divider from RestoreIotRoutineComposables, to a private layout.
 * That layout puts a scrollable, centred header above a primary button and a secondary text
 * button, and each button calls one of the caller's callbacks. SetupOption and RoutineDescription
 * are internal helpers: one draws an icon, label and divider inside a Column, and the other draws
 * centred hint text.
 */
package quiz.composable

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import app.composables.button.textButton
import app.theme.Colors
import app.theme.Dimensions
import app.theme.TextStyles
import com.lornerel.rest.R

@Composable
internal fun RestoreIotRoutineSetupChooser(
  letsGetStartedClicked: () -> Unit,
  skipClicked: () -> Unit = {},
) {
  // Back presses are swallowed on this screen.
  BackHandler {}
  // The private layout takes skipClicked first, the reverse of this function's parameter order, so
  // the callbacks are passed positionally in swapped order.
  RoutineSetupChooser(skipClicked, letsGetStartedClicked, RestoreIotRoutineComposables.dividerLambda)
}

@Composable
private fun RoutineSetupChooser(
  skipClicked: () -> Unit,
  letsGetStartedClicked: () -> Unit,
  dividerLambda: @Composable () -> Unit,
) {
  // systemBarsPadding insets the whole screen so neither the content nor the buttons sit under the
  // status or navigation bars.
  Column(
    modifier = Modifier.fillMaxSize().systemBarsPadding()
  ) {
    // Scrollable content takes the remaining space; the buttons stay below it.
    Column(
      modifier = Modifier
        .verticalScroll(rememberScrollState())
        .weight(8f),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Text(
        text = stringResource(R.string.set_up_your_routine),
        modifier = Modifier
          .padding(horizontal = 24.dp)
          .padding(bottom = 16.dp),
        style = TextStyles.headerStyle
      )
      // Whatever the divider lambda draws appears below the header inside the scrollable, centred
      // area.
      dividerLambda.invoke()
    }
    // The primary button comes first, so it sits directly above the skip button at the bottom of
    // the screen.
    LetsGetStartedButton(letsGetStartedClicked)
    SkipButton(skipClicked)
  }
}

/**
 * The ColumnScope receiver is required for the align modifiers, so this can only be called inside
 * a Column.
 */
@Composable
internal fun ColumnScope.SetupOption(
  @DrawableRes resId: Int,
  @StringRes description: Int,
  divider: @Composable () -> Unit
) {
  Image(
    painter = painterResource(resId),
    contentDescription = null,
    modifier = Modifier
      .align(Alignment.CenterHorizontally)
      .size(Dimensions.dp36),
  )

  Text(
    text = stringResource(description),
    modifier = Modifier
      .padding(top = 8.dp, bottom = 16.dp)
      .align(Alignment.CenterHorizontally),
    color = Color.Unspecified,
    style = TextStyles.labelStyle
  )

  divider.invoke()
}

@Composable
private fun SkipButton(skipClicked: () -> Unit) {
  textButton(
    text = stringResource(R.string.set_up_later),
    onClick = skipClicked,
    modifier = Modifier
      .fillMaxWidth()
      .padding(8.dp),
  )
}

@Composable
private fun LetsGetStartedButton(letsGetStartedClicked: () -> Unit) {
  ActionButton(
    label = stringResource(R.string.lets_get_started),
    modifier = Modifier
      .fillMaxWidth().padding(horizontal = 16.dp),
    onClick = letsGetStartedClicked
  )
}

/**
 * merge takes everything from hintStyle and overrides only the text colour with the danger colour.
 */
@Composable
internal fun RoutineDescription(description: AnnotatedString) {
  Text(
    text = description,
    style = TextStyles.hintStyle.merge(TextStyle(color = Colors.colorDanger)),
    textAlign = TextAlign.Center,
    modifier = Modifier
      .padding(start = 24.dp, end = 24.dp, bottom = 16.dp)
  )
}
