/*
 * Gives slideshow images a shared 375 × 365 dp box by default, scaled to fit without cropping and
 * with no accessibility description. Callers may pass another size.
 */
package slideshow

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui5.ImageSource2

val width = 375.dp
private val height = 365.dp

@Composable
fun SlideshowSizedImage(painterSource: ImageSource2, size: DpSize = DpSize(width, height)) {
    LazyImage(
        modifier = Modifier.size(size),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        source = painterSource
    )
}
