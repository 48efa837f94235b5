/*
 * Builds a Compose painter that passes two remotely loaded bitmaps and a fraction to a
 * ColorMapper. Each URL is fetched through Coil's shared image loader on the IO dispatcher inside
 * produceState, which restarts when its URL changes. Until both bitmaps have arrived, a remembered
 * ColorPainter is returned instead.
 */
package co.vallenor.compose.util.imageLoading

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun blendedImagePainter(source1Url: String, source2Url: String, fraction: Int): Painter {
    // Load images
    val context = LocalContext.current
    // Starts as null and reloads whenever source1Url changes; the second state below follows the
    // same rule for source2Url.
    val image1Url: State<Bitmap?> = produceState<Bitmap?>(initialValue = null, source1Url) {
        value = loadImageBitmap(context, source1Url)
    }
    val image2Url: State<Bitmap?> = produceState<Bitmap?>(initialValue = null, source2Url) {
        value = loadImageBitmap(context, source2Url)
    }

    // Shown until both images have been loaded
    val defaultColorAsPainter = remember { ColorPainter(Color.i()) }
    val image1 = image1Url.value
    val image2 = image2Url.value

    // Keyed on both bitmaps and the fraction, so a new ColorMapper is built only when one of them changes.
    return remember(image1, image2, fraction) {
        val reference1 = image1
        val reference2 = image2
        // Both bitmaps must be present; if either is still null, for example while the second URL
        // is still loading, the shared placeholder painter is returned instead.
        if (reference1 != null && reference2 != null) {
            ColorMapper(reference1, reference2, fraction)
        } else {
            defaultColorAsPainter
        }
    }
}

private suspend fun loadImageBitmap(
    context: Context,
    url: String
): Bitmap? {
    return withContext(Dispatchers.IO) {
        val loader = context.imageLoader
        val request = ImageRequest.Builder(context)
            .data(url)
            .build()

        val result = loader.execute(request)
        // A result with no drawable gives null, so the caller keeps returning the placeholder
        // painter.
        return@withContext result.drawable?.toBitmap()
    }
}
