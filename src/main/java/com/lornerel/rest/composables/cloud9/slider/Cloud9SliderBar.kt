/*
 * Draws a horizontal slider bar: a rounded track filled up to a fraction, with an icon near the
 * start and a text label near the end, each drawn in two colors split at the fill edge. SliderBar
 * stacks an optional caption above SliderBarContent. SliderBarContent attaches a pointer handler
 * that maps each touch-down and move position into valueRange and reports it through onChange. The
 * same handler emits press and release interactions that AnimateScaleOnPress collects to animate
 * the bar's graphicsLayer scale. The fill, icon split and label split all come only from the
 * fraction parameter, so the bar moves only when the caller passes the new value back in.
 */
package com.lornerel.rest.composables.cloud9.slider

import android.annotation.SuppressLint
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolveString
import icons.R
import theme.AppColors
import theme.AppTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Slider with an optional caption above a bar that shows an icon and a label.
 */
@Composable
fun SliderBar(
    modifier: Modifier = Modifier,
    label: StringSource? = null,
    percentageLabel: StringSource,
    sliderType: SliderType = SliderType.VOLUME,
    fraction: Float,
    enabled: Boolean = true,
    backgroundColor: Color = AppColors.primary,
    foregroundColor: Color = AppColors.primaryForeground,
    height: Dp = 30.dp, // Default Compose height
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    onChange: (Float) -> Unit = {}
) {
    Column(modifier = modifier.fillMaxWidth().wrapContentHeight(), horizontalAlignment = Alignment.Start) {
        SliderCaption(label)

        // percentageLabel becomes the text drawn inside the bar, while label is only the caption
        // above it.
        SliderBarContent(
            fraction = fraction,
            sliderType = sliderType,
            enabled = enabled,
            backgroundColor = backgroundColor,
            foregroundColor = foregroundColor,
            height = height,
            valueRange = valueRange,
            label = percentageLabel,
            onChange = onChange,
        )
    }
}

/**
 * The Box content reads constraints to get the bar width in pixels, which positions the color
 * split in the track, icon and label.
 */
@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
private fun SliderBarContent(
    fraction: Float,
    sliderType: SliderType,
    enabled: Boolean,
    backgroundColor: Color,
    foregroundColor: Color,
    height: Dp,
    valueRange: ClosedFloatingPointRange<Float>,
    label: StringSource,
    onChange: (Float) -> Unit
) {

    // This one source is written by the gesture handler and read by AnimateScaleOnPress, which is
    // what links touches to the grow animation.
    val interactionSource = remember { MutableInteractionSource() }
    // Pointer handling cannot call the suspending emit directly, so emissions are launched on this
    // composition-bound scope.
    val coroutineScope = rememberSliderScope()
    // The gesture handler outlives recompositions, so it calls whichever onChange came last.
    val currentOnChange by rememberUpdatedState(onChange)
    // Remembered so the scale survives recomposition. Because their values are read during
    // composition below, each animation frame recomposes this function.
    val scaleX = remember { Animatable(1f) }
    val scaleY = remember { Animatable(1f) }
    val barModifier = Modifier
        .fillMaxWidth()
        .height(height)
        .graphicsLayer(
            scaleX = scaleX.value,
            scaleY = scaleY.value
        )
    // The gesture modifier covers the whole bar, so touches on the icon or label also set the
    // value.
    BoxWithConstraints(
        modifier = barModifier.sliderGestureDetector(
            enabled = enabled,
            interactionSource = interactionSource,
            coroutineScope = coroutineScope,
            valueRange = valueRange,
            onChange = { currentOnChange(it) }
        )
    ) {
        // The graphicsLayer scale changes only drawing, not layout, so these are the unscaled bar
        // dimensions.
        val sliderWidthPx = constraints.maxWidth.toFloat()
        val sliderHeightPx = constraints.maxHeight.toFloat()
        // For example, a 600 px bar with fraction 0.25 gives thumbX 150 px, measured from the
        // bar's left edge.
        val thumbX = sliderWidthPx * fraction

        // Passing both dimensions lets the height grow by the same pixel amount as the width.
        AnimateScaleOnPress(interactionSource, scaleX, scaleY, sliderWidthPx, sliderHeightPx)

        SliderTrack(fraction = fraction, backgroundColor = backgroundColor, foregroundColor = foregroundColor)

        // The 15dp start padding sits inside the 30dp size, so the icon canvas is 15dp wide and
        // starts 15dp into the bar. SliderIcon subtracts the same 15dp from thumbX, so the two
        // values must change together.
        SliderIcon(
            modifier = Modifier
                .size(30.dp)
                .align(Alignment.CenterStart)
                .padding(start = 15.dp),
            sliderType = sliderType,
            thumbX = thumbX,
            backgroundColor = backgroundColor,
            foregroundColor = foregroundColor
        )

        // The 15dp end padding must match the padding that SliderLabel assumes when it locates its
        // own left edge.
        SliderLabel(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 15.dp),
            text = resolveString(label),
            thumbX = thumbX,
            width = sliderWidthPx,
            backgroundColor = backgroundColor,
            foregroundColor = foregroundColor
        )
    }
}

