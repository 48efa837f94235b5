/*
 * Draws a full-width, clickable card that announces an update. The left column holds an uppercase
 * label chip, a message paragraph and a "learn more" link row, and a fixed-width image sits beside
 * it on the right. MigrationCard builds the two styled string sources once and wraps the content
 * in a Cloud9Card that forwards taps to onClick. It then hands the strings to
 * MigrationCardLeftColumn, which lays them out. The column is a RowScope extension so it can use
 * weight(1f) to fill whatever width the 125 dp image leaves.
 */
package com.lornerel.rest.feature.remote.riot

import app.theme.paragraphSmall
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cloud9.card.Cloud9Card
import app.ui5.StringSource
import app.ui5.buildString
import app.ui5.ImageSource2
import app.ui5.withModification
import app.image.LazyImage
import app.theme.BrandPalette
import app.theme.NeutralPalette
import app.theme.ShadowKey
import app.theme.Cloud9Theme
import app.theme.label
import com.lornerel.rest.R

@Composable
internal fun MigrationCard(
    onClick: () -> Unit
) {
    // remember keeps each modified StringSource across recompositions, so the case changes
    // (uppercase for the chip, sentence casing for the link) are set up once; the text itself is
    // resolved later by buildString in the column.
    val title = remember { StringSource.fromResource(R.string.new_update).withModification(StringSource.CaseModification.UPPERCASE) }
    val learnMore = remember { StringSource.fromResource(R.string.learn_more).withModification(StringSource.CaseModification.SENTENCE_CASING) }

    // The whole card is the tap target, and its white content color is the default for any child
    // that sets no color of its own.
    Cloud9Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(
            horizontal = 16.dp,
            vertical = 9.5.dp
        ),
        color = Cloud9Theme.colors.cardBackground,
        contentColor = Color.White,
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {

                MigrationCardLeftColumn(title, learnMore)

                // The width is fixed at 125 dp and FillWidth scales the drawable to that width
                // while keeping its aspect ratio, so the image's height follows the picture. The
                // same string resource serves as both the accessibility description and the image
                // source's description.
                LazyImage(
                    modifier = Modifier
                        .width(125.dp),
                    contentDescription = stringResource(R.string.desc_kid_migration_prompt_side),
                    contentScale = ContentScale.FillWidth,
                    source = ImageSource2.fromResource(
                        id = R.drawable.app_tour_welcome_halo,
                        description = StringSource.fromResource(R.string.desc_kid_migration_prompt_side)
                    )
                )
            }
        }
    )
}

@Composable
private fun RowScope.MigrationCardLeftColumn(
    title: StringSource,
    learnMore: StringSource
) {
    // weight(1f) gives the column all row width not taken by the image. spacedBy with
    // CenterVertically puts 8 dp between the chip, message and link row and centers the group
    // vertically.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .weight(1f),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically)
    ) {
        // Label chip
        Box(
            modifier = Modifier
                .background(Cloud9Theme.colors.primaryAccent, RoundedCornerShape(4.dp))
                .padding(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 2.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = title.buildString(),
                color = NeutralPalette.white,
                style = Cloud9Theme.typography.label
            )
        }

        Text(
            text = stringResource(R.string.hooray_the_hatch_app_is_now_even_easier),
            style = Cloud9Theme.typography.paragraphSmall
        )

        // Providing LocalContentColor here colors both the Text and the Icon below, since neither
        // passes its own color or tint and both fall back to the local content color.
        CompositionLocalProvider(LocalContentColor provides ShadowKey.linkColor) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = learnMore.buildString(),
                    style = Cloud9Theme.typography.paragraphSmall
                )

                Icon(
                    imageVector = Icons.Filled.ArrowForward,
                    contentDescription = stringResource(R.string.desc_arrow_forward),
                    modifier = Modifier
                        .size(14.dp)
                )
            }
        }
    }
}
