/*
 * Defines shared composable lambdas that build MoreInfoScreenPage lists and render them through
 * moreInfoScreen. One list is a three-page kids-player walkthrough and the other is a single
 * discover-channels page. Each list lambda has a sibling lambda that runs it as the content of a
 * Surface filled with the theme background color. Two further lambdas cover navigation content:
 * one is empty and one shows the close icon.
 */
package app.composables2

import androidx.compose.runtime.Composable
import app.appbar.CloseNavigationIcon
import app.composables2.MoreInfoScreenPage.AnimationState
import app.composables2.MoreInfoScreenPage.FillDirection
import androidx.compose.material.Surface
import picker.CircleShape
import app.scaling.ContentScale
import app.ui5.ImageSource
import app.ui5.StringSource
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import kotlin.collections.listOf

internal object MoreInfoScreenSingletons {
  /**
   * Empty body, so invoking it draws nothing.
   */
  val lambda_1: @Composable () -> Unit = {
  }

  /**
   * Draws only the close navigation icon.
   */
  val lambda_2: @Composable () -> Unit = {
    CloseNavigationIcon()
  }

  /**
   * Builds three pages that differ only in their title string, body string and raw Lottie
   * resource. Every page uses a CircleShape clip, crop scaling, horizontal fill direction and the
   * amber background. The list is not remembered, so it is rebuilt each time this lambda
   * recomposes before being handed to moreInfoScreen.
   */
  val lambda_3: @Composable () -> Unit = {
    val pages: List<MoreInfoScreenPage> = listOf(
      MoreInfoScreenPage(
        titleText = StringSource.Companion.resource(R.string.in_app_ed_kids_player_1_title),
        bodyText = StringSource.Companion.resource(R.string.in_app_ed_kids_player_1_body),
        animationState = AnimationState(
          animation =
              ImageSource.Companion.fromLottie(
                LottieCompositionSpec.RawRes(resId =
                        R.raw.anim_in_app_ed_kids_player_1),
              ),
          clip = CircleShape(),
          contentScale = ContentScale.Companion.crop,
          direction = FillDirection.Horizontal,
        ),
        backgroundColor = BrandPalette.amber,
      ),
      MoreInfoScreenPage(
        titleText = StringSource.Companion.resource(R.string.in_app_ed_kids_player_2_title),
        bodyText = StringSource.Companion.resource(R.string.in_app_ed_kids_player_2_body),
        animationState = AnimationState(
          animation =
              ImageSource.Companion.fromLottie(
                LottieCompositionSpec.RawRes(resId =
                        R.raw.anim_in_app_ed_kids_player_2),
              ),
          clip = CircleShape(),
          contentScale = ContentScale.Companion.crop,
          direction = FillDirection.Horizontal,
        ),
        backgroundColor = BrandPalette.amber,
      ),
      MoreInfoScreenPage(
        titleText = StringSource.Companion.resource(R.string.in_app_ed_kids_player_3_title),
        bodyText = StringSource.Companion.resource(R.string.in_app_ed_kids_player_3_body),
        animationState = AnimationState(
          animation =
              ImageSource.Companion.fromLottie(
                LottieCompositionSpec.RawRes(resId =
                        R.raw.anim_in_app_ed_kids_player_3),
              ),
          clip = CircleShape(),
          contentScale = ContentScale.Companion.crop,
          direction = FillDirection.Horizontal,
        ),
        backgroundColor = BrandPalette.amber,
      ),
    )
    pages.moreInfoScreen()
  }

  /**
   * Runs lambda_3 as the Surface content, so the three pages draw over
   * Cloud9Theme.colors.background.
   */
  val lambda_4: @Composable () -> Unit = {
    Surface(color = Cloud9Theme.colors.background, content = lambda_3)
  }

  /**
   * Builds a one-page list that passes bodyText but no titleText, so that page takes whatever
   * default MoreInfoScreenPage declares for its title.
   */
  val lambda_5: @Composable () -> Unit = {
    val pages: List<MoreInfoScreenPage> = listOf(MoreInfoScreenPage(
      bodyText = StringSource.Companion.resource(R.string.discover_channels_body),
      animationState = AnimationState(
        animation = ImageSource.Companion.fromLottie(
            LottieCompositionSpec.RawRes(resId = R.raw.kids_unwind_benefits),
          ),
        clip = CircleShape(),
        contentScale = ContentScale.Companion.crop,
        direction = FillDirection.Horizontal,
      ),
      backgroundColor = BrandPalette.amber,
    ),)
    pages.moreInfoScreen()
  }

  /**
   * Same Surface wrapper as lambda_4, applied to the single-page lambda_5.
   */
  val lambda_6: @Composable () -> Unit = {
    Surface(color = Cloud9Theme.colors.background, content = lambda_5)
  }
}
