/*
 * Holds composable lambdas for a white notification icon inside an inline notification, a plain
 * add icon, and a sample screen. The sample builds a fixed two-step CalvaLorUiState and a
 * CalvaLorEvents whose handlers do nothing, then renders CalvaLorContent with them. The last
 * lambda places that sample on a Surface painted with the theme background.
 */
package calvalor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.layout.InlineNotificationScope
import app.theme.Colors
import app.theme.Dimensions
import app.ui5.Dimens
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R
import nordafen.CalvaLorViewModel

internal object CalvaLorSingletons {
  val lambda1 = composableLambdaInstance<@Composable InlineNotificationScope.() -> Unit> {
    // The icon is centred in a square whose side is Dimens.mediumSpacing plus 8.dp, set apart from
    // the icon's own Dimensions.dp24 size.
    Box(Modifier.size(Dimens.mediumSpacing + 8.dp), contentAlignment = Alignment.Center) {
      Icon(
        painterResource(id = R.drawable.ic_notification),
        contentDescription = null,
        modifier = Modifier.size(Dimensions.dp24),
        tint = Color.White
      )
    }
  }
  val lambda2 = composableLambdaInstance<@Composable () -> Unit> {
    Icon(Icons.Default.Add, contentDescription = null, tint = Colors.colorOutline)
  }
  // Preview content with two sample steps and no-op event handlers
  val lambda3 = composableLambdaInstance<@Composable () -> Unit> {
    // Each sample step is built positionally from a number, two literal texts, two drawable
    // resources and a true flag.
    val steps = listOf(
      ZalteLio(1, StringSource.literal("Step 1"), StringSource.literal("30 min"), ImageSource.fromResource(2131231614), ImageSource.fromResource(2131231801), true),
      ZalteLio(2, StringSource.literal("Step 2"), StringSource.literal("15 min"), ImageSource.fromResource(2131231662), ImageSource.fromResource(2131231809), true)
    )
    val uiState = CalvaLorUiState(
      loading = false,
      error = false,
      steps = steps,
      title = StringSource.resource(R.string.step_to_edit),
      subtitle = StringSource.resource(R.string.step_to_edit),
      optionalTooltip = StringSource.resource(R.string.add_to_routine_helper)
    )
    // Every handler is empty, so interacting with the sample changes no state.
    val events = CalvaLorEvents(
      retry = {},
      saveCompleted = {},
      onDismissIncludeColorDialog = {},
      onUserSelectIncludeColorDialog = { _, _ -> },
      onDismissSaveClicked = {},
      onForceUpdateClicked = { _, _ -> },
      onStepToReplaceSelected = {},
      onAddNewStepClicked = {}
    )
    CalvaLorContent(
      uiState,
      CalvaLorViewModel.DialogState.IdleState,
      null,
      events
    )
  }
  /**
   * This is declared after lambda3 because object fields initialise in order; if it were moved
   * above lambda3, lambda3 would still be null when passed as content.
   */
  val lambda4 = composableLambdaInstance<@Composable () -> Unit> {
    Surface(
      color = MaterialTheme.colors.background,
      content = lambda3
    )
  }
}
