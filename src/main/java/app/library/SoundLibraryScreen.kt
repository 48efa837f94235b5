package app.library

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.components.ElevatedSurface
import app.contentlibrary.components.BannerLibraryCard
import app.contentlibrary.components.CategoryChip
import app.contentlibrary.components.CategoryItemsRow
import app.contentlibrary.components.ErrorWithRetry
import app.contentlibrary.components.ExpandedLibraryCard
import app.contentlibrary.components.IconActionCard
import app.contentlibrary.components.LibrarySelviRex
import app.contentlibrary.components.NonBlockingLoadingSpinner
import app.home.items.SelviRexState
import app.home.items.LibraryCategory
import app.home.items.ListItem
import app.state.PremiumLoadState
import app.bottomnav.Cloud9Surface
import app.theme.Cloud9Theme
import app.theme.Dimensions
import app.theme.ScreenBackgroundColor
import app.theme.TextStyles
import app.theme.titleMedium
import app.ui5.ImageSource
import app.ui5.OneTimeScrollEvent
import app.ui5.StringSource
import app.ui5.painter
import app.ui5.string
import cloud9.card.Cloud9Card
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.launch

@Composable
fun SoundLibraryScreen(
    state: PremiumLoadState<SoundLibraryParams>,
    onRetryClicked: () -> Unit,
) {
    Surface(
        color = ScreenBackgroundColor,
        contentColor = Color.White,
    ) {
        // Error offers a retry, Idle shows a spinner, and any other state renders an empty
        // surface.
        when (state) {
            is PremiumLoadState.Error -> ErrorWithRetry(onRetry = onRetryClicked)
            PremiumLoadState.Idle -> NonBlockingLoadingSpinner()
            is PremiumLoadState.Success -> {
                state.value.let { soundLibraryParams ->
                    SoundLibrary(soundLibraryParams.categories, soundLibraryParams.items, soundLibraryParams.scrollEvent)
                }
            }
            else -> {
            }
        }
    }
}

