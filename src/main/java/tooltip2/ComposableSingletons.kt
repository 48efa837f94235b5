/*
 * Defines reusable composable lambdas as values on one object, built around inline notifications
 * and an info icon. Lambdas 6, 8 and 10 each wrap another lambda (5, 7 and 9) in a Surface with
 * the outline color, so the same content can be shown either alone or on that background. Lambda 5
 * keeps a remembered flag and passes its value as isDismissible, and its button writes to that
 * flag.
 */
package tooltip2

import app.theme.Colors
import app.theme.Dimensions
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R

internal object ComposableSingletons {
  /**
   * Lambdas 1 and 2 have the same body, and both run with a ColumnScope receiver, so they can be
   * passed where column content is expected.
   */
  val lambda1: @Composable ColumnScope.() -> Unit = @Composable { InfoIcon() }

  val lambda2: @Composable ColumnScope.() -> Unit = @Composable { InfoIcon() }

  /**
   * Draws nothing, and fills a ColumnScope slot with empty content.
   */
  val lambda3: @Composable ColumnScope.() -> Unit = @Composable { }

  val lambda4: @Composable () -> Unit = @Composable {
    Box(
      modifier = Modifier.fillMaxWidth(),
      contentAlignment = Alignment.Center
    ) {
      // A null contentDescription marks the close icon as decorative, so accessibility services
      // give it no label.
      Icon(
        modifier = Modifier.size(Dimensions.dp24),
        painter = painterResource(R.drawable.ic_close),
        contentDescription = null,
        tint = Colors.colorSuccess
      )
    }
  }

  val lambda5: @Composable () -> Unit = @Composable {
      Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // remember keeps this state across recompositions; without it, each recomposition would
        // build a fresh state set to true.
        val isVisible = remember {
          mutableStateOf(true)
          }
          InfoInlineNotificationText(
          modifier = Modifier.padding(16.dp),
          text = StringSource.literal(
          "At 1% brightness, Restore will glow soft white. Perfect when you need a little light."),
          isDismissible = isVisible.value
        )
        Cloud9Button(
          onClick = { isVisible.value = true },
          text = StringSource.literal("show again")
        )
      }
  }

  val lambda6: @Composable () -> Unit = @Composable {
    Surface(
      color = Colors.colorOutline
    ) {
      // Calling lambda5 inside the Surface content draws it over the outline color.
      lambda5.invoke()
      }
    }
  
val lambda7: @Composable () -> Unit = @Composable {
  // The third argument is false and is given by position, so its meaning follows the order of
  // InlineNotification's parameters.
  InlineNotification(
    modifier = Modifier.padding(16.dp),
    text = StringSource.literal(
    "At 1% brightness, Restore will glow soft white. Perfect when you need a little light."),
    false
    )
    }
    
val lambda8: @Composable () -> Unit = @Composable {
  Surface(
    color = Colors.colorOutline
  ) {
    lambda7.invoke()
    }
  }

  val lambda9: @Composable () -> Unit = @Composable {
    InfoInlineNotificationText(
      modifier = Modifier.padding(16.dp),
      text = StringSource.literal("This is a single line text.")
    )
  }
  
val lambda10: @Composable () -> Unit = @Composable {
  Surface(
    color = Colors.colorOutline
  ) {
    lambda9.invoke()
    }
  }
  
}
