/*
 * Draws an image cropped to fill a circle sized by Dimensions.dp36. The circle can have a one-dp
 * ring in a chosen color, and onClick runs when the image is tapped.
 */
package app.composables2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import app.image.LazyImage
import androidx.compose.material.Surface
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.shape.CircleShape
import app.ui5.ImageSource
import app.theme.Dimensions
import androidx.compose.ui.unit.Dp

/**
 * borderColor defaults to white and is used only while shouldShowBorder is true. The image gets a
 * null contentDescription, so accessibility services read no label for it.
 */
@Composable
fun ContentCircle(
  image: ImageSource,
  borderColor: Color = Color.White,
  shouldShowBorder: Boolean = true,
  onClick: () -> Unit,
) {
  // The Surface wraps its content size and clips to CircleShape, so the square cropped image shows
  // as a circle. When shouldShowBorder is false, border is null and no ring is drawn.
  Surface(
    modifier = Modifier.wrapContentSize(),
    shape = CircleShape,
    border = if (!shouldShowBorder) null else BorderStroke(Dp(1f), borderColor),
    content = {
      LazyImage(
        source = image,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier.size(Dimensions.dp36).clickable(onClick = onClick),
        alignment = Alignment.Center,
      )
    },
  )
}
