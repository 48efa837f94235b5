/*
 * Draws a fixed-height card for a kid step, plus a circular icon and a dropdown menu trigger used
 * around it. The card's background image can report overlay info, which `contentColorFor` turns
 * into a derived content color. That color is held in state, drives the card's content color and
 * is passed back through `onColorChanged`. The image's root position is saved on each layout and
 * used to place an optional tooltip popup above the card. Header, text block, scrim and overlay
 * are stacked on top of the image in that order.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import card.AppCard
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.R
import com.lornerel.rest.composables.image.OverlayInfo
import com.lornerel.rest.composables.image.ResourceIcon
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.remote.kid.viewModel.KidTooltipViewModel
import com.lornerel.rest.feature.remote.kid.viewModel.helper.KidStepCardInfoStateAction
import com.lornerel.rest.ui.tooltip.ArrowPosition
import menu.Cloud9DropdownMenu
import dropdown.DropdownDivider
import dropdown.DropdownItem
import menu.MenuItem
import overlay.CardOverlay
import theme.AppColors
import theme.AppDimens
import theme.AppTheme
import theme.ScrimColor
import app.theme.cardCaption
import app.theme.cardLabel
import theme.cardSubtitle
import theme.contentColorOf
import tooltipbody.TooltipBody
import tooltippopup.TooltipPopup

/**
 * Shows an image cropped to a circle inside a 4dp ring. The border is drawn by the Box, while the
 * clip applies to the child image, so the image fills the circle under the ring.
 */
@Composable
fun KidStepCardIcon(
    image: IconResource,
    modifier: Modifier = Modifier,
    size: Dp = AppDimens.iconSize,
    color: Color = AppColors.iconBorder
) {
    Box(
        modifier = modifier
            .size(size)
            .border(4.dp, color, CircleShape)
            .clip(CircleShape),
        contentAlignment = Alignment.Center
    ) {
        LazyImage(
            image,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

// Picks the bright color for dark images and the dark color for bright ones.
private fun OverlayInfo.contentColorFor(brightColor: Color, darkColor: Color): Color? {
    // Null luminance yields null, which leaves the caller free to fall back to another color.
    if (luminance == null) {
        return null
    }
    // For example, 0.3 picks `brightColor`, while exactly 0.5 or above picks `darkColor`.
    return if (luminance!! < 0.5f) {
        brightColor
    } else {
        darkColor
    }
}

/**
 * Lays out the label column at the start and the info caption at the end. The secondary line
 * appears only when a secondary label is given.
 */
@Composable
private fun KidStepCardText(
    modifier: Modifier = Modifier,
    label: StringSource,
    icon: IconResource?,
    secondaryLabel: StringSource?,
    info: StringSource
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = label.resolve(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.cardLabel
                )

                // The status icon is tinted with the current content color, so it follows whatever
                // color the enclosing card resolved.
                if (icon != null) {
                    ResourceIcon(
                        icon,
                        Modifier
                            .padding(start = 8.dp)
                            .size(18.dp),
                        contentDescription = null,
                        tint = LocalContentColor.current
                    )
                }
            }
            if (secondaryLabel != null) {
                Text(
                    text = secondaryLabel.resolve(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.cardSubtitle
                )
            }
        }
        // Weighted children are measured after the unweighted label column and caption, so this
        // spacer takes only the leftover width and pushes the caption to the end.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = info.resolve(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.cardCaption
        )
    }
}

/**
 * The non-null `menu` doubles as the expanded flag: the dropdown is shown only while a list is
 * passed. Tapping the icon, dismissing and choosing an item all call `onClick`, so the caller
 * decides whether to open or close by passing or clearing the list.
 */
@Composable
fun KidStepMenu(
    modifier: Modifier = Modifier,
    icon: IconResource,
    menu: List<MenuItem<KidStepCardInfoStateAction>>? = null,
    onClick: () -> Unit,
    onAction: (KidStepCardInfoStateAction) -> Unit
) {
    // Item lambdas read this holder, so a choice always reaches the most recent `onAction` passed
    // in.
    val currentOnAction by rememberUpdatedState(onAction)

    Box(
        modifier = modifier
            .size(48.dp)
            .composed {
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = true
                ) { onClick() }
            },
        contentAlignment = Alignment.Center
    ) {
        ResourceIcon(
            icon,
            Modifier.align(Alignment.Center),
            contentDescription = stringResource(R.string.menu),
            tint = LocalContentColor.current
        )

        if (menu != null) {
            Cloud9DropdownMenu(
                expanded = true,
                modifier = Modifier.align(Alignment.TopEnd),
                onDismiss = { onClick() }
            ) {
                // A divider goes between items but not before the first. An empty list opens a
                // dropdown with no entries.
                menu.forEachIndexed { index, item ->
                    if (index != 0) {
                        DropdownDivider()
                    }
                    DropdownItem(
                        enabled = item.enabled,
                        label = item.label,
                        iconTint = item.color,
                        icon = item.icon,
                        textColor = item.color,
                        onClick = {
                            onClick()
                            currentOnAction(item.action)
                        }
                    )
                }
            }
        }
    }
}


