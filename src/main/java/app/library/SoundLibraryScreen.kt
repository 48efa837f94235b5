/*
 * Renders the sound library screen from a load state. Error shows a retry prompt, Idle shows a
 * spinner, and Success draws an optional row of category chips above a vertical list of sections.
 * Each list entry is sent, by its subtype, to the composable that draws that kind of card.
 * SoundLibrary remembers one LazyListState, and both the scroll-request effect and the chip click
 * handler move that same list. Load states other than these three leave the surface empty.
 */
package app.library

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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.contentlibrary.components.BannerLibraryCard
import app.contentlibrary.components.CategoryChip
import app.contentlibrary.components.CategoryItemsRow
import app.contentlibrary.components.ErrorWithRetry
import app.contentlibrary.components.ExpandedLibraryCard
import app.contentlibrary.components.IconActionCard
import app.contentlibrary.components.LibrarySelviRex
import app.contentlibrary.components.NonBlockingLoadingSpinner
import app.home.items.LibraryCategory
import app.home.items.ListItem
import app.image.LazyImage
import app.state.PremiumLoadState
import app.bottomnav.Cloud9Surface
import app.theme.Cloud9Theme
import app.theme.Dimensions
import app.ui5.ImageSource2
import app.ui5.OneTimeScrollEvent
import app.ui5.StringSource
import app.ui5.buildString
import cloud9.card.Cloud9Card
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.launch
import theme.subtitle

/**
 * Screen entry point. contentColor sets white as the default for Text and Icon children that give
 * no color of their own.
 */
@Composable
fun SoundLibraryScreen(
    state: PremiumLoadState<SoundLibraryParams>,
    onRetryClicked: () -> Unit,
) {
    Surface(
        color = Cloud9Theme.colors.background,
        contentColor = Color.White,
    ) {
        when (state) {
            is PremiumLoadState.Error -> ErrorWithRetry(retry = onRetryClicked)
            PremiumLoadState.Idle -> NonBlockingLoadingSpinner()
            is PremiumLoadState.Success -> {
                // The three fields are passed by position, so their order must stay categories,
                // items, scroll request.
                state.value.let { soundLibraryParams ->
                    SoundLibrary(
                        soundLibraryParams.categories,
                        soundLibraryParams.items,
                        soundLibraryParams.subcategoryScrollRequest,
                    )
                }
            }
            else -> {
            }
        }
    }
}

/**
 * Lays out the chip row and the item list in one column, and owns the list state that both scroll
 * paths act on.
 */