@Composable
private fun SoundLibrary(
    categories: List<LibraryCategory>,
    items: List<ListItem>,
    scrollEvent: OneTimeScrollEvent?,
) {
    // This state is shared by the category row and the content list, so both an incoming scroll
    // event and a category change can move the list.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Jump to the list item the scroll event points at, if it is present
    LaunchedEffect(scrollEvent) {
        if (scrollEvent != null) {
            scrollEvent.consume()
            // The event is consumed before the lookup, so an id that is not in items is dropped
            // without scrolling and will not be retried. The effect reruns only when a different
            // scrollEvent arrives, not when items change.
            val index = items.indexOfFirst { it.id == scrollEvent.itemId }.takeIf { it >= 0 } ?: return@LaunchedEffect
            listState.scrollToItem(index)
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The category row and its spacer appear only when there is a choice to make; a single
        // category shows its content directly.
        if (categories.size > 1) {
            CategoriesList(
                categories = categories,
                onClicked = { selectedCategory ->
                    selectedCategory.onClick()
                    // Selecting a category shows its content from the top
                    coroutineScope.launch { listState.scrollToItem(0) }
                },
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
        CategoryContent(
            listState,
            items = items,
        )
    }
}

@Composable
private fun CategoryContent(
    listState: LazyListState,
    items: List<ListItem>,
) {
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Keys are item ids, so ids must be unique across items; LazyColumn rejects duplicate
        // keys. Keying by id also keeps each row's state attached to the same item when the list
        // changes.
        items(
            count = items.size,
            key = { index -> items[index].id },
        ) { index ->
            SoundLibrarySection(items[index])
        }
    }
}

@Composable
private fun CategoriesList(
    categories: List<LibraryCategory>,
    onClicked: (LibraryCategory) -> Unit,
) {
    LazyRow(
        modifier = Modifier.wrapContentHeight(),
        contentPadding = PaddingValues(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (categories.size > 1) {
            // Category ids are used as keys and must be unique within categories.
            items(
                count = categories.size,
                key = { index -> categories[index].id },
            ) { index ->
                val category = categories[index]
                CategoryChip(
                    modifier = Modifier.semantics {
                        // Screen readers announce the chip by its category title.
                        contentDescription = category.title
                    },
                    category = category,
                    onClicked = { onClicked(category) },
                )
            }
        }
    }
}

@Composable
private fun SoundLibrarySection(item: ListItem) {
    when (item) {
        is ListItem.TextBlock -> TextBlockSection(item)
        is ListItem.BannerItem -> BannerLibraryCardSection(item)
        is ListItem.ExpandedItem -> ExpandedLibraryCardSection(item)
        is ListItem.CategoryItem -> CategoryItems(item)
        is ListItem.ImageTextItem -> BenefitsEducationSection(item)
        is ListItem.FeaturedItem -> SelviRexSection(
            selviRex = item.selviRex,
            onClick = item.onClick,
        )
        is ListItem.IconButtonItem -> IconActionCard(
            title = item.title,
            subtitle = item.subtitle,
            iconResId = item.iconResId,
            contentDescription = item.contentDescription,
            onClick = item.onClick,
        )
        else -> {
        }
    }
}

@Composable
private fun ExpandedLibraryCardSection(item: ListItem.ExpandedItem) {
    ExpandedLibraryCard(
        modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(ratio = 1.78f)
                .padding(horizontal = 16.dp),
        imageSources = item.imageSources,
        title = item.title,
        categories = item.categories,
        badgeText = item.badgeText,
        duration = item.duration,
        onClick = item.onClick,
    )
}

@Composable
private fun BannerLibraryCardSection(item: ListItem.BannerItem) {
    // Banner, featured and benefits sections are each wrapped in Cloud9Surface. Text blocks,
    // expanded cards and category rows are drawn without it.
    Cloud9Surface {
        BannerLibraryCard(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            item = item,
        )
    }
}

@Composable
private fun CategoryItems(item: ListItem.CategoryItem) {
    CategoryItemsRow(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 8.dp),
        imageSources = item.imageSources,
        iconResId = item.iconResId,
        title = item.title,
        isEnabled = item.isEnabled,
    )
}

@Composable
private fun SelviRexSection(
    selviRex: SelviRexState,
    onClick: () -> Unit,
) {
    Cloud9Surface {
        ElevatedSurface {
            LibrarySelviRex(
                modifier = Modifier.padding(horizontal = 16.dp),
                selviRexState = selviRex,
                onClick = onClick,
            )
        }
    }
}

@Composable
private fun BenefitsEducationSection(item: ListItem.ImageTextItem) {
    val onClick = item.onClick
    Cloud9Surface {
        // Only items with onClick get a trailing chevron. Items without one fall back to
        // ClickableCloud9Card with no trailing content.
        onClick?.let {
            Cloud9Card(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp),
                color = Cloud9Theme.colors.cardBackground,
                onClick = it,
                content = {
                    BenefitsEducationCardContent(
                        imageSource = item.imageSource,
                        text = item.text,
                        onClick = { EndCaret() },
                    )
                },
            )
        } ?: Cloud9Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp),
            color = Cloud9Theme.colors.cardBackground,
        ) {
            BenefitsEducationCardContent(
                imageSource = item.imageSource,
                text = item.text,
            )
        }
    }
}

@Composable
private fun BenefitsEducationCardContent(
    imageSource: ImageSource,
    text: StringSource,
    onClick: @Composable () -> Unit = {},
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(all = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = imageSource.painter(),
            modifier = Modifier.wrapContentSize(),
            contentDescription = null,
        )
        Text(
            modifier =
                Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f),
            text = text.string(),
            style = Cloud9Theme.typography.titleMedium,
            color = Cloud9Theme.colors.textPrimary,
        )
        // With the default slot this call draws nothing.
        onClick()
    }
}

@Composable
private fun TextBlockSection(item: ListItem.TextBlock) =
    Text(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
        text = item.text.string(),
        style = TextStyles.body,
    )

@Composable
private fun EndCaret() {
    Icon(
        modifier =
            Modifier
                .size(size = Dimensions.dp24),
        painter = painterResource(com.lornerel.rest.R.drawable.ic_chevron_right),
        tint = Cloud9Theme.colors.iconDefault,
        contentDescription = stringResource(id = com.lornerel.rest.R.string.select_to_edit),
    )
}
