/*
 * Keeps four composable lambdas as fields of one singleton object. The first two have empty bodies
 * and draw nothing, while the other two each render one decorative image from a drawable resource,
 * sized by the enclosing BoxWithConstraints scope.
 */
package calvalor

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.runtime.Composable
import app.image.LazyImage
import app.ui5.ImageSource

internal object AdultRootGraphSingletons {
  val lambda1 = composableLambdaInstance<@Composable () -> Unit> {
  }
  val lambda2 = composableLambdaInstance<@Composable () -> Unit> {
  }
  val lambda3 = composableLambdaInstance<@Composable BoxWithConstraintsScope.() -> Unit> {
    // Width is pinned to the scope's maxWidth, and ContentScale.Crop scales the image to cover
    // those bounds and cuts off whatever overflows; the null description means accessibility
    // services do not announce it.
    LazyImage(Modifier.width(maxWidth).fillMaxWidth(), alignment = Alignment.Center, contentDescription = null, contentScale = ContentScale.Crop, source = ImageSource.fromResource(2131231707))
  }
  val lambda4 = composableLambdaInstance<@Composable BoxWithConstraintsScope.() -> Unit> {
    LazyImage(Modifier.width(maxWidth).fillMaxWidth(), alignment = Alignment.Center, contentDescription = null, contentScale = ContentScale.Crop, source = ImageSource.fromResource(2131231670))
  }
}
