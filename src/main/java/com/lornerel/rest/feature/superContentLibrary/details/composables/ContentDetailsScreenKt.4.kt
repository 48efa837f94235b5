/*
 * Private composables for a content details screen: a track-list header with a count and a see
 * more/see less toggle, a wrapper that shows that header only when the list is longer than a given
 * index, a fixed-size play button, and a tinted full-width image. None of them hold expansion
 * state. The caller passes expanded in and gets the requested new value back through onToggle, so
 * the toggle only changes anything if the caller stores that value and recomposes.
 */
@file:JvmName("ContentDetailsScreenKt")

package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolvePainter
import co.vallenor.compose.util.resources.resolveString
import com.lornerel.rest.R
import contentmodel.Track
import sizes.Sizes
import theme.AppTextStyles
import theme.textSecondary

/**
 * Draws only the header row, not the tracks, with an 8dp gap above it.
 */
@Composable
private fun ExpandableTrackList(
    list: List<Track>,
    expanded: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    Spacer(modifier = Modifier.height(8.dp))
    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The count label comes from the x_tracks resource formatted with list.size, so a
        // five-track list passes 5.
        Text(
            text = resolveString(StringSource.fromResource(R.string.x_tracks, list.size)),
            style = AppTextStyles.smallLabel.merge(TextStyle(color = textSecondary)),
        )
        // The weighted spacer takes the free width, which pushes the toggle to the row's right
        // edge.
        Spacer(modifier = Modifier.weight(1f))
        // Only this inner row is clickable, and a null indication means a tap shows no ripple.
        Row(
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onToggle(!expanded) },
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = resolveString(
                    StringSource.fromResource(if (expanded) R.string.see_less else R.string.see_more),
                ),
                style = AppTextStyles.smallLabel,
            )
            Spacer(modifier = Modifier.width(16.dp))
            val iconModifier = Modifier.size(16.dp)
            // The chevron points up while the list is expanded.
            Icon(
                painter = painterResource(id = R.drawable.chevron_down),
                contentDescription = null,
                modifier = if (expanded) iconModifier.then(iconModifier.rotate(180f)) else iconModifier,
            )
        }
    }
}

@Composable
private fun TrackListTail(
    index: Int,
    list: List<Track>,
    expanded: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    // The header and its 16dp bottom gap appear only when the list is longer than index. With
    // index 3, a three-track list shows nothing and a four-track list shows the header.
    if (list.size > index) {
        ExpandableTrackList(list = list, expanded = expanded, onToggle = onToggle)
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
private fun PlayIconButton(
    imageSource: ImageSource,
    onClick: () -> Unit,
) {
    // The button is always enabled, and its size comes from Sizes.iconButton.
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(Sizes.iconButton),
        enabled = true,
    ) {
        Image(painter = resolvePainter(imageSource), contentDescription = "play")
    }
}

@Composable
private fun SpeckleMaskImage(tint: Color) {
    // FillWidth scales the mask to the full width and keeps its aspect ratio. ColorFilter.tint
    // recolours its drawn pixels with the given colour.
    Image(
        painter = painterResource(id = R.drawable.speckly_mask),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth,
        colorFilter = ColorFilter.tint(tint),
    )
}
