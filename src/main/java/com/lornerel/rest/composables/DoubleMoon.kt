package com.lornerel.rest.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.lornerel.rest.R
import com.lornerel.rest.theme.IconSize

/**
 * A composable that, when given two painters, will arrange them so they look like one progressing
 * crescent moon.
 *
 * @param colorPainter The first of the two circles to be displayed as the moons.
 *
 * @param soundPainter The second of the two circles to be displayed as the moons.
 *
 * @param circleWidth The size of each circle.
 *
 * @param secondOffsetFraction The amount, as a fraction of the [circleWidth], to offset the
 * [soundPainter] from the [colorPainter] drawable to the right.
 *
 * @see DoubleMoonPainters
 */
@Composable
fun DoubleMoon(
    colorPainter: Painter?,
    soundPainter: Painter?,
    modifier: Modifier = Modifier,
    circleWidth: Dp = IconSize.XL,
    secondOffsetFraction: Float = 0.25f,
) = DoubleMoon(
    painters = DoubleMoonPainters(
        colorPainter = colorPainter,
        soundPainter = soundPainter,
    ),
    modifier = modifier,
    circleWidth = circleWidth,
    secondOffsetFraction = secondOffsetFraction,
)

/**
 * A composable that is given two painters and will arrange them so they look like one
 * progressing crescent moon.
 *
 * @param painters The [Painter]s used to render the two moons.
 *
 * @param circleWidth The size of each circle.
 *
 * @param secondOffsetFraction The amount, as a fraction of the [circleWidth], to offset the
 * [DoubleMoonPainters.soundPainter] from the [DoubleMoonPainters.colorPainter] drawable to the
 * right.
 *
 * @see DoubleMoonPainters
 */
@Composable
fun DoubleMoon(
    painters: DoubleMoonPainters,
    modifier: Modifier = Modifier,
    circleWidth: Dp = IconSize.XL,
    secondOffsetFraction: Float = 0.25f,
) {
    // Holds one or two painters, colour first, then sound. When both are null it holds only the
    // empty-moon placeholder, so the loop below always draws at least one circle.
    val painter = painters.asPainterResource()
    // Wide enough for both circles. For example, a 40dp circle with a 0.25 fraction gives 40 + 10
    // = 50dp.
    Box(
        modifier = modifier
            .width(circleWidth + (circleWidth * secondOffsetFraction)),
        contentAlignment = Alignment.Center,
    ) {
        // This box wraps its content, so a lone circle sits centred in the outer box. With two
        // circles it fills the outer width exactly.
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // Index 0 has no start padding. Index 1 is shifted right by circleWidth *
            // secondOffsetFraction and, being drawn later, overlaps the first to form the
            // crescent.
            painter.forEachIndexed { index, drawable ->
                Image(
                    modifier = Modifier
                        .padding(start = circleWidth * index * secondOffsetFraction)
                        .size(circleWidth)
                        .clip(CircleShape),
                    painter = drawable,
                    contentDescription = null,
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

/**
 * @return an ordered [List] of non-null Painters.
 *
 * If there are no non-null items then a single placeholder item is returned.
 */
@Composable
private fun DoubleMoonPainters.asPainterResource(): List<Painter> = listOfNotNull(
    colorPainter,
    soundPainter,
).ifEmpty { listOf(painterResource(id = R.drawable.ic_empty_moon_state)) }
