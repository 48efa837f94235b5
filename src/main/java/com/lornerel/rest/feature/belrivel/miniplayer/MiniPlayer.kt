/*
 * Renders the collapsed mini player bar from a MiniPlayerState and wires its taps to the view
 * models. MiniPlayer collects the state flow and passes it with callbacks to MiniPlayerContent.
 * MiniPlayerContent builds an animated frame (MiniPlayerRowFrame, then MiniPlayerExpandedOverlay)
 * and fills its row with artwork, thumbnail, text info, an optional output icon and either a stop
 * or a collapse button. When the state says expanded, the overlay swaps the row for a single
 * button, and both lead to onExpandClicked. The fades and dimming come from private draw modifiers
 * that composite content in an offscreen layer with DstIn or DstOut blend modes.
 */
package com.lornerel.rest.feature.belrivel.miniplayer

import theme.subtitle
import miniplayer.MiniPlayerState
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.withSaveLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.res.imageResource
import androidx.compose.foundation.shape.RoundedCornerShape
import org.koin.androidx.compose.koinViewModel
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.resolve

import com.lornerel.rest.R
import com.lornerel.rest.composables.animation.defaultEnterTransition
import com.lornerel.rest.composables.animation.defaultExitTransition
import com.lornerel.rest.composables.animation.slidingContent
import com.lornerel.rest.composables.cloud9.button.Cloud9IconButton
import com.lornerel.rest.composables.cloud9.button.Cloud9IconButtonOptions
import com.lornerel.rest.composables.image.lazyImageFromSource
import com.lornerel.rest.feature.player.MiniPlayerViewModel
import com.lornerel.rest.feature.player.OutputControlViewModel

import buttons.RoundIconButton
import modifiers.activeAlpha
import theme.AppColors
import theme.AppTextStyles
import theme.AppTheme
import theme.NeutralColors
import theme.caption
import theme.subhead

/**
 * Horizontal padding applied on both sides of the frame around the row.
 */
private val edgePadding = 8.dp
private val miniPlayerHeight = MiniPlayerHeight
private val bottomPadding = 8.dp
private val topPadding = 16.dp
/**
 * Row height plus 24dp (16dp top, 8dp bottom), the same paddings MiniPlayerExpandedOverlay puts
 * around the row, so changing topPadding or bottomPadding changes both the layout and TotalHeight.
 */
private val miniPlayerTotalHeight = miniPlayerHeight + (bottomPadding + topPadding)

@Composable
fun MiniPlayer(model: MiniPlayerViewModel = koinViewModel(), onMiniPlayerExpandClicked: () -> Unit) {
    // Output controls come from a second view model, so the output icon's tap does not go through
    // the mini player model; only stop does.
    val outputModel: OutputControlViewModel = koinViewModel()
    // Until the flow emits, the bar renders whatever a default-constructed MiniPlayerState
    // describes, including its visibility.
    val state: MiniPlayerState by model.state.collectAsState(initial = MiniPlayerState())
    MiniPlayerContent(
        miniPlayerState = state,
        onExpandClicked = onMiniPlayerExpandClicked,
        onStopClicked = model::stop,
        onChangeOutputClicked = outputModel::showOutputControls,
    )
}

/**
 * Takes no view model; everything shown comes from the state and the three callbacks.
 */