/**
 * The card's content color is chosen in this order: the color derived from the background image,
 * then `colorChangeRoutine`, then the default content color for the theme surface.
 */
@Composable
fun KidStepCard(
    modifier: Modifier = Modifier,
    backgroundImage: IconResource,
    colorChangeRoutine: Color? = null,
    headerIcon: IconResource?,
    label: StringSource,
    secondaryLabel: StringSource,
    infoLabel: StringSource,
    showTopLine: Boolean = true,
    showBottomLine: Boolean = false,
    statusIcon: IconResource? = null,
    tooltipState: KidTooltipViewModel.KidTooltipState? = null,
    onClick: (() -> Unit)? = null,
    headerContent: (@Composable () -> Unit)?,
    onColorChanged: ((Color?) -> Unit)? = null
) {
    // This is the background image's position in the root, updated on every layout pass. It is
    // only read to place the tooltip.
    var cardPosition by remember { mutableStateOf(Offset(0f, 0f)) }
    val derivedColorChangedUpdated by rememberUpdatedState(onColorChanged)
    // Keyed on `backgroundImage`, so a new image resets the derived color to null until its own
    // overlay info arrives.
    var derivedContentColor by remember(backgroundImage) { mutableStateOf<Color?>(null) }

    if (onColorChanged != null) {
        // The effect restarts whenever the derived color changes, including its first null value.
        // The callback therefore gets null before the image reports, and again after an image
        // change.
        LaunchedEffect(derivedContentColor) {
            derivedColorChangedUpdated?.invoke(derivedContentColor)
        }
    }

    // Example: with no derived color and `colorChangeRoutine` null, the surface's default content
    // color is used.
    AppCard(
        modifier = modifier.height(110.dp),
        contentColor = derivedContentColor ?: colorChangeRoutine
            ?: contentColorOf(AppTheme.colors.surface),
        onClick = onClick
    ) {
        if (tooltipState != null) {
            // Adding 0dp leaves x equal to the card's x. For y, 188dp is subtracted: at density 2
            // with the card at y=1000px, the offset y is 1000-376=624. 188dp is slightly more than
            // the 184dp popup height, and the bottom arrow points down at the card.
            val tooltipX = with(LocalDensity.current) { 0.dp.toPx() } + cardPosition.x
            val tooltipOffset = IntOffset(
                tooltipX.toInt(),
                (-with(LocalDensity.current) { 188.dp.toPx() } + cardPosition.y).toInt()
            )
            // Both the body's button and dismissing the popup end up in the tooltip's `onDismiss`.
            TooltipPopup(
                modifier = Modifier.size(312.dp, 184.dp),
                offset = tooltipOffset,
                arrowPosition = ArrowPosition.BOTTOM,
                content = {
                    TooltipBody(
                        title = tooltipState.tooltip.title,
                        message = tooltipState.tooltip.message,
                        icon = tooltipState.tooltip.icon,
                        buttonLabel = tooltipState.tooltip.buttonLabel,
                        onClick = { tooltipState.tooltip.onDismiss() }
                    )
                },
                onDismiss = { tooltipState.tooltip.onDismiss() }
            )
        }

        // This image both fills the card and supplies the position used for the tooltip.
        LazyImage(
            backgroundImage,
            contentDescription = stringResource(R.string.kids_content_card),
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { cardPosition = it.positionInRoot() },
            contentScale = ContentScale.Crop,
            // The content color is only derived from the image when no fixed color was given.
            onOverlayCalculated = if (colorChangeRoutine == null) {
                { overlayInfo: OverlayInfo? ->
                    derivedContentColor = overlayInfo?.contentColorFor(
                        Color.White,
                        AppColors.darkContent
                    )
                }
            } else {
                // With a fixed color, overlay info is ignored, so the derived color stays at
                // whatever it last held for this image.
                null
            }
        )

        // Header and text are drawn over the background image, inset 14dp horizontally and 8dp
        // vertically.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp, vertical = 8.dp),
        ) {
            KidStepCardImage(
                icon = headerIcon,
                content = headerContent
            )

            // The weighted spacer pins the header to the top and the text block to the bottom of
            // the 110dp card.
            Spacer(modifier = Modifier.weight(1f))

            KidStepCardText(
                label = label,
                icon = statusIcon,
                secondaryLabel = if (secondaryLabel.resolve().isNotEmpty()) secondaryLabel else null,
                info = infoLabel
            )
        }

        // Hiding the top line dims everything composed before it in the card (image, header and
        // text) with a 48% scrim.
        if (!showTopLine) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ScrimColor.copy(alpha = .48f))
            )
        }

        // Drawn last, so it sits above the scrim when both are present.
        if (showBottomLine) {
            CardOverlay()
        }
    }
}

/**
 * The weighted spacer keeps the icon at the start and the custom content at the end. It still
 * pushes content to the end when there is no icon.
 */
@Composable
private fun KidStepCardImage(
    modifier: Modifier = Modifier,
    icon: IconResource?,
    content: @Composable (() -> Unit)?
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = AppDimens.iconSize),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            KidStepCardIcon(image = icon)
        }
        Spacer(modifier = Modifier.weight(1f))
        content?.invoke()
    }
}
