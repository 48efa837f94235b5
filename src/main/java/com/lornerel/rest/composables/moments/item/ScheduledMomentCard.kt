/*
 * Draws one scheduled moment as a swipeable card with an optional schedule editor underneath.
 * ScheduledMomentCard finds the toggle, dismiss/undo/hide and schedule actions in item.actions. It
 * builds a swipe state only when the first two are present, then hands off to
 * SwipeToDismissMomentCard, which stacks MomentCard (a 44dp image strip with badge, labels, switch
 * and menu) above an animated ScheduleEditor. Whether a Schedule action exists decides the layout:
 * it expands the card, squares its bottom corners, hides the blended image and shows the editor.
 * Luminance reported by the loaded image flows back into MomentCard state to choose white or black
 * content.
 */
package com.lornerel.rest.composables.moments.item

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.using
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import cloud9.card.Cloud9Card
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.PainterSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.composables.image.OverlayInfo
import com.lornerel.rest.composables.image.ResourceIcon
import com.lornerel.rest.composables.moments.state.ContentCardMenuClick
import com.lornerel.rest.composables.moments.state.MomentTooltipType
import com.lornerel.rest.composables.picker.DayOfWeekPicker
import com.lornerel.rest.composables.prompt.MomentPrompt
import com.lornerel.rest.composables.swipe.SwipeToDeleteItem
import com.lornerel.rest.composables.swipe.SwipeToDismissDelegate
import design.R
import dropdown.Cloud9DropdownDivider
import dropdown.Cloud9DropdownMenu
import dropdown.Cloud9DropdownMenuItem
import logging.AppLogger
import moment.Actions
import moment.ContentCardMenuItem
import moment.MomentItem.ScheduledMomentItem
import theme.ChromeColors
import app.theme.Cloud9Colors
import app.theme.Cloud9Theme
import theme.Cloud9White
import theme.Dimens
import theme.StatusColors
import theme.TextStyles
import theme.body
import app.theme.label
import theme.labelEmphasized
import toggle.Cloud9Switch
import toggle.cloud9Colors
import kotlin.math.max

/**
 * Entry point for one scheduled item. A missing Toggle or DismissUndoHide action draws nothing and
 * logs an error instead. A missing Schedule is allowed and only keeps the editor collapsed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScheduledMomentCard(
    item: ScheduledMomentItem,
    showTooltip: (offset: Offset, type: MomentTooltipType) -> Unit,
    scroll: LazyListState,
) {
    val toggle = item.actions.find(Actions.Toggle::class)
    val actions = item.actions.find(Actions.DismissUndoHide::class)
    val schedule = item.actions.find(Actions.Schedule::class)
    if (toggle != null && actions != null) {
        // The dismiss box state comes from a delegate keyed by the item id's value and the dismiss
        // actions. The effect below resets this same state object.
        val state = SwipeToDismissDelegate(item.id.value, actions).rememberSwipeToDismissBoxState()
        // Returns the swiped card to its place once a pending swipe state shows up, then clears it.
        LaunchedEffect(actions.state) {
            if (actions.state != null) {
                state.reset()
                actions.state.clear()
            }
        }
        SwipeToDismissMomentCard(
            item = item,
            toggle = toggle,
            state = state,
            schedule = schedule,
            showTooltip = showTooltip,
            scrollState = scroll,
        )
    } else {
        // This runs as part of composition, so it fires again each time this item recomposes
        // without the needed actions.
        AppLogger.e(remoteLog = true) { "Unsupported Scheduled Moment with no actions." }
    }
}

/**
 * Wraps the card and its editor in the swipe-to-delete container, so both move together when
 * swiped.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SwipeToDismissMomentCard(
    item: ScheduledMomentItem,
    toggle: Actions.Toggle,
    state: SwipeToDismissBoxState,
    schedule: Actions.Schedule?,
    showTooltip: (offset: Offset, type: MomentTooltipType) -> Unit,
    scrollState: LazyListState,
) {
    SwipeToDeleteItem(state) {
        // The highlight border sits on the Column, so it surrounds the card and, when open, the
        // editor as well.
        val modifier = if (item.highlighted) {
            Modifier.border(2.dp, Color.White, RoundedCornerShape(20.dp))
        } else {
            Modifier
        }
        Column(modifier = modifier) {
            // Both isExpanded and isEditing follow schedule presence, so they are always equal
            // here. Tapping the card runs the Edit action if there is one, then cancels any open
            // schedule edit. A menu click is forwarded first and then cancels the same way.
            MomentCard(
                item = item,
                toggle = toggle,
                isExpanded = schedule != null,
                isEditing = schedule != null,
                scrollState = scrollState,
                showTooltip = showTooltip,
                onClick = {
                    item.actions.find(Actions.Edit::class)?.onEdit?.invoke()
                    schedule?.onCancel?.invoke()
                },
                onMenuClick = { click ->
                    item.onMenuSelected(click)
                    schedule?.onCancel?.invoke()
                },
            )
            // While the editor fades out, its old pane is still composed with the current lambda,
            // where schedule is already null. The let then draws nothing instead of reading a
            // missing schedule.
            ExpandVisibility(visible = schedule != null) {
                schedule?.let { ScheduleEditor(schedule = it) }
            }
        }
    }
}

/**
 * Cross-fades between nothing and the content while resizing in two 100ms phases. The size change
 * is clipped so content never draws outside the animating bounds.
 */
