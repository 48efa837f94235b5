/*
 * Holds two reusable composable lambdas. The first draws a pulse animation inside an
 * animated-visibility scope. The second renders the edit-premium prompt, filled with one fixed
 * carousel item, a fixed audio uri and a literal paywall label.
 */
package app.moments.ui

import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.n
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.editform.ListItem
import app.paywall.PremiumContentSelectedPrompt
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.literal
import cloud9.card.ContentCardState
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import lottie.PreviewPulse

object PremiumPromptComposables {

  /**
   * Hands the pulse a modifier built with a 200 dp max argument.
   */
  val visibilityContentLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
    PreviewPulse(Modifier.n(max = 200.dp))
  }

  /**
   * Both callbacks are empty and onClick is null, so tapping clear, the paywall action or the item
   * does nothing here; the item is marked selected through both selected and isSelected.
   */
  val contentLambda2: @Composable () -> Unit = {
    EditPremiumContentPrompt(
      PremiumContentSelectedPrompt(
        clearCallback = {},
        openPaywallCallback = {},
        content = ListItem.CarouselItem(
          id = ContentId.ContentfulContentId(
            contentfulId = "39AEB3OCsioRtOSO9uQDmy",
            numericId = 30494L
          ),
          alpha = 1f,
          duration = ContentCardState.Infinite,
          title = literal("Yuki Says Goodnight"),
          titleCaption = null,
          image = ImageSource2.fromResource(R.drawable.ambient_overlook_restore_reg),
          affordanceIcon = ImageSource2.fromResource(R.drawable.ic_star_v2),
          selected = true,
          onClick = null,
          isSelected = true,
        ),
        contentUri = Uri.parse("https://downloads.ctfassets.net/SPACE_ID/5LwHOXdzCEm8QZYmpvisMi/dcdf2af6b83478015e96d4d64754f29b/BeRIOTYukiTTR_20220608.mp3"),
        paywallActionText = StringSource.literal("Launch Paywall!!")
      )
    )
  }
}
