/*
 * Supplies fixed composable pieces for the intro frame: a title and a subtitle in different text
 * styles, a Lottie animation, and a preview that assembles a sample frame. The title and subtitle
 * lambdas run in AnimatedContentScope and take their text as the argument.
 */
package app.beacon.intro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui5.StringSource
import androidx.compose.material3.Text

/**
 * Composable lambdas used by the beacons intro page frame, held once
 * so they are not recreated on every composition.
 */
object BeaconsIntroPageFrameLambdas {

  /**
   * Draws nothing, for any slot that needs an empty composable.
   */
  val placeholderContent: @Composable () -> Unit = {}

  /**
   * Only the title gets 16 dp of bottom padding; the subtitle has none.
   */
  val titleContent: @Composable AnimatedContentScope.(String) -> Unit = { title ->
    Text(
      text = title,
      modifier = Modifier.padding(bottom = 16.dp),
      textAlign = TextAlign.Center,
      style = TextStyles.microStyle
    )
  }

  val subtitleContent: @Composable AnimatedContentScope.(String) -> Unit = { subTitle ->
    Text(
      text = subTitle,
      textAlign = TextAlign.Center,
      style = TextStyles.chipStyle
    )
  }

  /**
   * weight(1f) gives the animation the column's remaining height once the unweighted children are
   * measured.
   */
  val frameContent: @Composable ColumnScope.() -> Unit = {
    LazyImage(
      source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.wake_beacon_intro_3)),
      contentDescription = null,
      modifier = Modifier.weight(1f)
    )
  }

  /**
   * Passes frameContent as the center slot and a no-op next action, so the frame renders without
   * navigation.
   */
  val previewContent: @Composable () -> Unit = {
    BeaconsIntroScreenFrame(
      title = StringSource.resource(R.string.time_to_rise_beacon),
      subTitle = StringSource.resource(R.string.bring_some_calm_to_your_mornings),
      centerContent = frameContent,
      actionText = StringSource.resource(R.string.next),
      nextAction = {}
    )
  }

}