@Composable
private fun ExpandVisibility(visible: Boolean, content: @Composable () -> Unit) {
    AnimatedContent(
        targetState = visible,
        transitionSpec = {
            fadeIn(animationSpec = tween(durationMillis = 100, delayMillis = 100)) togetherWith
                fadeOut(animationSpec = tween(durationMillis = 100)) using
                SizeTransform(clip = true) { initialSize, targetSize ->
                    if (targetState) {
                        // Expanding changes width first and height second. For example, going from
                        // 0x0 to 360x300 gives 360x0 at 100ms and 360x300 at 200ms. The new
                        // content fades in only after its 100ms delay, so it appears while the
                        // height grows.
                        keyframes {
                            IntSize(targetSize.width, initialSize.height) at 100
                            durationMillis = 200
                        }
                    } else {
                        // Collapsing reverses the order: height shrinks first, then width. For
                        // example, going from 360x300 to 0x0 gives 360x0 at 100ms and 0x0 at
                        // 200ms. The old content fades out during the first 100ms.
                        keyframes {
                            IntSize(initialSize.width, targetSize.height) at 100
                            durationMillis = 200
                        }
                    }
                }
        },
        label = "",
    ) { show ->
        if (show) {
            // The hidden state emits nothing, so it measures as zero size, and the size transform
            // animates to or from that.
            content()
        }
    }
}

/**
 * Only the bottom corners are rounded, so the editor joins the expanded MomentCard above it, whose
 * bottom radius animates to 0.
 */
@Composable
private fun ScheduleEditor(
    modifier: Modifier = Modifier,
    schedule: Actions.Schedule,
) {
    Cloud9Card(
        modifier.fillMaxWidth().wrapContentHeight(),
        RoundedCornerShape(0.dp, 0.dp, 20.dp, 20.dp),
        schedule.backgroundColor,
    ) {
        Column(
            modifier = modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The program header, time and day picker are stacked and centered. Each one forwards
            // its edits straight to the Schedule callbacks.
            MomentHeader(schedule.program)
            ScheduleTime(schedule.timeLabel, onClick = { schedule.onTimeClick() })
            DayOfWeekPicker(
                days = schedule.selectedDays,
                selectedColor = schedule.accentColor,
                onDaysChange = { days -> schedule.onDaysChange(days) },
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // Cancel and Save each take weight 1f, so they split the row width equally around
                // the 16dp spacer. Cancel uses the secondary dark style and Save the default.
                Cloud9Button(
                    schedule.onCancel,
                    StringSource.resource(R.string.cancel),
                    Modifier.weight(1f),
                    type = Cloud9ButtonOptions.Type.SecondaryDark,
                )
                Spacer(Modifier.width(16.dp))
                Cloud9Button(
                    schedule.onSave,
                    StringSource.resource(R.string.save),
                    Modifier.weight(1f),
                )
            }
            // A prompt appears below the buttons only when the schedule carries one.
            schedule.prompt?.let { MomentPrompt(it) }
        }
    }
}

/**
 * The card is a fixed 44dp high strip. Its corner radii, image choice and content color are all
 * derived here from the toggle, the expansion flags and the image's reported overlay.
 */
