/*
 * Keeps the Restore tutorial screen's pager, title, body and footer as composable lambdas in one
 * object, so each is built once and the same instance is returned on every access.
 */
package app.tutorial.restore

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import appbar.NavigationBack
import com.lornerel.rest.R

// Shared composable lambdas for the how-to-use Restore screen.
object RestoreV4Composables {

  val horizontalPagerContent: @Composable PagerScope.(Int) -> Unit = { page -> showPagerContent(page = page) }
  /**
   * One line with an ellipsis keeps a long translated title from wrapping.
   */
  val titleContent: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.how_to_use_restore),
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
  }
  val bodyContent: @Composable () -> Unit = { NavigationBack() }
  val footerContent: @Composable () -> Unit = { howToUseRestoreV4Screen() }
}
