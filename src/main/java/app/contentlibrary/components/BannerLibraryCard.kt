/*
 * Renders a transparent, bordered card for a library banner, with the description text above a
 * full-width call-to-action strip on the secondary background. Tapping anywhere on the card runs
 * the supplied click handler. The ListItem.BannerItem overload only passes the item's cta,
 * titleSource and onClick on to the StringSource overload, which does all the drawing.
 */
package app.contentlibrary.components

import app.theme.paragraphSmall
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.home.items.ListItem
import app.ui5.StringSource
import app.ui5.buildString
import cloud9.card.Cloud9Card
import app.theme.Cloud9Theme

@Composable
fun BannerLibraryCard(modifier: Modifier, item: ListItem.BannerItem) {
    // The item's titleSource becomes the description shown above the call to action.
    BannerLibraryCard(
        modifier = modifier,
        cta = item.cta,
        description = item.titleSource,
        onClick = item.onClick
    )
}

@Composable
fun BannerLibraryCard(modifier: Modifier,
                      cta: StringSource,
                      description: StringSource,
                      onClick: () -> Unit) {
    // The onClick goes to the card itself, so its whole surface is the tap target, not just the
    // call-to-action row.
    Cloud9Card(
        onClick = onClick,
        modifier = modifier,
        border = BorderStroke(1.dp, Cloud9Theme.colors.border),
        color = Color.Transparent,
        shadowElevation = 2.dp
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The padding is set on the text, so only the description is inset, while the row
            // below spans the full card width.
            Text(
                text = description.buildString(),
                modifier = Modifier.padding(16.dp),
                color = Cloud9Theme.colors.primaryText,
                textAlign = TextAlign.Start,
                style = Cloud9Theme.typography.paragraphSmall,
            )

            // Modifier order matters here. Because background comes before padding, the secondary
            // colour also fills the 16 dp padding. If the two were swapped, a transparent 16 dp
            // margin would be left.
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight().background(Cloud9Theme.colors.secondaryBackground).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The row's arrangement centres this text horizontally, and it uses the button
                // style rather than paragraphSmall.
                Text(text = cta.buildString(), style = Cloud9Theme.typography.button)
            }
        }
    }
}