@Composable
private fun MomentCard(
    modifier: Modifier = Modifier,
    item: ScheduledMomentItem,
    toggle: Actions.Toggle,
    isExpanded: Boolean,
    isEditing: Boolean = false,
    scrollState: LazyListState,
    showTooltip: (offset: Offset, type: MomentTooltipType) -> Unit,
    onClick: () -> Unit,
    onMenuClick: (ContentCardMenuClick) -> Unit,
) {
    // Keyed on item.image, so a new image clears the color picked for the old one. Until luminance
    // is reported, content falls back to white.
    var overlayColor by remember(item.image) { mutableStateOf<Color?>(null) }
    // A disabled toggle overrides any overlay-based color with the disabled color.
    val contentColor = if (!toggle.enabled) {
        Cloud9Colors.disabled
    } else {
        overlayColor ?: Color.White
    }
    // The blended image is shown only while collapsed and not editing. A blended item switches to
    // its plain image whenever the editor opens.
    val showBlended = item.isBlended && !isExpanded && !isEditing
    // Collapsed, the card uses 40dp on all corners. Expanded, it uses 20dp on top and 0dp on the
    // bottom to meet the editor. Both radii animate between these values.
    val bottomRadius by animateDpAsState(if (isExpanded) 0.dp else 40.dp, label = "")
    val topRadius by animateDpAsState(if (isExpanded) 20.dp else 40.dp, label = "")
    // A disabled moment's image is drawn at 25% opacity through the graphicsLayer passed to
    // MomentImage. The text row is not affected.
    val alpha = if (toggle.enabled) 1f else 0.25f
    // When isBlended is set, both image and overlayImage must be UrlTransformOperation instances,
    // or the casts throw. They are combined with an overlay blend mode.
    val blendedImage = if (!item.isBlended) {
        null
    } else {
        PainterSource.blend(
            item.image as PainterSource.UrlTransformOperation<*>,
            item.overlayImage as PainterSource.UrlTransformOperation<*>,
            BlendMode.Overlay,
        )
    }
    Cloud9Card(
        modifier
            .fillMaxWidth()
            .height(44.dp)
            .composed {
                val interactionSource = remember { MutableInteractionSource() }
                clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = true,
                    onClick = onClick,
                )
            },
        RoundedCornerShape(topRadius, topRadius, bottomRadius, bottomRadius),
    ) {
        // The Box layers the content row on top of the full-size image.
        Box {
            MomentImage(
                modifier = Modifier.graphicsLayer(alpha = alpha),
                image = item.image,
                blendedImage = blendedImage,
                onOverlay = { overlay ->
                    overlayColor = overlay.pickMomentColor(brightColor = Color.White, darkColor = Color.Black)
                },
                showBlended = showBlended,
            )
            MomentCardContent(
                item = item,
                toggle = toggle,
                contentColor = contentColor,
                isEditing = isEditing,
                showTooltip = showTooltip,
                scrollState = scrollState,
                onMenuClick = onMenuClick,
            )
        }
    }
}

/**
 * Both crossfade panes pass onOverlay. While a crossfade runs, whichever image reports last
 * decides the content color.
 */
@Composable
private fun MomentImage(
    modifier: Modifier = Modifier,
    image: PainterSource,
    blendedImage: PainterSource? = null,
    onOverlay: (OverlayInfo) -> Unit,
    showBlended: Boolean,
) {
    Crossfade(targetState = showBlended, label = "") { blended ->
        if (blended) {
            // If showBlended is true but no blended source exists, the pane stays empty. In this
            // file showBlended implies isBlended, which always builds a source.
            blendedImage?.let {
                LazyImage(
                    modifier.fillMaxWidth().fillMaxHeight(),
                    stringResource(R.string.image),
                    contentScale = ContentScale.Crop,
                    crossfade = true,
                    source = it,
                    onOverlayInfo = onOverlay,
                )
            }
        } else {
            LazyImage(
                modifier.fillMaxWidth().fillMaxHeight(),
                stringResource(R.string.image),
                contentScale = ContentScale.Crop,
                crossfade = true,
                source = image,
                onOverlayInfo = onOverlay,
            )
        }
    }
}

/**
 * Lays out the badge, labels, switch and menu in one row over the image, starting 8dp in from the
 * left.
 */
