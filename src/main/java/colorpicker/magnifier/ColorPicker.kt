/*
 * A hue/saturation wheel with an optional alpha bar below it. Touch and drag handlers on the wheel
 * turn a pointer position into a hue and saturation in select and report the new colour upward.
 * The canvas maps the colour the caller passes back onto a marker point, so marker and touch stay
 * in step. A touch state drives the Magnifier while the wheel is pressed or dragged.
 */
package colorpicker.magnifier

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * A hue/saturation wheel: the angle picks the hue, the distance from the centre the saturation
 * (value is full). A touch or drag reports the new colour through onColorUpdate; the picker keeps
 * no colour of its own, so the caller passes the current one back as color. With
 * showAlphaGradient a bar under the wheel picks the alpha.
 */
@Composable
fun ColorPicker(
    color: ColorValue,
    onColorUpdate: (ColorValue) -> Unit,
    modifier: Modifier = Modifier,
    magnifierMode: MagnifierMode = MagnifierMode.ON_TOUCH,
    showAlphaGradient: Boolean = true,
) {
    // The pointerInput blocks are keyed on Unit and never restart, so they read the latest colour
    // and callback through these updated states instead of the values they first captured.
    val currentColor by rememberUpdatedState(color)
    val currentOnColorUpdate by rememberUpdatedState(onColorUpdate)
    var touch by remember { mutableStateOf<Offset?>(null) }
    var wheelSize by remember { mutableStateOf(IntSize.Zero) }

    // The centre and radius come from wheelSize, which the gesture handlers refresh before each
    // call.
    fun select(position: Offset) {
        val center = Offset(wheelSize.width / 2f, wheelSize.height / 2f)
        val radius = min(center.x, center.y)
        // Before the first layout the size is zero, so there is no radius to divide by and nothing
        // is reported.
        if (radius <= 0f) return
        val dx = position.x - center.x
        val dy = position.y - center.y
        // atan2 yields -180..180 degrees with y pointing down. Adding 360 and taking the remainder
        // gives 0..360. Example: dx=0, dy=-10 gives -90, which becomes 270.
        val hue = ((Math.toDegrees(atan2(dy, dx).toDouble()) + 360.0) % 360.0).toFloat()
        // With radius 100, a touch 50 px from the centre gives 0.5, and one 150 px away is clamped
        // to 1.
        val saturation = (hypot(dx, dy) / radius).coerceIn(0f, 1f)
        touch = position
        // Value is fixed at 1 and the current alpha is kept, so a wheel touch never changes alpha.
        currentOnColorUpdate(ColorValue(hue, saturation, 1f, currentColor.alpha))
    }

    Column(modifier = modifier) {
        Box(
            modifier = Modifier
                .weight(1f)
                .aspectRatio(1f)
                .pointerInput(Unit) {
                    wheelSize = size
                    // The touch stays set until the press ends or is cancelled, which keeps the
                    // magnifier visible while the finger rests.
                    detectTapGestures(onPress = { wheelSize = size; select(it); tryAwaitRelease(); touch = null })
                }
                .pointerInput(Unit) {
                    wheelSize = size
                    detectDragGestures(
                        onDragEnd = { touch = null },
                        onDragCancel = { touch = null },
                    ) { change, _ -> wheelSize = size; select(change.position) }
                },
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                val radius = size.minDimension / 2f
                // The steps 0, 60 … 360 make seven stops. 360 % 360 closes the sweep on red again,
                // so there is no seam where it wraps.
                val hues = (0..360 step 60).map { Color.hsv((it % 360).toFloat(), 1f, 1f) }
                drawCircle(brush = Brush.sweepGradient(hues, center), radius = radius)
                drawCircle(
                    brush = Brush.radialGradient(listOf(Color.White, Color.Transparent), center, radius),
                    radius = radius,
                )
                // This reverses select: hue and saturation become a point, so the marker lands
                // where the last touch was once the caller passes the reported colour back.
                val angle = Math.toRadians(currentColor.hue.toDouble())
                val distance = currentColor.saturation * radius
                val selected = Offset(
                    center.x + (cos(angle) * distance).toFloat(),
                    center.y + (sin(angle) * distance).toFloat(),
                )
                drawCircle(Color.White, radius = 12.dp.toPx(), center = selected)
                // The inner dot is drawn opaque, so the chosen hue stays visible even at low
                // alpha.
                drawCircle(currentColor.color.copy(alpha = 1f), radius = 9.dp.toPx(), center = selected)
            }
            // The state is read into a local so the null check holds for the call below.
            val position = touch
            if (magnifierMode != MagnifierMode.NONE && position != null) {
                Magnifier(position = position, color = currentColor, size = 48.dp)
            }
        }
        if (showAlphaGradient) {
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .height(24.dp)
                    .pointerInput(Unit) {
                        // Only taps set alpha, not drags. On a 200 px bar, a tap at x=50 gives
                        // alpha 0.25.
                        detectTapGestures { offset ->
                            val alpha = (offset.x / size.width).coerceIn(0f, 1f)
                            currentOnColorUpdate(currentColor.copy(alpha = alpha))
                        }
                    },
            ) {
                val opaque = currentColor.color.copy(alpha = 1f)
                drawRect(Brush.horizontalGradient(listOf(opaque.copy(alpha = 0f), opaque)))
                // The marker line sits at the same fraction of the width that the tap handler maps
                // back to alpha.
                val x = currentColor.alpha * size.width
                drawLine(Color.White, Offset(x, 0f), Offset(x, size.height), strokeWidth = 3.dp.toPx())
            }
        }
    }
}
