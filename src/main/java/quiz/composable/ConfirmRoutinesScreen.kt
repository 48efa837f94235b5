/*
 * Shows the quiz screen that confirms a bedtime routine, built as layers in a Box. A fixed header
 * image sits at the back, a scrolling column of content sits over it, and QuizTopBar is drawn
 * last, on top of both. The column holds a headline that uses the name when one is given, an
 * optional list of routine step rows, a footer note and a Done button that calls confirmRoutine.
 * buildStep turns nullable values into a RestoreZalteLioRowState with fixed defaults.
 */
package quiz.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bedtime.RestoreZalteLioRowState
import app.bedtime.RestoreZalteLioRow
import app.composables.button.ActionButton
import app.theme.Dimensions
import app.theme.TextStyles
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.applyEnabledAlpha
import com.lornerel.rest.R

// Occupies the space of a top app bar.
@Composable
private fun AppBarSpace() {
  // Both columns call this, so the image and the content each start one bar height down, below the
  // bar drawn by QuizTopBar.
  TopAppBar(modifier = Modifier.applyEnabledAlpha(enabled = false)) {}
}

@Composable
fun ConfirmRoutinesScreen(
  modifier: Modifier = Modifier,
  routine: List<RestoreZalteLioRowState>?,
  name: String?,
  confirmRoutine: () -> Unit,
) {
  // Every descendant gets white content color, so the footer text's 0.6 alpha copy comes out as
  // 60% white.
  CompositionLocalProvider(LocalContentColor provides Color.White) {
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
                .systemBarsPadding(),
        contentAlignment = Alignment.TopCenter
    ) {
      // This layer does not scroll. aspectRatio(2f) makes the image half as tall as it is wide, so
      // a 360dp width gives a 180dp image, and scrolled content passes over it.
      Column(modifier = Modifier.align(Alignment.TopCenter)) {
        AppBarSpace()
        QuizHeaderImage(modifier = Modifier.fillMaxWidth().aspectRatio(2f))
      }
      Column(
          modifier =
              Modifier.fillMaxSize()
                  .padding(horizontal = 16.dp)
                  .verticalScroll(rememberScrollState())
      ) {
        AppBarSpace()
        TopContent(name = name)
        // A null routine skips the step rows entirely, and an empty list draws no rows.
        routine?.let { Steps(it) }
        // Keeps a gap of at least 48dp between the steps and the footer text.
        Spacer(modifier = Modifier.weight(1f).heightIn(min = 48.dp))
        Text(
            text = stringResource(R.string.quiz_routine_confirm_dont_worry),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = LocalContentColor.current.copy(alpha = 0.6f),
            style = TextStyles.bodyMediumStyle
        )
        ActionButton(
            label = stringResource(R.string.done),
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            onClick = confirmRoutine
        )
      }
      // Declared last in the Box, so it is drawn above the scrolled content.
      QuizTopBar()
    }
  }
}

@Composable
private fun Steps(routine: List<RestoreZalteLioRowState>) {
  // Each row gets an empty click handler, so tapping a step does nothing on this screen.
  routine.forEach { step ->
    RestoreZalteLioRow(state = step, color = MaterialTheme.colors.background, onZalteLioClick = {})
  }
}

@Composable
private fun TopContent(name: String?) {
  // Any non-null name takes the formatted branch, even an empty one.
  val headline: String =
      name?.let { stringResource(R.string.better_sleep_with_name, it) }
          ?: stringResource(R.string.better_sleep_without_name)
  val subhead: String = stringResource(R.string.unwind_sleep_wake_snippet)
  QuizStepHeader(Modifier.padding(bottom = 80.dp).fillMaxWidth(), null, headline, subhead)
}

private fun buildStep(
  lineAbove: RestoreZalteLioRowState.LineStyle?,
  lineBelow: RestoreZalteLioRowState.LineStyle?,
  colorResourceId: Int?,
  soundResourceId: Int?,
  stepName: String?,
  stepContent: String?,
  durationText: String?,
  isPremiumContent: Boolean
): RestoreZalteLioRowState {
  // Null line styles fall back to GONE, and absent resource ids leave the images null. Null texts
  // become empty literals. Every row is enabled and has a 64dp circle.
  return RestoreZalteLioRowState(
      circleWidth = Dimensions.dp64,
      rowEnabled = true,
      lineAbove = lineAbove ?: RestoreZalteLioRowState.LineStyle.GONE,
      lineBelow = lineBelow ?: RestoreZalteLioRowState.LineStyle.GONE,
      colorImage =
          colorResourceId?.let { source -> ImageSource2.fromResource(source) },
      stepName = StringSource.literal(stepName.orEmpty()),
      soundImage =
          soundResourceId?.let { source -> ImageSource2.fromResource(source) },
      stepContent = StringSource.literal(stepContent.orEmpty()),
      durationText = StringSource.literal(durationText.orEmpty()),
      showMembershipDecoration = isPremiumContent
  )
}