@Composable
private fun MomentCardContent(
    item: ScheduledMomentItem,
    toggle: Actions.Toggle,
    contentColor: Color?,
    isEditing: Boolean,
    showTooltip: (offset: Offset, type: MomentTooltipType) -> Unit,
    scrollState: LazyListState,
    onMenuClick: (ContentCardMenuClick) -> Unit,
) {
    val density = LocalDensity.current
    val enabled = toggle.enabled
    val disabled = !enabled
    // When disabled, the menu icon stays white while the text uses the disabled color. A null
    // content color falls through to LocalContentColor inside ContentCardMenu.
    val menuColor = if (!enabled) Color.White else contentColor
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The time badge shows in the active color while editing and in the disabled color when
        // the toggle is off. Editing takes precedence. The badge also carries the tooltip anchor.
        MomentBadge(
            modifier = Modifier.withTooltip(item.tooltipType, density, showTooltip, scrollState),
            text = item.time.resolve(),
            currentId = isEditing,
            displayInPast = disabled,
        )
        // item.subtitle fills the caption slot and item.caption fills the value slot. While
        // editing, the row switches to its centered forms.
        MomentCardRow(
            caption = item.subtitle,
            value = item.caption,
            centered = isEditing,
            icon = item.icon,
            color = contentColor,
        )
        // The weighted spacer takes the leftover width, which pushes the switch and menu to the
        // end of the row.
        Spacer(Modifier.weight(1f))
        // The switch is checked exactly when the toggle is enabled, and the new checked value goes
        // straight to onToggle.
        Cloud9Switch(
            checked = toggle.enabled,
            colors = SwitchDefaults.cloud9Colors(Cloud9Colors.accent),
            onCheckedChange = toggle.onToggle,
        )
        ContentCardMenu(
            options = item.menuItems,
            onClick = onMenuClick,
            contentColor = menuColor,
        )
    }
}

/**
 * With the colors MomentCard passes, a luminance of 0.3 gives white content and 0.7 gives black.
 */
private fun OverlayInfo.pickMomentColor(
    brightColor: Color,
    darkColor: Color,
): Color? = luminance?.let {
    // A null luminance gives a null color, so callers fall back to white. Below 0.5 the bright color
    // is picked, 0.5 and above the dark one.
    if (it < .5f) brightColor else darkColor
}

/**
 * Attaches a placement listener that reports a tooltip anchor each time the element is positioned.
 * The scroll flag is read when the modifier is built, so the listener is dropped during scrolling
 * and returns on the next recomposition after scrolling stops. A null tooltip type leaves the
 * modifier unchanged.
 */
fun Modifier.withTooltip(
    tooltipType: MomentTooltipType?,
    density: Density,
    showTooltip: (offset: Offset, type: MomentTooltipType) -> Unit,
    scrollState: LazyListState,
): Modifier =
    if (!scrollState.isScrollInProgress && tooltipType != null) {
        then(
            onGloballyPositioned { layoutCoordinates ->
                val bounds = layoutCoordinates.boundsInRoot()
                // Clamping to zero anchors a partly off-screen element at the screen edge instead
                // of at a negative coordinate.
                val left = max(0f, bounds.left)
                val top = max(0f, bounds.top)
                // Only while part of the element is on screen; the tooltip is anchored above and left of it.
                if (bounds.right > left && bounds.bottom > top) {
                    val corner = Offset(left, top)
                    // For example, a visible top-left of (100, 400) px at density 2 gives (100 -
                    // 20, 400 - 240) = (80, 160).
                    val offset = with(density) {
                        corner.copy(x = corner.x - 10.dp.toPx(), y = corner.y - 120.dp.toPx())
                    }
                    if (tooltipType != null) {
                        showTooltip(offset, tooltipType)
                    }
                }
            }
        )
    } else {
        this
    }

/**
 * A tappable 32dp program strip: the title takes two thirds of the width and the image one third.
 * Padding comes before clip and background, so the 8dp margin is neither colored nor clickable.
 */
@Composable
private fun MomentHeader(
    program: Actions.Program,
) {
    Row(
        modifier = Modifier
            .padding(8.dp)
            .height(32.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(program.color)
            .clickable { program.onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A long title is cut to one line with an ellipsis, so it never pushes into the image.
        Text(
            text = program.title.resolve(),
            modifier = Modifier
                .weight(2f)
                .padding(start = 8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.cardTitle.copy(color = Cloud9White),
        )
        Box(modifier = Modifier.weight(1f)) {
            LazyImage(
                Modifier.fillMaxSize(),
                stringResource(R.string.image),
                contentScale = ContentScale.Crop,
                source = program.image,
            )
            // Fades the header color into the start of the image.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(50.dp)
                    .align(Alignment.TopStart)
                    .background(Brush.horizontalGradient(listOf(program.color, Color.Transparent)))
            )
        }
    }
}

/**
 * Emits two texts straight into the caller's Column, which centers them: an upper-cased label,
 * cased for the current locale list, and the tappable time.
 */
@Composable
private fun ScheduleTime(time: StringSource, onClick: () -> Unit) {
    Text(
        text = stringResource(R.string.time).toUpperCase(LocaleList.current),
        modifier = Modifier.padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 0.dp),
        color = Cloud9Theme.colors.textSecondary,
        textAlign = TextAlign.Center,
        style = TextStyles.overline,
    )
    Box(
        modifier = Modifier
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp)),
    ) {
        // Because padding comes before clickable, only the text area inside the 24dp and 8dp
        // padding responds to taps. The padding itself does not.
        Text(
            text = time.resolve(),
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .clickable { onClick() },
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyles.timeButton,
        )
    }
}

