/*
 * Renders a peripheral connection screen driven by the view model's state flow, which is always
 * one of Connecting, Error or Success. WhisperConnectScreen collects that state and passes it,
 * with retry and continue callbacks, through WhisperScaffold into CombinedContents.
 * CombinedContents stacks a title, an animated detail text, the device image, an animated
 * indicator and an action button. Each of these picks its content by matching on the same state,
 * so a new state variant must be handled in every when expression. CombinedContents also keeps a
 * saveable flag that holds the indicator blank for a moment after first composition.
 */
package com.lornerel.rest.feature.peripheral

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.resolve
import com.lornerel.rest.R
import app.composables2.BatteryIndicator
import app.composables2.Cloud9ScreenScaffold
import app.image.LazyImage
import app.peripheral.calibration.WhisperConnectViewModel
import app.peripheral.calibration.WhisperConnectViewModel.UiState as ViewState
import app.peripheral.calibration.WhisperConnectViewModel.UiState.Connecting
import app.peripheral.calibration.WhisperConnectViewModel.UiState.Error
import app.peripheral.calibration.WhisperConnectViewModel.UiState.Success
import app.theme.Cloud9Theme
import app.theme.body
import app.theme.headline
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds
import app.ui5.visibleOrInvisible
import extensions.orZero
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import theme.AppTheme

@Composable
fun WhisperConnectScreen(
  whisperName: String,
  whisperMacAddress: String,
  model: WhisperConnectViewModel = koinViewModel {
    // The view model is resolved with Params built from the MAC address and the name, in that
    // order. This default is used only when the caller passes no model.
    parametersOf(
      WhisperConnectViewModel.Params(
        whisperMacAddress,
        whisperName
      )
    )
  },
  onContinuePressed: () -> Unit
) {
  // collectAsState recomposes the screen each time the view model emits a new state.
  val state by model.state.collectAsState()

  AppTheme {
    WhisperScaffold(
      state = state,
      onRetry = model::retry,
      onContinue = onContinuePressed
    )
  }
}

@Composable
private fun WhisperScaffold(
  state: ViewState,
  onRetry: () -> Unit,
  onContinue: () -> Unit
) {
  // The back button appears only in the Error state.
  Cloud9ScreenScaffold(
    showBackButton = state is Error
  ) {
    Spacer(modifier = Modifier.height(16.dp))

    CombinedContents(
      state = state,
      onRetry = onRetry,
      onContinue = onContinue
    )
  }
}

@Composable
private fun WhisperImage(state: ViewState) {
  // The size animates between 88dp and 164dp over DurationMillis (2600 ms) whenever the state
  // enters or leaves Success. Connecting and Error both use the smaller size.
  val imageSize by animateDpAsState(
    targetValue = if (state is Success) 164.dp else 88.dp,
    animationSpec = tween(durationMillis = DurationMillis)
  )

  // Each variant carries its own drawable field, so the expression must name all three states.
  val drawable = when (state) {
    is Connecting -> state.drawable
    is Error -> state.drawable
    is Success -> state.drawable
  }

  LazyImage(
    drawable,
    null,
    Modifier.size(imageSize)
  )
}

