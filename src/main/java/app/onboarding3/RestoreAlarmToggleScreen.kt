/*
 * Builds a full-screen alarm toggle page: a transparent top bar with a close icon, a Lottie
 * animation, a centered title and subtitle, and a got-it button in one column. Private helpers
 * supply the text block and the button, each sized by the caller's Modifier.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import appbar.CloseNavigationIcon
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.ImageSource
import app.image.LazyImage
import app.theme.TextStyles
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

@Composable
private fun alarmToggleText(modifier: Modifier = Modifier) {
  Column(
      modifier = modifier,
      verticalArrangement = Arrangement.Top,
  ) {
    Text(
        text = stringResource(R.string.alarm_toggle_title),
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        textAlign = TextAlign.Center,
        style = TextStyles.smallCaptionStyle,
    )
    Spacer(modifier = Modifier.height(12.dp))
    // Unlike the title, the subtitle is inset 16dp on each side within its full width, so its
    // lines wrap narrower.
    Text(
        text = stringResource(R.string.alarm_toggle_subtitle),
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 16.dp),
        textAlign = TextAlign.Center,
        style = TextStyles.menuStyle,
    )
  }
}

@Composable
private fun gotItButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
  Cloud9Button(
      text = StringSource.fromResource(R.string.got_it),
      onClick = onClick,
      modifier = modifier,
  )
}

/**
 * The close icon and the button both call onClose, so the caller alone decides what dismissing
 * does; the screen keeps no state.
 */
@Composable
fun alarmToggleScreen(onClose: () -> Unit) {
  Box {
    Column(
        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
        verticalArrangement = Arrangement.Center,
    ) {
      // The title slot is an empty composable, so the bar shows only the close icon; a transparent
      // background and zero elevation draw no visible bar.
      Cloud9TopAppBar(
          title = AlarmToggleComposables.lambda1,
          modifier = Modifier.statusBarsPadding(),
          navigationIcon = {
            CloseNavigationIcon(onClick = onClose)
          },
          backgroundColor = Color.Transparent,
          elevation = 0.dp,
      )
      // Image and text weigh 1f and 0.5f, so the height left after the bar and button splits 2:1;
      // for example, 300dp gives 200dp to the image and 100dp to the text. ContentScale.None draws
      // the animation unscaled.
      LazyImage(
          source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.restorev4_onboarding_alarmtoggle)),
          contentDescription = null,
          modifier = Modifier.fillMaxWidth().weight(1f),
          contentScale = ContentScale.None,
      )
      alarmToggleText(Modifier.fillMaxWidth().weight(0.5f))
      // The button has no weight, so it keeps its own height, and the weighted children share the
      // rest.
      gotItButton(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp), onClick = onClose)
    }
  }
}
