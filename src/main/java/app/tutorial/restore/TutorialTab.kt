/*
 * Describes each tutorial page as an animation, a title and instruction strings, all given as
 * sources rather than resolved text. Three data classes fill these from bundled Lottie raw
 * resources and string resources through default arguments, so a no-argument constructor yields
 * that page's content, and tabs built from equal arguments compare equal.
 */
package app.tutorial.restore

import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

interface TutorialTab {
  val animation: ImageSource
  val title: StringSource
  /**
   * Lengths differ by tab: three for Rest and Rise, two for VolumeBrightness.
   */
  val instructions: List<StringSource>

  /**
   * Every property can be overridden per instance; only omitted ones fall back to the Rest assets.
   */
  data class RestTab(override val animation: ImageSource = ImageSource.fromLottie(
      LottieCompositionSpec.RawRes( R.raw.how_to_use_restore_rest)),
    override val title: StringSource = StringSource.resource(R.string.how_to_rest),
    override val instructions: List<StringSource> = listOf(
      StringSource.resource(R.string.rest_instruction1),
      StringSource.resource(R.string.rest_instruction2),
      StringSource.resource(R.string.rest_instruction3)
    )
  ) : TutorialTab

  data class RiseTab(override val animation: ImageSource = ImageSource.fromLottie(
      LottieCompositionSpec.RawRes( R.raw.how_to_use_restore_rise)),
    override val title: StringSource = StringSource.resource(R.string.how_to_rise),
    override val instructions: List<StringSource> = listOf(
      StringSource.resource(R.string.rise_instruction1),
      StringSource.resource(R.string.rise_instruction2),
      StringSource.resource(R.string.rise_instruction3)
    )
  ) : TutorialTab

  data class VolumeBrightnessTab(override val animation: ImageSource = ImageSource.fromLottie(
      LottieCompositionSpec.RawRes( R.raw.how_to_use_restore_volume_brightness)),
    override val title: StringSource = StringSource.resource(R.string.how_to_volume_brightness),
    override val instructions: List<StringSource> = listOf(
      StringSource.resource(R.string.volume_brightness_instruction1),
      StringSource.resource(R.string.volume_brightness_instruction2)
    )
  ) : TutorialTab
}