@Composable
private fun ColumnScope.CombinedContents(
  state: ViewState,
  onRetry: () -> Unit,
  onContinue: () -> Unit
) {
  // rememberSaveable keeps the flag true across configuration changes, so a recreated screen does
  // not blank the indicator again.
  var connectingAnimationDelayCompleted by rememberSaveable { mutableStateOf(false) }
  // Keyed on Unit, this effect runs once when the composable enters composition. After 50 ms the
  // flag flips, and the indicator's target changes from null to the real state.
  LaunchedEffect(Unit) {
    delay(MinimumTimeToShowConnectingStateMs.milliseconds)
    connectingAnimationDelayCompleted = true
  }

  StatusTitle(
    state = state
  )

  // The new detail fades in only after a 1300 ms delay, which matches the 1300 ms fade-out, so the
  // old and new texts never show at the same time. The 100dp minimum height keeps the layout
  // steady while Connecting shows no detail.
  AnimatedContent(
    targetState = state,
    modifier = Modifier.heightIn(min = 100.dp),
    transitionSpec = {
      fadeIn(animationSpec = tween(durationMillis = 1300, delayMillis = 1300))
        .togetherWith(exit = fadeOut(animationSpec = tween(durationMillis = 1300)))
    }
  ) { animatedViewState ->
    StatusDetail(state = animatedViewState)
  }

  // weight(1f) gives this box all the column height left over, which pushes ActionButton to the
  // bottom.
  Box(
    modifier = Modifier.weight(1f).fillMaxWidth()
  ) {
    Column(
      modifier = Modifier.fillMaxWidth().padding(top = 25.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      WhisperImage(state = state)

      // The indicator stays empty until the connecting state has been shown for a moment
      AnimatedContent(
        targetState = if (state is Connecting && !connectingAnimationDelayCompleted) {
          null
        } else {
          state
        },
        modifier = Modifier.fillMaxWidth(),
        transitionSpec = AnimatedContentTransitionScope<ViewState?>::createBelowWhisperContentTransition
      ) { animatedViewState ->
        ConnectionIndicator(state = animatedViewState)
      }
    }
  }

  ActionButton(
    state = state,
    onRetry = onRetry,
    onContinue = onContinue
  )
}

@Suppress("MagicNumber")
private fun AnimatedContentTransitionScope<ViewState?>.createBelowWhisperContentTransition(): ContentTransform {
  // Entering from null into Connecting fades in while sliding up from half the content height,
  // with no exit because the null content was invisible. Every other change fades the new content
  // in while the old content fades out and slides down by half its height. clip = false lets
  // content draw outside the changing bounds during the resize.
  return if (initialState == null && targetState is Connecting) {
    (fadeIn(animationSpec = tween(durationMillis = DurationMillis)) +
      slideInVertically(animationSpec = tween(durationMillis = DurationMillis)) { it / 2 })
      .togetherWith(exit = ExitTransition.None)
  } else {
    ContentTransform(
      targetContentEnter = fadeIn(animationSpec = tween(durationMillis = DurationMillis)),
      initialContentExit = fadeOut(animationSpec = tween(durationMillis = DurationMillis)) +
        slideOutVertically(animationSpec = tween(durationMillis = DurationMillis)) { it / 2 },
      sizeTransform = SizeTransform(clip = false)
    )
  }
}

@Composable
private fun ConnectionIndicator(state: ViewState?) {
  if (state is Success) {
    Column(
      modifier = Modifier.fillMaxWidth(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Spacer(modifier = Modifier.height(30.dp))
      // orZero puts 0 in place of a null battery level, but the row's visibility still depends on
      // the level being non-null.
      Row(
        modifier = Modifier.visibleOrInvisible(state.batteryLevel != null, true),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        Text(
          text = StringSource.percentage(state.batteryLevel.orZero(), true).resolve(),
          style = Cloud9Theme.typography.body
        )
        BatteryIndicator(state.batteryLevel.orZero())
      }
    }
  }
  else {
    // Every state other than Success shows this same image. It is hidden only while the target is
    // null, during the initial delay.
    LazyImage(
      ImageSource.fromResource(2131231977),
      null,
      Modifier.padding(top = 40.dp).fillMaxWidth().visibleOrInvisible(state != null)
    )
  }
}

@Composable
private fun ActionButton(
  state: ViewState,
  onRetry: () -> Unit,
  onContinue: () -> Unit
) {
  // Connecting renders no button, so retry and continue are offered only once the connection
  // attempt has ended.
  when (state) {
    is Connecting -> Unit
    is Error -> Cloud9Button(
      onRetry,
      StringSource.fromResource(R.string.try_again),
      Modifier.fillMaxWidth().padding(bottom = 16.dp)
    )

    is Success -> Cloud9Button(
      onContinue,
      StringSource.fromResource(R.string.cta_continue),
      Modifier.fillMaxWidth().padding(bottom = 16.dp)
    )
  }
}

@Composable
private fun StatusTitle(state: ViewState) {
  val title = when (state) {
    is Connecting -> state.title
    is Error -> state.title
    is Success -> state.title
  }

  Text(
    text = title.resolve(),
    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
    textAlign = TextAlign.Center,
    style = Cloud9Theme.typography.headline
  )
}

@Composable
private fun StatusDetail(state: ViewState) {
  // Connecting has no detail text. In that case nothing is emitted, and the surrounding minimum
  // height keeps the space.
  val description = when (state) {
    is Connecting -> null
    is Error -> state.body
    is Success -> state.subtitle
  }
  description?.let {
    Text(
      text = it.resolve(),
      modifier = Modifier.fillMaxWidth().heightIn(min = 100.dp).padding(bottom = 16.dp),
      textAlign = TextAlign.Center,
      style = Cloud9Theme.typography.body
    )
  }
}

/**
 * DurationMillis drives the image resize and the indicator transitions. The detail text uses its
 * own 1300 ms timings instead.
 */
private const val DurationMillis = 2600
private const val MinimumTimeToShowConnectingStateMs = 50
