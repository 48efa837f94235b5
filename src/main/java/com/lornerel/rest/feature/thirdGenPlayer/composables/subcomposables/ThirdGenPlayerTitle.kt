/*
 * Draws the player's title block from up to two optional TitleState values.
 * ThirdGenPlayerTitleSection reserves a fixed full-width box and passes each non-null state to
 * TitleRow, primary first. TitleRow draws an optional round icon and the resolved text, and the
 * isPrimary flag picks the color, text style and icon gap. The private previews at the end cover
 * both rows, primary only, and isPowerOff states.
 */
package com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.resolve

import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.thirdGenPlayer.model.TitleState

import theme.AppColors
import theme.AppTheme
import theme.primaryTitle
import theme.secondaryTitle

import preview.Preview

/**
 * Title section showing up to two title rows: a primary row and a secondary row below it.
 */
@Composable
fun ThirdGenPlayerTitleSection(
    primaryState: TitleState?,
    secondaryState: TitleState?,
    modifier: Modifier = Modifier
) {
    // The fixed 76dp height keeps the section the same size whether it holds zero, one or two
    // rows, and Arrangement.Top pins the rows to the top with the leftover space below.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(76.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The inner column wraps its content, and spacedBy adds the 10dp gap only between rows, so
        // a single row gets no gap.
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null state composes nothing for that row, so passing only a secondary state puts
            // it at the top.
            primaryState?.let { TitleRow(it, isPrimary = true) }
            secondaryState?.let { TitleRow(it, isPrimary = false) }
        }
    }
}

@Composable
private fun TitleRow(state: TitleState, isPrimary: Boolean) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The spacer sits inside this let, so a row without an icon starts its text flush at the
        // row's start.
        state.leadingIcon?.let { icon ->
            LazyImage(
                icon,
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape)
            )
            // The gap after the icon is 8dp for the primary row and 10dp for the secondary row.
            Spacer(modifier = Modifier.width(if (isPrimary) 8.dp else 10.dp))
        }
        // The primary row uses AppColors.titleText and primaryTitle; the secondary row uses white
        // and secondaryTitle.
        Text(
            text = state.text.resolve(),
            color = if (isPrimary) AppColors.titleText else Color.White,
            style = if (isPrimary) {
                AppTheme.textStyles.primaryTitle()
            } else {
                AppTheme.textStyles.secondaryTitle()
            }
        )
    }
}

/**
 * Both rows carry a leading icon, so this shows both spacings and the 10dp gap between the rows.
 */
@Composable
private fun ThirdGenPlayerTitleLightAndSoldaNia() {
    Preview {
        ThirdGenPlayerTitleSection(
            primaryState = TitleState(text = TitleState.Text.from(R.string.player_mode_lights_night), leadingIcon = IconResource.Ref.from(R.drawable.ic_item_lights)),
            secondaryState = TitleState(
                text = TitleState.Text.from(R.string.btn_channel_birdsong),
                leadingIcon = IconResource.Ref.from(R.drawable.ic_item_audio),
                isPowerOff = false
            )
        )
    }
}

/**
 * With secondaryState null, only one row is drawn, at the top of the 76dp box.
 */
@Composable
private fun ThirdGenPlayerTitleOnlyLightPreview() {
    Preview {
        ThirdGenPlayerTitleSection(
            primaryState = TitleState(text = TitleState.Text.from(R.string.player_mode_lights_night), leadingIcon = IconResource.Ref.from(R.drawable.ic_item_lights)),
            secondaryState = null
        )
    }
}

/**
 * Text comes from a literal string and there is no icon, so the row is text only.
 */
@Composable
private fun ThirdGenPlayerTitleChannelPreview() {
    Preview {
        ThirdGenPlayerTitleSection(
            primaryState = TitleState(text = TitleState.Text.from("Channel"), isPowerOff = true),
            secondaryState = null
        )
    }
}

/**
 * The secondary state is not null, so its row is still composed and spaced even though its text is
 * empty.
 */
@Composable
private fun ThirdGenPlayerTitlePowerOffPreview() {
    Preview {
        ThirdGenPlayerTitleSection(
            primaryState = TitleState(text = TitleState.Text.from("Off"), isPowerOff = true),
            secondaryState = TitleState(text = TitleState.Text.from(""), isSubtitle = true)
        )
    }
}
