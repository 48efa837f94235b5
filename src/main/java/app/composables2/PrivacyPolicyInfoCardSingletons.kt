/*
 * Holds two column-scoped composable lambdas for a privacy-policy info card. One shows the
 * notification drawable centered horizontally in its column. The other shows the never-share-data
 * string with centered alignment in the large display style.
 */
package app.composables2

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.alignment.Alignment
import app.foundation.Image
import app.layout.ColumnScope
import app.material.Text
import app.resources.painterResource
import app.resources.stringResource
import app.text.TextAlign
import app.theme.TextStyles
import com.lornerel.rest.R

internal object PrivacyPolicyInfoCardSingletons {
  /**
   * align is only reachable through the ColumnScope receiver, which is why this lambda is
   * column-scoped. wrapContentSize keeps the image at its drawable size before centering.
   */
  val lambda_1: @Composable ColumnScope.() -> Unit = {
    Image(
      painter = painterResource(id = R.drawable.ic_notification),
      contentDescription = null,
      modifier = Modifier.wrapContentSize().align(alignment =
              Alignment.Companion.centerHorizontally),
    )
  }

  val lambda_2: @Composable ColumnScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.never_share_data),
      textAlign = TextAlign.Companion.center,
      style = TextStyles.displayLargeStyle,
    )
  }
}