@Composable
fun MiniPlayerContent(
    miniPlayerState: MiniPlayerState,
    onExpandClicked: () -> Unit,
    onStopClicked: () -> Unit,
    onChangeOutputClicked: () -> Unit,
) {
    MiniPlayerRowFrame(
        containerColor = AppColors.miniPlayerBackground,
        visible = miniPlayerState.isVisible,
        expanded = miniPlayerState.isExpanded,
        onExpandClicked = onExpandClicked,
    ) {
        // Artwork is dimmed whenever the state is not active, independently of isPlaying.
        MiniPlayerArtwork(
            source = miniPlayerState.artwork,
            dimmed = !miniPlayerState.isActive
        )
        // The thumbnail is aligned to the end of this Box and the Row is drawn on top of it, so
        // the text, output icon and trailing button overlay the thumbnail.
        Box(contentAlignment = Alignment.CenterEnd) {
            MiniPlayerThumbnail(miniPlayerState.thumbnail)
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the info column all width left after the output icon and
                // trailing button, so long text slides or ellipsizes instead of pushing them out
                // of the row.
                MiniPlayerInfo(
                    modifier = Modifier.weight(1f),
                    title = miniPlayerState.title?.let { resolve(it) },
                    subtitle = resolve(miniPlayerState.subtitle),
                    isActive = miniPlayerState.isActive,
                    icon = miniPlayerState.icon,
                    label = miniPlayerState.label,
                    isPlaying = miniPlayerState.isPlaying,
                )
                // The output icon only appears when the state supplies one; its tint follows
                // isPlaying (primary while playing, white otherwise), not isActive.
                miniPlayerState.outputIcon?.let { source ->
                    val tint = if (miniPlayerState.isPlaying) AppTheme.colors.primary else Color.White
                    lazyImageFromSource(
                        modifier = Modifier
                            .padding(horizontal = 26.dp)
                            .clickable(onClick = onChangeOutputClicked),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(tint),
                        source = source,
                    )
                }
                // A stoppable session shows the round stop handle wired to onStopClicked;
                // otherwise the down-arrow button reuses onExpandClicked, so no stop action is
                // offered in that case.
                if (miniPlayerState.isStoppable) {
                    MiniPlayerHandle(onStopClicked)
                } else {
                    MiniPlayerCloseButton(onExpandClicked)
                }
            }
        }
    }
}

@Composable
internal fun MiniPlayerRowFrame(
    containerColor: Color,
    visible: Boolean,
    expanded: Boolean,
    onExpandClicked: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // visible animates the whole bar in and out, scrim gradient included; expanded is handled
    // further in, by the overlay.
    AnimatedVisibility(
        visible = visible,
        enter = defaultEnterTransition(),
        exit = defaultExitTransition(),
    ) {
        // White becomes the default colour for Icon and Text children that don't set their own,
        // such as the close and arrow icons.
        CompositionLocalProvider(
            LocalContentColor provides Color.White
        ) {
            MiniPlayerExpandedOverlay(
                containerColor = containerColor,
                expanded = expanded,
                onExpandClicked = onExpandClicked,
                content = content
            )
        }
    }
}

@Composable
internal fun MiniPlayerExpandedOverlay(
    containerColor: Color,
    expanded: Boolean,
    onExpandClicked: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // The gradient is transparent at the top and reaches AppColors.scrim at 80% of the height,
    // staying solid below that, so whatever is behind the bar darkens towards the bottom.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                Brush.verticalGradient(
                    0f to Color.Transparent,
                    0.8f to AppColors.scrim
                )
            )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = edgePadding, top = topPadding, end = edgePadding, bottom = bottomPadding),
            contentAlignment = Alignment.Center
        ) {
            // The two AnimatedVisibility blocks share a centred Box and use opposite conditions,
            // so on a toggle one fades and scales out over 300ms while the other comes in at the
            // same place; both call onExpandClicked.
            AnimatedVisibility(
                visible = expanded,
                enter = fadeIn(tween(300)) + scaleIn(),
                exit = fadeOut(tween(300)) + scaleOut(),
            ) {
                Cloud9IconButton(
                    modifier = Modifier.wrapContentSize(),
                    text = StringSource.resource(R.string.play_sound_or_light),
                    icon = IconResource.resource(R.drawable.chevron_up),
                    iconSize = Cloud9IconButtonOptions.IconSize.Small,
                    iconGravity = Cloud9IconButtonOptions.IconGravity.Right,
                    type = Cloud9IconButtonOptions.Type.SecondaryLight,
                    onClick = onExpandClicked
                )
            }
            AnimatedVisibility(
                visible = !expanded,
                enter = fadeIn(tween(300)) + scaleIn(),
                exit = fadeOut(tween(300)) + scaleOut(),
            ) {
                // clip precedes background so the container colour is painted with 8dp rounded
                // corners; swapped, the background would stay square. composed is used so the
                // interaction source can be remembered inside the modifier chain.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(MiniPlayerHeight)
                        .clip(RoundedCornerShape(8.dp))
                        .background(containerColor)
                        .composed {
                            // Click without a ripple indication.
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = true,
                                onClick = { onExpandClicked() }
                            )
                        },
                    content = content
                )
            }
        }
    }
}