@Composable
private fun SoundLibrary(
    categories: List<LibraryCategory>,
    items: List<ListItem>,
    scrollEvent: OneTimeScrollEvent?,
) {
    // The list state is remembered across recompositions, so the scroll position survives when
    // items change. The coroutine scope is needed because click lambdas cannot call the suspending
    // scrollToItem directly.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Jump to the list item the scroll event points at, if it is present
    LaunchedEffect(scrollEvent) {
        // The effect is keyed on the event, so it reruns only when a different event arrives.
        // runOnCleared is invoked before the lookup, even when the id then turns out to be
        // missing.
        if (scrollEvent != null) {
            scrollEvent.runOnCleared()
            // indexOfFirst gives -1 when no item has that key. takeIf turns -1 into null, so the
            // effect returns without scrolling. For keys [a, b, c] and scrollToId c, the index is
            // 2. That index is valid for the LazyColumn because each list entry maps to exactly
            // one item.
            val index = items.indexOfFirst { it.listIdKey == scrollEvent.scrollToId }
                .takeIf { it >= 0 } ?: return@LaunchedEffect
            // scrollToItem jumps straight to the item with no animation.
            listState.scrollToItem(index)
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // With zero or one category, neither the chip row nor the 4dp spacer is drawn, and the
        // list starts at the top of the column.
        if (categories.size > 1) {
            // The category's own handler runs first, and then the scroll to the top is launched on
            // the remembered scope.
            CategoriesList(
                categories = categories,
                onClicked = { selectedCategory ->
                    selectedCategory.onClicked()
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

/**
 * Takes the list state from its caller instead of remembering its own, so SoundLibrary can scroll
 * this list.
 */
@Composable
private fun CategoryContent(
    listState: LazyListState,
    items: List<ListItem>,
) {
    // Vertical padding and the gap between sections are both 16dp. Horizontal insets are left to
    // each section.
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Keys are the items' list keys, so they must be unique across items; LazyColumn rejects
        // duplicate keys. Keying this way keeps each row's state attached to the same item when
        // the list changes.
        items(
            count = items.size,
            key = { index -> items[index].listIdKey },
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
    // Horizontal chip row with 16dp padding on all sides and 8dp between chips.
    LazyRow(
        modifier = Modifier.wrapContentHeight(),
        contentPadding = PaddingValues(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (categories.size > 1) {
            // Keys are category ids, so two categories with the same id would break this row.
            items(
                count = categories.size,
                key = { index -> categories[index].id },
            ) { index ->
                val category = categories[index]
                CategoryChip(
                    modifier = Modifier.semantics {
                        // Screen readers announce each chip by its category title.
                        contentDescription = category.title
                    },
                    libraryCategory = category,
                    onClick = { onClicked(category) },
                )
            }
        }
    }
}

/**
 * Chooses a section composable from the item's subtype. Subtypes not listed render nothing,
 * although the entry still takes its key and a slot in the list.
 */
@Composable
private fun SoundLibrarySection(item: ListItem) {
    when (item) {
        is ListItem.TextBlock -> TextBlockSection(item)
        is ListItem.BannerItem -> BannerLibraryCardSection(item)
        is ListItem.ExpandedItem -> ExpandedLibraryCardSection(item)
        is ListItem.CategoryItem -> CategoryItems(item)
        is ListItem.ImageTextItem -> BenefitsEducationSection(item)
        is ListItem.Featured -> SelviRexSection(item)
        is ListItem.IconButtonItem -> IconActionCard(
            actionIcon = item.actionIcon,
            title = item.title,
            backgroundImage = item.background,
            isSquare = item.narrow,
            onClick = item.onClick,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
        else -> {
        }
    }
}

@Composable
private fun ExpandedLibraryCardSection(item: ListItem.ExpandedItem) {
    // aspectRatio comes before padding, so the height is taken from the full width. For example,
    // at 360dp wide the card is about 202dp tall, and the 16dp side padding then narrows the
    // content to 328dp without changing that height.
    ExpandedLibraryCard(
        modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(ratio = 1.78f)
                .padding(horizontal = 16.dp),
        imageSource = item.imageSource,
        titleSource = item.titleSource,
        showPremiumIcon = item.isPremium,
        showSelectedIcon = item.isSelected,
        badge = item.titleEndIcon,
        onClick = item.onClick,
    )
}

@Composable
private fun BannerLibraryCardSection(item: ListItem.BannerItem) {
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
    // Unlike the other sections, this row gets no horizontal padding. Its 8dp vertical padding
    // adds to the list's 16dp gaps.
    CategoryItemsRow(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 8.dp),
        icon = item.imageSource,
        title = item.titleSource,
        description = item.description,
        items = item.items,
    )
}

@Composable
private fun SelviRexSection(item: ListItem.Featured) {
    Cloud9Surface {
        LibrarySelviRex(
            modifier = Modifier.padding(horizontal = 16.dp),
            selviRex = item.selviRexState,
            onContentClicked = item.onClick,
        )
    }
}

@Composable
private fun BenefitsEducationSection(item: ListItem.ImageTextItem) {
    // onClick is copied into a local val so it can be null-checked once. Both branches use the
    // same modifier and color and differ only in the click handler and the trailing chevron.
    val onClick = item.onClick
    Cloud9Surface {
        // Only items with onClick get a trailing chevron. Items without one get a plain card
        // with no trailing content.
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
                        imageSource = item.image,
                        text = item.text,
                        trailing = { EndCaret() },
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
                imageSource = item.image,
                text = item.text,
            )
        }
    }
}

/**
 * Row layout: a fixed 24dp image, text that fills the remaining width, and an optional trailing
 * slot that is empty by default.
 */
@Composable
private fun BenefitsEducationCardContent(
    imageSource: ImageSource2,
    text: StringSource,
    trailing: @Composable () -> Unit = {},
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(all = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        LazyImage(
            source = imageSource,
            modifier = Modifier.size(Dimensions.dp24),
            contentDescription = null,
            contentScale = ContentScale.Fit,
        )
        // weight(1f) lets the text take whatever width is left after the image and trailing
        // content. Long text therefore wraps instead of pushing the chevron off the card.
        Text(
            modifier =
                Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f),
            text = text.buildString(),
            style = Cloud9Theme.typography.subtitle,
            color = Cloud9Theme.colors.textPrimary,
        )
        trailing()
    }
}

/**
 * Plain full-width text with 16dp side insets. The StringSource is resolved with buildString
 * during composition.
 */
@Composable
private fun TextBlockSection(item: ListItem.TextBlock) =
    Text(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
        text = item.text.buildString(),
        color = Cloud9Theme.colors.textPrimary,
    )

/**
 * Chevron shown at the end of clickable benefit cards. Its accessibility label is read from a
 * string resource rather than hardcoded.
 */
@Composable
private fun EndCaret() {
    Icon(
        modifier =
            Modifier
                .size(size = Dimensions.dp24),
        painter = painterResource(com.lornerel.rest.R.drawable.ic_chevron_right),
        tint = Cloud9Theme.colors.textPrimary,
        contentDescription = stringResource(id = com.lornerel.rest.R.string.select_to_edit),
    )
}
