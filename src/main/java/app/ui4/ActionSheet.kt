/*
 * Shows a bottom-anchored sheet inside a full-screen Dialog over a dimmed backdrop. The visible
 * flag drives two spring animations: one fades the sheet in or out, the other slides it down. The
 * Dialog stays composed until the fade reaches zero, so the exit animation plays before it leaves.
 * The sheet is dismissed by tapping the backdrop or by dragging its top bar down to the lower
 * anchor; both paths call the latest onDismiss.
 */
package app.ui4

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ResistanceConfig
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.bottomnav.Cloud9Surface
import theme.AppTheme
import app.theme.BrandPalette
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Only the top corners are rounded, because the sheet's bottom edge meets the bottom of the
 * screen.
 */
private val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

/**
 * Swipe handling sits on this 40dp bar only, so only the bar starts a drag. It is enabled only
 * while the state is Default, so dragging stops once the sheet has reached Dismissed. The
 * resistance uses minAnchor as its basis, with factors 20 and 10.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun DragBarIndicator(
    dismissState: SwipeableState<DismissReason>,
    anchors: Map<Float, DismissReason>,
    minAnchor: Float,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .swipeable(
                state = dismissState,
                anchors = anchors,
                orientation = Orientation.Vertical,
                enabled = dismissState.currentValue == DismissReason.Default,
                resistance = ResistanceConfig(minAnchor, 20f, 10f),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(40.dp, 4.dp)
                .clip(RoundedCornerShape(50.dp))
                .background(BrandPalette.white),
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ActionSheetContent(
    dragState: SwipeableState<DismissReason>,
    translation: Float,
    anchors: Map<Float, DismissReason>,
    maxHeight: Float,
    color: Color = BrandPalette.blueSky,
    content: @Composable () -> Unit,
) {
    // Holds half the measured sheet height in pixels, not the full height.
    var height by remember { mutableStateOf(value = 0) }
    Cloud9Surface(
        Modifier
            // Consumes every touch on the sheet so it does not reach the dismissing background
            .pointerInput(Unit) {
                awaitEachGesture {
                    awaitPointerEvent().changes.forEach { it.consume() }
                }
            }
            .wrapContentHeight()
            .fillMaxWidth()
            .onSizeChanged { size ->
                height = size.height / 2
            }
            .offset {
                // Whichever offset pushes the sheet further down wins. For example, a 600px sheet
                // stores 300, so at translation 0.5 the animation offset is 150. A drag of 200
                // then wins, while a drag of 100 leaves the offset at 150.
                val yTranslation = max(dragState.offset.value.roundToInt(), (height * translation).roundToInt())
                IntOffset(x = 0, y = yTranslation)
            },
        sheetShape,
        color,
        AppTheme.colors.textPrimary,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            DragBarIndicator(
                dismissState = dragState,
                anchors = anchors,
                minAnchor = maxHeight,
            )
            content()
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ActionSheet(
    onDismiss: () -> Unit = { },
    visible: Boolean = true,
    color: Color = BrandPalette.blueSky,
    content: @Composable () -> Unit,
) {
    // Keeps the backdrop click and confirmStateChange lambdas calling the newest onDismiss without
    // recreating them.
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    val alphaFadeIn by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = spring(stiffness = 400f),
        label = "fade in animation",
    )

    // Runs opposite to the fade: 0 keeps the sheet in place and 1 moves it down by half its
    // height.
    val translateSheetValue by animateFloatAsState(
        targetValue = if (visible) 0f else 1f,
        animationSpec = spring(stiffness = 400f),
        label = "translation animation",
    )

    // When visible turns false, the Dialog stays until the spring settles at exactly 0, which lets
    // the fade and slide finish first.
    if (alphaFadeIn > 0f) {
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.4f))
                    .alpha(alphaFadeIn)
                    .composed {
                        // The modifier is wrapped in composed because it calls remember. With
                        // indication set to null, tapping the backdrop shows no ripple.
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { currentOnDismiss() },
                        )
                    },
                contentAlignment = Alignment.BottomCenter,
            ) {
                // Returns true only for Dismissed, calling onDismiss as the swipe settles there.
                // Any other target is refused.
                val confirmValueChange = { value: DismissReason ->
                    if (value == DismissReason.Dismissed) {
                        currentOnDismiss()
                        true
                    } else {
                        false
                    }
                }
                // The state is remembered inside the Dialog, so each new showing starts again at
                // Default.
                val dragState = rememberSwipeableState(
                    initialValue = DismissReason.Default,
                    confirmStateChange = confirmValueChange,
                )
                // This is the container height in pixels. It serves as the Dismissed anchor and
                // the resistance basis, so a full drag moves the sheet down by the container's
                // height.
                val maxHeight = constraints.maxHeight.toFloat()
                ActionSheetContent(
                    dragState = dragState,
                    translation = translateSheetValue,
                    anchors = mapOf(
                        0f to DismissReason.Default,
                        maxHeight to DismissReason.Dismissed,
                    ),
                    maxHeight = maxHeight,
                    color = color,
                    content = content,
                )
            }
        }
    }
}