@Composable
private fun MiniPlayerLabel(icon: ImageSource?, label: StringSource?, isActive: Boolean) {
    // When both icon and label are null nothing is emitted, so the info column gets no empty row.
    if (icon != null || label != null) {
        // The caller passes isPlaying here, so the label colour tracks playback, while title and
        // subtitle alpha follow isActive.
        val color = if (isActive) AppTheme.colors.primary else NeutralColors.inactive
        CompositionLocalProvider(LocalContentColor provides color) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                if (icon != null) {
                    lazyImageFromSource(
                        modifier = Modifier.height(IntrinsicSize.Min),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(LocalContentColor.current),
                        source = icon,
                    )
                }
                if (label != null) {
                    Text(
                        text = resolve(label),
                        style = AppTheme.typography.caption
                    )
                }
            }
        }
    }
}

@Composable
private fun MiniPlayerInfo(
    modifier: Modifier,
    title: String?,
    subtitle: String,
    isActive: Boolean,
    icon: ImageSource?,
    label: StringSource?,
    isPlaying: Boolean,
) {
    // The gradient overlay is applied after the start padding, so it masks only the text area, not
    // the 16dp gap.
    Column(
        modifier = modifier
            .padding(start = 16.dp)
            .fillMaxHeight()
            .withGradientOverlay(),
        verticalArrangement = Arrangement.Center
    ) {
        // The subtitle sits above the title. 2 seconds converts to 2000 milliseconds, the first
        // argument to slidingContent along with a 20dp gap; maxLines = 1 keeps it on a single
        // line.
        Text(
            text = subtitle,
            modifier = Modifier
                .activeAlpha(isActive)
                .slidingContent(
                    2.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt(),
                    gap = 20.dp
                ),
            maxLines = 1,
            style = AppTheme.typography.subhead
        )
        // The title line is omitted when null; when present it is cut with an ellipsis rather than
        // sliding like the subtitle.
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.activeAlpha(isActive),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTextStyles.body
            )
        }
        MiniPlayerLabel(icon = icon, label = label, isActive = isPlaying)
    }
}

@Composable
private fun MiniPlayerHandle(onClick: () -> Unit) {
    // A 38dp round button on white at 32% alpha; the close icon inherits the white content colour
    // from the frame.
    RoundIconButton(
        modifier = Modifier.padding(end = 8.dp),
        onClick = onClick,
        size = 38.dp,
        backgroundColor = Color.White.copy(alpha = 0.32f),
    ) {
        Icon(imageVector = Icons.Default.Close, contentDescription = null)
    }
}

@Composable
private fun MiniPlayerArtwork(source: ImageSource? = null, dimmed: Boolean = false) {
    // Height fills the row and width follows a 4:3 ratio, e.g. a 48dp tall row gives 64dp of
    // artwork width.
    val modifier = Modifier
        .fillMaxHeight()
        .aspectRatio(4 / 3f)

    if (source != null) {
        lazyImageFromSource(
            modifier = modifier.withDimming(dimmed),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            source = source,
        )
    } else {
        // Without artwork, the placeholder bitmap is tiled in both directions to fill the 4:3 box.
        val shader = ImageShader(
            ImageBitmap.imageResource(R.drawable.il_mini_player_placeholder),
            TileMode.Repeated,
            TileMode.Repeated
        )
        // Drawing inside a layer lets the DstIn gradient cut alpha from the placeholder only, not
        // from the row background beneath it.
        Canvas(
            modifier = modifier,
            onDraw = {
                drawContext.canvas.withSaveLayer(Rect(Offset.Zero, size), Paint()) {
                    drawRect(brush = ShaderBrush(shader))
                    // The mask rectangle and its gradient are shifted 8dp right, so the first 8dp
                    // of the placeholder stay fully opaque and the black-to-transparent fade runs
                    // rightwards from there, cropped at the layer's edge.
                    translate(left = 8.dp.toPx()) {
                        drawRect(
                            brush = Brush.horizontalGradient(listOf(Color.Black, Color.Transparent)),
                            blendMode = BlendMode.DstIn
                        )
                    }
                }
            }
        )
    }
}

