/*
 * Holds mutable composable lambdas in a singleton, each drawing an icon or top app bar with fixed
 * values. Because they are vars, any of them can be reassigned, and every later read sees the
 * replacement.
 */
package app.remote.composables

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import appbar.BackNavigationIcon
import app.theme.ShadowKey
import app.ui5.StringSource
import com.lornerel.rest.R

object RemoteRootTopAppBarLambdas {
  var topAppBarIconLambda:  @Composable () -> Unit = {
    BackNavigationIcon(
      color = ShadowKey.iconColor
    )
  }

  /**
   * Shows a fixed title and a badge count of 3 over a transparent container.
   */
  var myEveningCardLambda:  @Composable () -> Unit = {
    RemoteRootTopAppBar(
      title = StringSource.literal("My Evening"),
      isTitleVisible = true,
      badgeCount = 3,
      containerColor = Color.Transparent,
      onSettingsClicked = {
      },
      onMessagesClicked = {
      }
    )
  }
  /**
   * The BoxScope receiver means this can only be called from inside a Box content block.
   */
  var badgedBoxLambda:  @Composable BoxScope.() -> Unit = {
    Icon(
      painterResource(R.drawable.ic_menu_messages),
      stringResource(R.string.messages),
      tint = ShadowKey.iconColor
    )
  }

  var settingsIconLambda:  @Composable () -> Unit = {
    Icon(
      painterResource(R.drawable.icon_settings),
      stringResource(R.string.settings),
      tint = ShadowKey.iconColor
    )
  }
}