/**
 * Picks a single text layout, and the first matching branch wins. Centered with a caption shows
 * only the caption. Centered with only a value shows it as an active badge. Not centered with both
 * shows a label pair. Only a value shows a single label. A caption alone and not centered shows no
 * text.
 */
@Composable
private fun MomentCardRow(
    modifier: Modifier = Modifier,
    caption: StringSource?,
    value: StringSource?,
    centered: Boolean,
    icon: IconResource?,
    color: Color?,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when {
            centered && caption != null -> {
                MomentText(modifier = Modifier.padding(horizontal = 8.dp), text = caption, color = color)
            }
            centered && value != null ->
                MomentBadge(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    text = value.resolve(),
                    currentId = true,
                    displayInPast = false
                )
            caption != null && value != null -> {
                MomentLabelPair(
                    label = caption,
                    value = value,
                    color = color,
                )
            }
            value != null -> {
                Text(
                    text = value.resolve(),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = color ?: Color.White,
                    style = Cloud9Theme.typography.label,
                )
            }
        }

        // An icon follows the text after a 4dp gap. Color.Unspecified keeps the icon's own colors
        // when no content color is set.
        icon?.let {
            Spacer(Modifier.width(4.dp))
            ResourceIcon(
                it,
                Modifier.size(Dimens.iconSmall),
                tint = color ?: Color.Unspecified,
            )
        }
    }
}

/**
 * Stacks the caption over the value. The caption is emphasized and limited to one line, while the
 * value uses body style with no line limit.
 */
@Composable
private fun MomentLabelPair(label: StringSource, value: StringSource, color: Color?) {
    Column(
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        MomentText(text = label, color = color)
        Text(
            text = value.resolve(),
            color = color ?: Color.White,
            style = Cloud9Theme.typography.body,
        )
    }
}

/**
 * currentId wins over displayInPast, so a badge with both set still uses the active color.
 */
@Composable
private fun MomentBadge(
    modifier: Modifier = Modifier,
    text: String,
    currentId: Boolean,
    displayInPast: Boolean,
) {
    val textColor = when {
        currentId -> StatusColors.active
        displayInPast -> Cloud9Colors.disabled
        else -> Color.White
    }
    Box(
        modifier = modifier
            .height(30.dp)
            .wrapContentWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(ChromeColors.badgeBackground),
        contentAlignment = Alignment.Center,
    ) {
        // The text has no bottom padding, so it sits 2dp lower than it would if centered alone in
        // the 30dp pill.
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp, top = 2.dp, end = 8.dp),
            color = textColor,
            style = Cloud9Theme.typography.label,
        )
    }
}

/**
 * A null color falls back to white, and the text is limited to one line with an ellipsis.
 */
@Composable
private fun MomentText(modifier: Modifier = Modifier, text: StringSource, color: Color?) {
    Text(
        text = text.resolve(),
        modifier = modifier,
        color = color ?: Color.White,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = Cloud9Theme.typography.labelEmphasized,
    )
}

@Composable
private fun ContentCardMenu(
    options: List<ContentCardMenuItem>,
    onClick: (ContentCardMenuClick) -> Unit,
    contentColor: Color?,
) {
    // Each menu keeps its own open flag. The icon sets it, and both dismissal and selection clear
    // it.
    var expanded by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.wrapContentSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        IconButton(onClick = { expanded = true }) {
            Icon(
                painter = painterResource(R.drawable.ic_menu),
                contentDescription = "menu",
                tint = contentColor ?: LocalContentColor.current,
            )
        }
        Cloud9DropdownMenu(
            expanded,
            Modifier.align(Alignment.TopEnd),
            { expanded = false },
        ) {
            // A divider goes before every item except the first, so n options give n - 1 dividers.
            options.forEachIndexed { index, item ->
                if (index != 0) {
                    Cloud9DropdownDivider()
                }
                // Selecting an item closes the menu first and then forwards that item's click
                // value.
                Cloud9DropdownMenuItem(
                    item.text,
                    item.icon,
                    item.enabled,
                    textColor = item.color,
                    onClick = {
                        expanded = false
                        onClick(item.click)
                    },
                )
            }
        }
    }
}
