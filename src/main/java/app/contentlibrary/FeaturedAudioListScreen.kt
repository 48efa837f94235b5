/*
 * Renders a screen of featured audio channels for one content id. FeaturedAudioListScreen gets a
 * view model from Koin, built with that id, and watches its list state. It shows AudioListScreen
 * once the state holds a value, and a loading spinner before that. AudioListScreen draws a clear
 * top bar with a back icon above a scrolling list: first the description, then one Channel per
 * entry. A tap on a channel's image sends that channel's id up through the callback passed in from
 * the top.
 */
package app.contentlibrary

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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9Surface
import app.bottomnav.Cloud9TopAppBar
import cloud9.card.Cloud9Card
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import app.image.LazyImage
import app.indicator.SavingSpinner
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import zentanix.toParcelWrapper
import app.ui5.buildString
import appbar.BackNavigationIcon
import app.theme.Cloud9Theme
import app.theme.Theme
import app.theme.label
import app.theme.body
import app.theme.paragraphSmall
import app.ui.category.FeaturedAudioListViewModel

/**
 * List of featured audio channels; shows a loading spinner until the list is available.
 */
@Composable
fun FeaturedAudioListScreen(
    modifier: Modifier,
    id: ContentId,
    viewModel: FeaturedAudioListViewModel = koinViewModel(parameters = { parametersOf(id) }),
    onScreenClick: (ContentId) -> Unit = {},
) {
    Theme {
        Cloud9Surface {
            // collectAsState recomposes the screen on each new emission. While the value is null,
            // the elvis branch shows the spinner. Once a value arrives, let returns Unit, which is
            // non-null, so the spinner is not also drawn.
            viewModel.featuredAudioListState.collectAsState().value?.let { featuredList ->
                AudioListScreen(
                    modifier = modifier,
                    screen = featuredList,
                    onItemClick = onScreenClick
                )
            } ?: SavingSpinner(stringResource(R.string.loading))
        }
    }
}

@Composable
internal fun AudioListScreen(
    modifier: Modifier = Modifier,
    screen: FeaturedAudioListInfo,
    onItemClick: (ContentId) -> Unit = {}
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Cloud9TopAppBar(
            title = {
                Text(
                    text = screen.title.buildString(),
                )
            },
            navigationIcon = {
                BackNavigationIcon()
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )

        // The top bar sits outside this LazyColumn, so it stays fixed while the description and
        // channels scroll. The 20dp horizontal padding applies to every item.
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(30.dp)
        ) {
            // The header item stacks a 16dp spacer above the centered description. The 30dp
            // spacedBy gap still separates this whole item from the first channel.
            item {

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = screen.description.buildString(),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = Cloud9Theme.typography.paragraphSmall
                )
            }

            // Each key comes from the channel id. Two channels with the same id would give the
            // LazyColumn duplicate keys, which Compose rejects. A null contentType puts all rows
            // in one type for reuse.
            items(
                key = { index: Int -> screen.channels[index].id.toParcelWrapper() },
                contentType = { _ -> null },
                count = screen.channels.size,
                itemContent = { index: Int ->
                    val channel = screen.channels[index]
                    val itemClick: () -> Unit = { onItemClick.invoke(channel.id) }
                    Channel(channel, itemClick)
                }
            )
        }
    }
}

@Composable
private fun Channel(item: FeaturedChannelInfo, onClick: () -> Unit) {
    Column {
        ChannelImage(item, onClick)

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = item.title.buildString(),
            style = Cloud9Theme.typography.label,
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            text = item.description.buildString(),
            style = Cloud9Theme.typography.body,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

@Composable
private fun ChannelImage(item: FeaturedChannelInfo, onClick: () -> Unit) {
    // aspectRatio sets height from width. For example, a card 320dp wide gets a height of 320 /
    // 1.7357, about 184dp.
    Cloud9Card(
        modifier = Modifier
            .aspectRatio(1.7357f)
            .fillMaxWidth(),
        color = Cloud9Theme.colors.cardBackground,
        contentColor = Cloud9Theme.colors.cardContent
    ) {
        // Only this Box inside the card handles taps. The title and description texts below the
        // image do not respond to clicks.
        Box(
            modifier = Modifier
                .clickable(onClick = onClick)
                .fillMaxWidth()
        ) {
            // Crop fills the whole card and trims any overflow, so the card keeps its fixed ratio
            // whatever the source image's shape.
            LazyImage(
                contentDescription = "Audio Content",
                source = item.image,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
