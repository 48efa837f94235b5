/*
 * Draws circular moon images, either one alone or two overlapping, where the second is shifted
 * right by a fraction of the size. DoubleMoonFromPair packs its two nullable sources into
 * DoubleMoonPainters and hands them to DoubleMoonFromPainters. That function turns them into a
 * list through asPainterResource and draws each entry. DoubleMoonWithOverlays instead stacks
 * composables supplied by the caller, and shows a default empty moon when neither is given.
 */
package composables.badge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.image.LazyImage
import app.ui5.ImageSource2
import app.theme.Dimensions

@Composable
fun Moon(
    size: Dp,
    padding: PaddingValues = PaddingValues(0.dp),
    background: Color? = null,
    source: ImageSource2,
) {
    // Padding comes before size, so size is the image box inside the padding. The clip after size
    // crops the image to a circle, and a non-null background is added after the clip so it is
    // cropped too.
    LazyImage(
        modifier = Modifier
            .padding(padding)
            .size(size)
            .clip(CircleShape)
            .let { if (background != null) it.then(Modifier.background(background)) else it },
        contentDescription = null,
        source = source,
        alignment = androidx.compose.ui.Alignment.Companion.Center,
        contentScale = ContentScale.Fit
    )
}

@Composable
fun DoubleMoonFromPainters(
    painters: DoubleMoonPainters,
    modifier: Modifier = Modifier,
    size: Dp = Dimensions.dp64,
    overlapFactor: Float = 0.25f
) {
    // The width leaves room for the shifted second image: a 64dp size with factor 0.25 gives 64 +
    // 16 = 80dp.
    Box(
        modifier = modifier.width(size * overlapFactor + size),
        contentAlignment = Alignment.Center
    ) {
        // TopStart puts every image at the same origin, so only the start padding below decides
        // where each one sits.
        Box(contentAlignment = Alignment.TopStart) {
            // Index 0 gets no padding and index 1 is shifted by size * overlapFactor. Later
            // entries draw over earlier ones, so the color source sits on top of the sound source.
            painters.asPainterResource().forEachIndexed { index, painterSource ->
                LazyImage(
                    source = painterSource,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = size * index * overlapFactor)
                        .size(size)
                        .clip(CircleShape),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

@Composable
fun DoubleMoonFromPair(
    colorSource: ImageSource2?,
    soundSource: ImageSource2?,
    modifier: Modifier = Modifier,
    size: Dp = Dimensions.dp64,
    overlapFactor: Float = 0.25f
) {
    DoubleMoonFromPainters(
        DoubleMoonPainters(soundPainterSource = soundSource, colorPainterSource = colorSource),
        modifier,
        size,
        overlapFactor
    )
}

@Composable
fun DoubleMoonWithOverlays(
    modifier: Modifier = Modifier,
    moonOverlay1: (@Composable () -> Unit)? = null,
    moonOverlay2: (@Composable () -> Unit)? = null,
    onOverlayEmpty: @Composable () -> Unit = DoubleMoonSingletons.lambda1
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Box(contentAlignment = Alignment.TopStart) {
            when {
                // Both overlays go into the same TopStart box with the second drawn on top, so
                // each must handle its own offset.
                moonOverlay1 != null && moonOverlay2 != null -> {
                    moonOverlay1()
                    moonOverlay2()
                }
                moonOverlay2 != null -> moonOverlay2()
                moonOverlay1 != null -> moonOverlay1()
                else -> onOverlayEmpty()
            }
        }
    }
}

// Falls back to the empty moon image when neither source is set.
@Composable
private fun DoubleMoonPainters.asPainterResource(): List<ImageSource2> =
    listOfNotNull(this.soundPainterSource, this.colorPainterSource).ifEmpty {
        // This runs only when both sources are null, leaving a single entry drawn unshifted.
        listOf(ImageSource2.fromResource(R.drawable.ic_empty_moon_state))
    }
