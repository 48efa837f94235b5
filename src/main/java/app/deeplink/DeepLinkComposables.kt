/*
 * Holds a composable lambda that displays the localized string resource asking to select a device.
 */
package app.deeplink

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

object DeepLinkComposables {
  val content = @Composable {
    Text(text = stringResource(R.string.select_a_device))
  }
}
