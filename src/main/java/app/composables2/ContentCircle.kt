package app.composables2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.alignment.Alignment
import app.foundation.BorderStroke
import app.graphics.Color
import app.image.LazyImage
import androidx.compose.material.Surface
import app.scaling.ContentScale
import app.shape.circularShape
import app.ui5.ImageSource2
import app.theme.Dimensions
import app.unit.Dp

/**
 * Only the dp36 image handles clicks, not the wrapping Surface.
 */
@Composable
fun ContentCircle(
  image: ImageSource2,
  borderColor: Color = Color.Companion.white,
  shouldShowBorder: Boolean = true,
  onClick: () -> Unit,
) {
  Surface(
    modifier = Modifier.wrapContentSize(),
    shape = circularShape,
    border = if (!shouldShowBorder) null else BorderStroke(Dp(1f), borderColor),
    content = {
      LazyImage(
        imageSource = image,
        contentDescription = null,
        contentScale = ContentScale.Companion.crop,
        modifier = Modifier.size(Dimensions.dp36).clickable(onClick = onClick),
        alignment = Alignment.Companion.center,
      )
    },
  )
}
