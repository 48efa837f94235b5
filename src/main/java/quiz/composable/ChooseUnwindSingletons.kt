/*
 * Keeps composable lambdas as properties of one object, so each is created once and the same
 * instance is returned on every read. Some draw fixed pieces, such as the generic error text and
 * the premium icon, and three have empty bodies that draw nothing. The two preview lambdas build
 * the same three sample FirmwareVersion items and pass them to chooseUnwindScreen inside a Loaded
 * state. One preview is for a user without premium and the other for a user who already has
 * premium.
 */
package quiz.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.quiz.ChooseUnwindViewModel
import app.state.PremiumLoadState
import app.theme.TextStyles
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R

object ChooseUnwindSingletons {

  /**
   * Shows the generic error string with 16 dp of padding above and below, in the shared large body
   * text style.
   */
  val errorTextComposable: @Composable () -> Unit = {
    Text(
      stringResource(R.string.generic_error_msg),
      modifier = Modifier.padding(vertical = 16.dp),
      style = TextStyles.bodyLargeStyle,
      color = Color.Companion.i(),
      textAlign = TextAlign.Companion.a(),
    )
  }

  /**
   * Has an empty body, so invoking it in a row adds no children.
   */
  val topBarOneComposable: @Composable RowScope.() -> Unit = {
  }

  /**
   * Also empty, so it adds nothing to the row it is invoked in.
   */
  val topBarTwoComposable: @Composable RowScope.() -> Unit = {
  }

  /**
   * The content description is null, so accessibility services get no label for the icon, and
   * wrapContentSize lets the image keep its drawable's own size.
   */
  val iconComposable: @Composable () -> Unit = {
    Image(
      painterResource(R.drawable.premium_icon),
      null,
      modifier = Modifier.wrapContentSize(),
    )
  }

  /**
   * Empty body, so calling it renders nothing.
   */
  val emptyComposable : @Composable () -> Unit = {
  }

  /**
   * Previews a user without premium who is trial eligible, so both button labels are set. The
   * first sample is selected and the second is shown as next up.
   */
  val previewComposable: @Composable () -> Unit = {
    val previewParams1 = arrayOf(
      FirmwareVersion(1L, 2L, "The Studio", "Paired with Orange light", ImageSource2.fromResource(R.drawable.firmware_the_studio)),
      FirmwareVersion(2L, 3L, "Ambient Overlook", "Paired with Yellow light", ImageSource2.fromResource(R.drawable.firmware_ambient_overlook)),
      FirmwareVersion(3L, 4L, "Deep Sea Dreams", "Paired with Peach Light", ImageSource2.fromResource(R.drawable.firmware_deep_sea_dreams))
    )
    val previewParams2 = StringSource.resource(R.string.start_free_trial)
    val previewParams3 = StringSource.resource(R.string.no_thanks)
    chooseUnwindScreen(
      screenState = PremiumLoadState.Loaded(ChooseUnwindViewModel.ScreenState(
        userHasPremium = false,
        userIsTrialEligible = true,
        primaryButtonText = previewParams2,
        secondaryButtonText = previewParams3,
        items = listOf(*previewParams1))
      ),
      selectedUnwind = previewParams1[0],
      nextUpUnwind = previewParams1[1]
    )
  }

  /**
   * Uses the same samples for a premium user who is not trial eligible, so only the primary label
   * is given and secondaryButtonText is null.
   */
  val previewTwoComposable: @Composable () -> Unit = {
    val previewParams1 = arrayOf(
      FirmwareVersion(1L, 2L, "The Studio", "Paired with Orange light", ImageSource2.fromResource(R.drawable.firmware_the_studio)),
      FirmwareVersion(2L, 3L, "Ambient Overlook", "Paired with Yellow light", ImageSource2.fromResource(R.drawable.firmware_ambient_overlook)),
      FirmwareVersion(3L, 4L, "Deep Sea Dreams", "Paired with Peach Light", ImageSource2.fromResource(R.drawable.firmware_deep_sea_dreams))
    )
    val previewParams4 = StringSource.resource(R.string.select_wind_down)
    chooseUnwindScreen(
      screenState = PremiumLoadState.Loaded(ChooseUnwindViewModel.ScreenState(
        userHasPremium = true,
        userIsTrialEligible = false,
        primaryButtonText = previewParams4,
        secondaryButtonText = null,
        items = listOf(*previewParams1))
      ),
      selectedUnwind = previewParams1[0],
      nextUpUnwind = previewParams1[1]
    )
  }
}
