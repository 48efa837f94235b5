/*
 * Shows an "unwind" page that switches once from a before state to an after state when the user
 * first drags anywhere on it. UnwindPage owns the single swipedOnce flag, handles the gesture, and
 * passes the flag down as visible. UnwindHeader and AnimatedLabels read only text and the image
 * from UnwindState and animate between the before and after content. Nothing here resets the flag,
 * so the page stays in its after state while the remembered value lives.
 */
package com.lornerel.rest.feature.restorev5Onboarding.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringResolver
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.image.ResourceIcon
import com.lornerel.rest.composables.image.lazyImageFromSource
import design.R
import illustration.UnwindImage
import theme.AppTextStyles
import theme.AppTheme
import unwind.UnwindState

@Composable
fun UnwindPage(
    modifier: Modifier = Modifier,
    state: UnwindState
) {
    // Remembered, so it survives recomposition but not leaving the composition; false means the
    // before content is shown.
    var swipedOnce by remember { mutableStateOf(false) }

    // pointerInput is keyed on swipedOnce, so setting the flag cancels the running detector and
    // restarts the block in its other branch. The brush's infinite end y is resolved by Compose to
    // the box height, which gives a top-to-bottom gradient.
    Box(
        modifier = modifier
            .pointerInput(swipedOnce) {
                if (swipedOnce) {
                    // After the first drag, swallow all further pointer input
                    awaitEachGesture {
                        // Each change is marked consumed so that handlers checking consumption
                        // ignore it. This repeats for every gesture until the page leaves
                        // composition.
                        awaitPointerEvent().changes.forEach { it.consume() }
                    }
                } else {
                    // The flag flips at drag start, once touch slop is passed, not at drag end.
                    // onDrag ignores the movement, so the distance and direction of the drag make
                    // no difference.
                    detectDragGestures(
                        onDragStart = { swipedOnce = true },
                        onDrag = { _, _ -> }
                    )
                }
            }
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color(0xFFF3713F),
                        Color(0xFFBE769B),
                        Color(0xFF0A1A34)
                    ),
                    start = Offset(0f, 0f),
                    end = Offset(0f, Float.POSITIVE_INFINITY)
                )
            )
    ) {
        // Drawn first, so it sits behind the Column. FillBounds stretches it to the box without
        // keeping its aspect ratio.
        lazyImageFromSource(
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
            source = ImageSource.fromDrawable(R.drawable.unwind_background, null)
        )

        // systemBarsPadding keeps the content clear of the status and navigation bars.
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The two equal 0.3 weights split the leftover height evenly above and below the
            // header, which pushes the unweighted icon to the bottom.
            Spacer(modifier = Modifier.weight(0.3f))
            UnwindHeader(state, swipedOnce)
            Spacer(modifier = Modifier.weight(0.3f))
            ResourceIcon(
                IconResource.fromDrawable(
                    drawableRes = R.drawable.unwind_icon,
                    contentDescription = StringSource.fromStringRes(R.string.unwind_icon_description)
                ),
                modifier = Modifier.wrapContentSize().padding(vertical = 8.dp)
            )
        }
    }
}

@Composable
private fun UnwindHeader(
    state: UnwindState,
    visible: Boolean
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The labels come before the image, so their animated size changes move the image and
        // title up or down.
        AnimatedLabels(visible, state)

        Spacer(modifier = Modifier.size(16.dp))

        UnwindImage(
            image = state.image,
            visible = visible
        )

        Spacer(modifier = Modifier.size(8.dp))

        // The title fades from 0 to 1 once visible becomes true. Alpha keeps its layout space
        // while it is hidden, so nothing shifts when it appears.
        val alpha by animateFloatAsState(
            targetValue = if (visible) 1f else 0f,
            label = "alpha"
        )

        Text(
            text = StringResolver.resolve(
                state.title
            ),
            style = AppTextStyles.headline(AppTextStyles.base()),
            color = AppTheme.colors.primaryText,
            textAlign = TextAlign.Center,
            modifier = Modifier.alpha(alpha)
        )
    }
}

/**
 * The ColumnScope receiver selects the column variant of AnimatedVisibility. Its defaults fade and
 * expand or shrink vertically, so the texts collapse and grow in place.
 */
@Composable
private fun ColumnScope.AnimatedLabels(visible: Boolean, state: UnwindState) {
    AnimatedVisibility(!visible) {
    }
    // Each before and after pair uses opposite conditions, so one text of each pair is shown once
    // the animations settle; during the switch both can be on screen.
    AnimatedVisibility(!visible) {
        Text(
            text = StringResolver.resolve(
                state.titleBefore
            ),
            style = AppTextStyles.title(AppTextStyles.base()),
            color = AppTheme.colors.secondaryText,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 16.dp)
        )
    }
    AnimatedVisibility(visible) {
        Text(
            text = StringResolver.resolve(
                state.titleAfter
            ),
            style = AppTextStyles.title(AppTextStyles.base()),
            color = AppTheme.colors.secondaryText,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 16.dp)
        )
    }
    // The body pair uses 8dp top padding, half that of the title pair, so each body sits closer to
    // its title.
    AnimatedVisibility(!visible) {
        Text(
            text = StringResolver.resolve(
                state.bodyBefore
            ),
            style = AppTextStyles.body(AppTextStyles.base()),
            color = AppTheme.colors.secondaryText,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
    AnimatedVisibility(visible) {
        Text(
            text = StringResolver.resolve(
                state.bodyAfter
            ),
            style = AppTextStyles.body(AppTextStyles.base()),
            color = AppTheme.colors.secondaryText,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}