@Composable
private fun SliderCaption(label: StringSource?) {
    // With a null label nothing is emitted, so no space is reserved above the bar.
    if (label != null) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = resolveString(label),
                modifier = Modifier.weight(1f).padding(bottom = 10.dp),
                style = AppTypography.caption
            )
        }
    }
}

@Composable
private fun rememberSliderScope(): CoroutineScope = rememberCoroutineScope()

/**
 * Clamps the touch to the bar width and then interpolates linearly. For example, touchX 150, width
 * 600 and range 0..100 give fraction 0.25, which maps to 25. A touch at -20 clamps to 0 and
 * returns the range start.
 */
internal fun positionToValue(touchX: Float, sliderWidth: Float, valueRange: ClosedFloatingPointRange<Float>): Float {
    val fraction = (touchX / sliderWidth).coerceIn(0f, 1f)
    return valueRange.start + fraction * (valueRange.endInclusive - valueRange.start)
}

/**
 * Clips drawing to the part before (isStart) or after the given fraction of the width.
 */
fun Modifier.clipToFraction(fraction: Float, isStart: Boolean): Modifier = this.drawWithContent {
    // When the computed width is zero or negative, nothing is clipped, so the content draws in
    // full for either isStart.
    val width = size.width * fraction
    if (width > 0) {
        // For example, fraction 0.4 on a 100 px box keeps 0..40 when isStart is true and 40..100
        // otherwise.
        clipRect(left = if (isStart) 0f else width, right = if (isStart) width else size.width, top = 0f, bottom = size.height) {
            this@drawWithContent.drawContent()
        }
    } else {
        this@drawWithContent.drawContent()
    }
}

/**
 * When disabled, the modifier is returned unchanged, so no touches are handled and no press is
 * emitted. Keying on valueRange restarts the handler when the range changes. onChange is not a
 * key, which is why the caller passes a lambda over rememberUpdatedState.
 */
private fun Modifier.sliderGestureDetector(
    enabled: Boolean,
    interactionSource: MutableInteractionSource,
    coroutineScope: CoroutineScope,
    valueRange: ClosedFloatingPointRange<Float>,
    onChange: (Float) -> Unit
): Modifier = if (!enabled) this else this.pointerInput(valueRange) {
    // Handle drag gestures
    forEachGesture {
        awaitPointerEventScope {
            val down = awaitFirstDown()
            // Consuming the down keeps enclosing gesture handlers from also acting on it.
            down.consume()
            val press = PressInteraction.Press(down.position)
            coroutineScope.launch { interactionSource.emit(press) }
            // The value is reported on touch-down, so a tap jumps straight to the touched position
            // without any drag.
            onChange(positionToValue(down.position.x, size.width.toFloat(), valueRange))

            try {
                var pressed = true
                while (pressed) {
                    // Only the pointer that started the gesture is followed. If its change is
                    // missing from an event, the loop ends.
                    val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                    pressed = change.pressed
                    if (pressed) {
                        change.consume()
                        // size is the unscaled node size, so the mapping ignores the press scale
                        // animation.
                        onChange(positionToValue(change.position.x, size.width.toFloat(), valueRange))
                    }
                }
            } finally {
                // Running in finally means a Release paired with its Press is emitted even if the
                // handler is cancelled, so the bar shrinks back.
                coroutineScope.launch { interactionSource.emit(PressInteraction.Release(press)) }
            }
        }
    }
}

@Composable
fun AnimateScaleOnPress(
    interactionSource: InteractionSource,
    scaleX: Animatable<Float, AnimationVector1D>,
    scaleY: Animatable<Float, AnimationVector1D>,
    width: Float,
    height: Float,
    widthScale: Float = 1.015f,
    animationDuration: Int = 300
) {
    val animationScope = rememberCoroutineScope()
    var currentAnimationJob by remember { mutableStateOf<Job?>(null) }
    // Grow the height by the same absolute amount as the width
    val heightScale = (widthScale - 1f) * width / height + 1f

    LaunchedEffect(interactionSource) {
        // Only press, release and cancel change the target. Other interactions are skipped before
        // any running animation is touched.
        interactionSource.interactions.collect { interaction ->
            val (targetScaleX, targetScaleY) = when (interaction) {
                is PressInteraction.Press -> widthScale to heightScale
                is PressInteraction.Release, is PressInteraction.Cancel -> 1f to 1f
                else -> return@collect
            }
            // Cancelling the previous job keeps two jobs from driving the same Animatables. A
            // release during the grow animation therefore starts shrinking from the current scale.
            currentAnimationJob?.cancel()
            currentAnimationJob = animationScope.launch {
                // X animates in a child coroutine so both axes run at once, and the job ends only
                // when both finish.
                launch { scaleX.animateTo(targetScaleX, tween(animationDuration)) }
                scaleY.animateTo(targetScaleY, tween(animationDuration))
            }
        }
    }
}

/**
 * Shared Slider track, fills the track up to the given fraction.
 */