@Composable
private fun MiniPlayerThumbnail(source: ImageSource?) {
    // withSideShadow(toLeft = true) fades the thumbnail from transparent at its left edge to
    // opaque at its right, blending it into the bar.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(100.dp)
            .withSideShadow(toLeft = true),
        contentAlignment = Alignment.CenterEnd
    ) {
        if (source != null) {
            lazyImageFromSource(
                modifier = Modifier.fillMaxSize(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                source = source,
            )
        } else {
            val shader = ImageShader(
                ImageBitmap.imageResource(R.drawable.il_mini_player_placeholder),
                TileMode.Repeated,
                TileMode.Repeated
            )
            // matchParentSize sizes the canvas to the Box without taking part in the Box's own
            // measurement.
            Canvas(
                modifier = Modifier.matchParentSize(),
                onDraw = {
                    drawContext.canvas.withSaveLayer(Rect(Offset.Zero, size), Paint()) {
                        drawRect(brush = ShaderBrush(shader))
                    }
                }
            )
        }
    }
}

@Composable
private fun MiniPlayerCloseButton(onClick: () -> Unit) {
    // Shown when the session isn't stoppable; the down arrow calls the same onExpandClicked as
    // tapping the row.
    IconButton(
        onClick = onClick
    ) {
        Icon(imageVector = Icons.Default.KeyboardArrowDown, contentDescription = null)
    }
}

/**
 * 72dp: the 48dp row (MiniPlayerHeight) plus the frame's padding.
 */
internal val TotalHeight get() = miniPlayerTotalHeight

// Masks the trailing 16dp of the content with a horizontal gradient.
private fun Modifier.withGradientOverlay(): Modifier = drawWithCache {
    onDrawWithContent {
        // The layer confines the DstIn mask to this column's own drawing, so only the text loses
        // alpha and the row background stays intact.
        drawContext.canvas.withSaveLayer(Rect(Offset.Zero, size), Paint()) {
            drawContent()
            drawRect(
                brush = Brush.horizontalGradient(
                    listOf(Color.White.copy(alpha = 0f), Color.White)
                ),
                topLeft = Offset(size.width - 16.dp.toPx(), 0f),
                blendMode = BlendMode.DstIn
            )
        }
    }
}

// Clips 8dp off the end, fades the content out towards the end and optionally dims it.
private fun Modifier.withDimming(dimmed: Boolean): Modifier = drawWithCache {
    onDrawWithContent {
        // The layer ends 8dp short of the width, so the last 8dp of content is dropped; e.g. 64dp
        // of artwork shows only 56dp.
        drawContext.canvas.withSaveLayer(
            Rect(Offset.Zero, Offset(size.width - 8.dp.toPx(), size.height)),
            Paint()
        ) {
            drawContent()
            // DstIn with black-to-transparent keeps full alpha at the left and takes it to zero at
            // the right.
            drawRect(
                brush = Brush.horizontalGradient(listOf(Color.Black, Color.Transparent)),
                blendMode = BlendMode.DstIn
            )
            if (dimmed) {
                // DstOut with 60% black leaves 40% of each pixel's alpha; applied after the fade
                // it multiplies, so a pixel already at half alpha ends at 0.2.
                drawRect(color = Color.Black.copy(alpha = 0.6f), blendMode = BlendMode.DstOut)
            }
        }
    }
}

/**
 * DstIn keeps content where the gradient is opaque (right side) and DstOut keeps it where the
 * gradient is transparent (left side), so toLeft = true fades the content out towards the left and
 * false fades it towards the right.
 */
private fun Modifier.withSideShadow(toLeft: Boolean): Modifier {
    return drawWithCache {
        onDrawWithContent {
            // The layer limits the blend to this element's content, leaving what is drawn behind
            // it untouched.
            drawContext.canvas.withSaveLayer(Rect(Offset.Zero, size), Paint()) {
                drawContent()
                drawRect(
                    brush = Brush.horizontalGradient(listOf(Color.Transparent, Color.Black)),
                    blendMode = if (toLeft) BlendMode.DstIn else BlendMode.DstOut
                )
            }
        }
    }
}
