/*
 * Renders a full-screen list of featured audio items: a top bar showing the list title, then a
 * lazy column whose first entry is the description header and whose later entries are one image
 * card with title and description per audio item. FeaturedAudioListScreen builds the outer layout
 * and passes its LazyListScope to FeaturedAudioListContent, which registers the entries. Each card
 * click sends that item's contentId up through onContentClicked. No state is kept here; everything
 * is read from audioListInfo on each composition.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.k0_2
import androidx.compose.ui.layout.g_2
import androidx.compose.ui.text.style.i_2
import androidx.compose.ui.unit.Dp
import app.bottomnav.Cloud9TopAppBar
import cloud9.card.Cloud9Card
import co.vallenor.compose.util.resources.StringResolver
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.base.parcelers.ContentIdParcelWrappers
import com.lornerel.rest.composables.image.LazyImageFromSource
import theme.AppTextStyles
import theme.AppTheme

/**
 * Shows the title, header and cards for one AudioListInfo; onContentClicked defaults to doing
 * nothing, so a caller that omits it gets cards that react to taps without any effect.
 */
@Composable
fun FeaturedAudioListScreen(
    modifier: Modifier = Modifier,
    audioListInfo: FeaturedListVariant.AudioListInfo,
    onContentClicked: (ContentId) -> Unit = {}
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier.fillMaxSize(),
    ) {
        Cloud9TopAppBar(
            title = { Text(text = StringResolver.resolve(audioListInfo.title)) },
            navigationIcon = { },
            backgroundColor = k0_2.Companion.i(),
        )

        // The 30dp spacing applies between every pair of entries, including the header and the
        // first card, and the 20dp horizontal padding insets the header text and cards alike.
        LazyColumn(
            modifier = Modifier,
            contentPadding = PaddingValues(horizontal = Dp(value = 20f)),
            verticalArrangement = Arrangement.spacedBy(Dp(value = 30f)),
            content = { FeaturedAudioListContent(
                audioListInfo,
                onContentClicked,
                this
            ) },
        )
    }
}

/**
 * Runs inside the LazyColumn builder, so it only registers entries; their composable bodies run
 * later, when each one scrolls into view.
 */
private fun FeaturedAudioListContent(
    audioListInfo: FeaturedListVariant.AudioListInfo,
    onContentClicked: (ContentId) -> Unit,
    lazyListScope: LazyListScope
) {

    lazyListScope.item {

        // Combined with the list's 30dp spacing and absent top padding, this puts 16dp above the
        // description and 30dp below it.
        Spacer(modifier = Modifier.height(Dp(value = 16f)))
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = StringResolver.resolve(audioListInfo.description),
            textAlign = i_2.Companion.d(),
            style = AppTextStyles.headerStyle(AppTheme.typography),
        )
    }

    // Items are keyed by their wrapped content id
    lazyListScope.items(
        items = audioListInfo.audioItems,
        key = { ContentIdParcelWrappers.wrap(it.contentId) }) {
        // Keys must be unique within the list, so two audio items with the same contentId would
        // clash; the click lambda captures this item's id rather than an index.
        AudioItemColumn(item = it, onClick = { onContentClicked(it.contentId) })
    }
}

@Composable
private fun AudioItemColumn(item: AudioItem, onClick: () -> Unit) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        AudioCard(item, onClick = onClick)

        Spacer(modifier = Modifier.height(Dp(value = 8f)))
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = StringResolver.resolve(item.title),
            style = AppTextStyles.titleStyle(AppTheme.typography),
        )

        Spacer(modifier = Modifier.height(Dp(value = 4f)))
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = StringResolver.resolve(item.description),
            style = AppTextStyles.bodyStyle(AppTheme.typography),
        )
    }
}

@Composable
private fun AudioCard(item: AudioItem, onClick: () -> Unit) {

    // Height follows from width divided by 1.7357, so a card 340dp wide is about 195.9dp tall.
    Cloud9Card(
        modifier = Modifier
            .aspectRatio(ratio = 1.7357f)
            .fillMaxWidth(),
        color = AppTheme.colors.cardBackground,
        contentColor = AppTheme.colors.cardContent,
    ) {

        // The click target is this Box inside the card, so the tappable area matches the image
        // area and not any padding the card may add.
        Box(
            modifier = Modifier
                .clickable(onClick = onClick)
                .fillMaxWidth()
        ) {
            // Every item gets the same fixed content description, so screen readers cannot tell
            // cards apart by it.
            LazyImageFromSource(
                modifier=Modifier.fillMaxSize(),
                contentDescription = "Audio Content",
                contentScale = g_2.Companion.a(),
                source = item.image
            )
        }
    }
}