@Composable
fun SliderTrack(
    modifier: Modifier = Modifier,
    fraction: Float,
    backgroundColor: Color,
    foregroundColor: Color,
    cornerRadius: Dp = 64.dp
) {
    // Outer and inner boxes use the same corner radius, so the end of the fill is rounded like the
    // track. The fraction is clamped so values outside 0..1 cannot overflow or invert the fill.
    Box(modifier = modifier
        .fillMaxSize()
        .clip(RoundedCornerShape(cornerRadius))
        .background(backgroundColor)) {
        Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(fraction.coerceIn(0f, 1f))
            .clip(RoundedCornerShape(cornerRadius))
            .background(foregroundColor))
    }
}

/**
 * Shared Slider icon, tinted with backgroundColor left of the thumb position and foregroundColor right of it.
 */
@Composable
fun SliderIcon(
    modifier: Modifier = Modifier,
    sliderType: SliderType,
    thumbX: Float,
    backgroundColor: Color,
    foregroundColor: Color
) {
    val iconRes = when (sliderType) {
        SliderType.VOLUME -> R.drawable.ic_volume
        SliderType.BRIGHTNESS -> R.drawable.ic_brightness
    }
    val context = LocalContext.current
    // If the drawable cannot be loaded, the function returns and nothing is drawn. Only iconRes
    // keys the remember.
    val drawable = remember(iconRes) { ContextCompat.getDrawable(context, iconRes) } ?: return
    // The bitmap is built once per icon at the drawable's own pixel size and then scaled while
    // drawing.
    val bitmap = remember(iconRes) { drawable.toBitmap().asImageBitmap() }
    val density = LocalDensity.current
    // This converts thumbX from bar coordinates into canvas coordinates, matching the 15dp padding
    // placed before this canvas.
    val xOffset = with(density) { 15.dp.toPx() }

    Canvas(modifier = modifier) {

        val canvasWidth = size.width
        val canvasHeight = size.height
        val iconWidth = bitmap.width.toFloat()
        val iconHeight = bitmap.height.toFloat()
        // The icon is fitted inside the canvas with its aspect ratio kept and then centered. For
        // example, a 40×40 canvas and a 48×24 icon give scale 0.833, a 40×20 image, left 0 and top
        // 10.
        val scale = minOf(canvasWidth / iconWidth, canvasHeight / iconHeight)
        val scaledWidth = iconWidth * scale
        val scaledHeight = iconHeight * scale
        val left = (canvasWidth - scaledWidth) / 2f
        val top = (canvasHeight - scaledHeight) / 2f

        // For example, thumbX 100 px with a 40 px offset splits the icon at 60 px, clamped to the
        // canvas width.
        val clipRight = (thumbX - xOffset).coerceIn(0f, size.width)

        drawIntoCanvas { canvas ->
            canvas.save()
            // The part over the fill uses backgroundColor, since the fill itself is
            // foregroundColor. save and restore keep this clip from reaching the second draw.
            canvas.clipRect(0f, 0f, clipRight, canvasHeight)
            drawImage(
                image = bitmap,
                dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
                dstSize = IntSize(scaledWidth.roundToInt(), scaledHeight.roundToInt()),
                colorFilter = ColorFilter.tint(backgroundColor)
            )
            canvas.restore()
        }

        drawIntoCanvas { canvas ->
            canvas.save()
            // The unfilled part gets foregroundColor against the backgroundColor track.
            canvas.clipRect(clipRight, 0f, canvasWidth, canvasHeight)
            drawImage(
                image = bitmap,
                dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
                dstSize = IntSize(scaledWidth.roundToInt(), scaledHeight.roundToInt()),
                colorFilter = ColorFilter.tint(foregroundColor)
            )
            canvas.restore()
        }
    }
}

/**
 * Shared Slider label, colored with backgroundColor where the thumb has passed it and foregroundColor elsewhere.
 */
@Composable
fun SliderLabel(
    modifier: Modifier = Modifier,
    text: String,
    thumbX: Float,
    width: Float,
    style: TextStyle = AppTypography.caption,
    backgroundColor: Color,
    foregroundColor: Color
) {
    // The text is measured on each composition to find where its left edge sits inside the bar.
    val textWidth = rememberTextMeasurer().measure(AnnotatedString(text), style).size.width.toFloat()
    val padding = with(LocalDensity.current) { 15.dp.toPx() }
    // The label's left edge is taken as width minus textWidth minus padding, because it is
    // end-aligned. For example, width 600, textWidth 60 and padding 40 put it at 500. A thumbX of
    // 530 then gives 30 / 60 = 0.5.
    val fractionValue = (thumbX - (width - textWidth - padding)).coerceIn(0f, textWidth) / textWidth
    // Two copies of the text are stacked: the backgroundColor copy shows left of the split and the
    // foregroundColor copy shows right of it.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text(
            text = text,
            modifier = Modifier.clipToFraction(fractionValue, true),
            color = backgroundColor,
            style = style
        )
        Text(
            text = text,
            modifier = Modifier.clipToFraction(fractionValue, false),
            color = foregroundColor,
            style = style
        )
    }
}
