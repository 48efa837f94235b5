/*
 * Renders the library explore screen from a view state: a loading indicator until the state
 * reports the library as loaded, then a column with an optional title, an optional header or tab
 * row, a horizontal row of page tabs and a vertical list of the selected page's components.
 * One-shot inputs carried in the state, a navigation event and a component scroll request, are
 * handled inside effects and then consumed or dismissed. Prompt, cue-replacement and saving
 * dialogs are composed after the column, so they are drawn over the content. User actions flow
 * back through callbacks held in the state objects.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import alerts.Alert
import alerts.AlertButton
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.d
import androidx.compose.foundation.layout.e
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.painterResource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.R
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.dialog.InfoAlert
import com.lornerel.rest.composables.dialog.InfoPrompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.tab.LibraryTabRow
import com.lornerel.rest.composables.tab.ModernTabRow
import com.lornerel.rest.composables.tab.TabItem
import com.lornerel.rest.feature.libraryComponent.carousel.composables.Carousel
import com.lornerel.rest.feature.superContentLibrary.library.LibraryViewModel.ViewState
import theme.AppColors
import designsystem.AppDialog
import theme.AppTheme
import designsystem.title
import kotlinx.coroutines.launch
import librarycomponents.ContentTab
import librarycomponents.DynamicComponentContent
import librarycomponents.SoundComponentContent
import librarymodel.LibraryComponent
import librarypages.LibraryContainer
import app.indicator.LoadingIndicator
import placeholders.Placeholder
import scrolling.ComponentScrollRequest
import titlebar.ScreenTitle

@Composable
fun ExploreLibraryScreen(
    modifier: Modifier,
    newLibraryState: ViewState,
    onLoaded: suspend () -> Unit,
    onNavigationEvent: (LibraryEvent) -> Unit,
) {
    // Keyed on Unit, so onLoaded runs once when this composable enters composition and is not
    // relaunched when the state changes. Because it is suspend, it runs in the effect's coroutine
    // and is cancelled if the screen leaves composition.
    LaunchedEffect(Unit) {
        onLoaded()
    }

    // While the state is Loading, modifier and onNavigationEvent go unused; only the loaded branch
    // receives them.
    when (newLibraryState) {
        is ViewState.Loading -> LoadingIndicator()
        is ViewState.LibraryLoaded -> LibraryLoadedScreen(modifier, newLibraryState, onNavigationEvent)
    }
}

@Composable
private fun LibraryLoadedScreen(modifier: Modifier, state: ViewState.LibraryLoaded, onNavigationEvent: (LibraryEvent) -> Unit) {
    // Keyed on the event object, so each new event instance relaunches the effect. The event is
    // passed on first and only then consumed. A null event does nothing.
    LaunchedEffect(state.navigationEvent) {
        state.navigationEvent?.let {
            onNavigationEvent(it.peekContent())
            it.consume()
        }
    }

    Column(
        modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top
    ) {
        state.cancellableAppBarTitle?.let { title ->
            ScreenTitle(title)
        }

        // Header content appears only when showLibraryContainers is set. The modern style shows a
        // centered header with the literal title and ModernTabRow. Otherwise LibraryTabRow is
        // driven by selectedTab.
        if (state.showLibraryContainers) {
            if (state.showModernTabStyle) {
                LibraryHeader(
                    title = StringSource.literal("Library"),
                    titleIcon = state.titleIcon,
                    tabs = state.libraryContainers
                )
            } else {
                LibraryTabRow(Modifier.e(), state.selectedTab, state.libraryContainers)
            }
        }

        // The tab row gets the selected container's pages, while the list gets only the components
        // of that container's selected page.
        LibraryPageContainer(
            pages = state.selectedContainer.pages,
            components = state.selectedContainer.selectedPage.components,
            componentScrollRequest = state.componentScrollRequest,
            showModernTabStyle = state.showModernTabStyle
        )
    }

    // Only PromptConfig and InfoPrompt produce a dialog; any other value, null included, shows
    // nothing.
    when (val prompt = state.prompt) {
        is PromptConfig -> ConfirmationAlert(prompt)
        is InfoPrompt -> InfoAlert(prompt)
        else -> {}
    }

    // Composed on every pass; the dialog itself decides whether anything is shown.
    ReplaceCueDialog(state.replaceCueColorDialogInfo)

    // While saving, a dialog holding a spinner sits over the screen.
    if (state.isSaving) {
        AppDialog {
            CircularProgressIndicator()
        }
    }
}

@Composable
private fun ReplaceCueDialog(info: LibraryViewModel.ReplaceCueColorDialogInfo) {
    // A non-null colorId is the only switch for this dialog. Cancel and an outside dismiss both
    // call onDismiss, while confirm hands the same colorId to the replace callback.
    if (info.colorId != null) {
        AppDialog {
            Alert(
                text = StringSource.resource(R.string.this_will_replace_cue_light),
                title = StringSource.resource(R.string.replace_your_cue),
                cancelButton = AlertButton.Cancel(
                    StringSource.resource(R.string.cancel),
                    onClick = { info.onDismiss() }
                ),
                confirmButton = AlertButton.Confirm(
                    StringSource.resource(R.string.cta_continue),
                    onClick = { info.replaceCueColorCallback(info.colorId) }
                ),
                onDismiss = { info.onDismiss() }
            )
        }
    }
}

@Composable
private fun LibraryHeader(
    title: StringSource,
    titleIcon: TitleIcon? = null,
    tabs: List<TabItem>,
) {
    // Without an icon, Arrangement.Center centers the title across the row. With an icon, the two
    // equal-weight spacers split the space to the right of the icon, so the title is centered in
    // that remaining space rather than across the full width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.background)
            .padding(top = 8.dp)
            .d(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (titleIcon != null) {
            IconButton(
                onClick = titleIcon.onClick,
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                Icon(
                    painter = painterResource(titleIcon.icon),
                    contentDescription = titleIcon.contentDescription.resolve(),
                    tint = Color.Unspecified
                )
            }
            Spacer(Modifier.weight(1f))
        }

        Text(
            text = title.resolve(),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )

        if (titleIcon != null) {
            Spacer(Modifier.weight(1f))
        }
    }

    // Placed after the Row, so the tabs render beneath the header rather than inside it.
    ModernTabRow(tabs)
}

@Composable
private fun LibraryPageContainer(
    pages: List<LibraryContainer>,
    components: List<LibraryComponent>,
    componentScrollRequest: ComponentScrollRequest?,
    showModernTabStyle: Boolean,
) {
    // Remembered here so that both the tab click handler and the scroll-request effect move the
    // same list.
    val columnListState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top
    ) {
         // A tab click runs the container's own onClick and then jumps the list back to the top.
         // The scroll runs in a launched coroutine because scrollToItem suspends.
         ContentRow(
            pages = pages,
             isSelected = showModernTabStyle,
            onClick = { container ->
                container.onClick.invoke()

                scope.launch {
                    columnListState.scrollToItem(0)
                }
            }
        )

        LazyColumn(
            state = columnListState,
            verticalArrangement = Arrangement.spacedBy(30.dp),
        ) {
            // Items are keyed by component id, so ids must be unique within the list. Compose lazy
            // lists reject duplicate keys, and the keys keep each item's state tied to its
            // component.
            items(
                items = components,
                key = { component -> component.id },
            ) { component ->
                LibraryPage(page = component)
            }

            item {
                // Trailing space lets the last component scroll well above the bottom edge.
                Spacer(modifier = Modifier.height(160.dp))
            }
        }
    }

    // Scrolls to the requested component, then marks the request as handled.
    LaunchedEffect(componentScrollRequest) {
        // Nothing happens while pages is empty, and the request is left undismissed. For example,
        // if the request id matches the third component, indexOfFirst gives 2 and the list scrolls
        // there. With no match, indexOfFirst gives -1, takeIf drops it and no scroll happens.
        if (pages.isNotEmpty()) {
            componentScrollRequest?.let { request ->
                components.indexOfFirst { it.id == request.id }.takeIf { it >= 0 }?.let { index ->
                    columnListState.scrollToItem(index)
                }
                // Runs whether or not a matching component was found, so a request for an absent
                // id is still cleared.
                request.dismiss()
            }
        }
    }
}

@Composable
private fun ContentRow(
    pages: List<LibraryContainer>,
    onClick: (LibraryContainer) -> Unit,
    isSelected: Boolean,
) {
    LazyRow(
        modifier = Modifier.wrapContentHeight(),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With zero or one page no tabs are emitted, though the LazyRow itself is still composed.
        if (pages.size > 1) {
            items(
                count = pages.size,
                key = { pages[it].id },
            ) { index ->
                val container = pages[index]
                // Every tab receives the same isSelected value, taken from showModernTabStyle. The
                // container id doubles as its test tag.
                ContentTab(
                    modifier = Modifier
                        .height(36.dp)
                        .semantics { testTag = container.id },
                    page = container,
                    onClick = { onClick(container) },
                    isSelected = isSelected
                )
            }
        }
    }
}

@Composable
private fun LibraryPage(page: LibraryComponent) {
    // Each component is wrapped in a Box tagged with its id, which is the same id used as the list
    // key.
    Box(modifier = Modifier.semantics { testTag = page.id }) {
        when (page) {
            is LibraryComponent.SoundComponent -> SoundComponentContent(page)
            is LibraryComponent.ColorComponent -> Carousel(page = page)
            is LibraryComponent.DynamicComponent -> DynamicComponentContent(page)
            is LibraryComponent.Placeholder -> AspectRatioPlaceholder()
        }
    }
}

@Composable
private fun AspectRatioPlaceholder() {
    // Padding comes before fillMaxWidth, so the placeholder is the available width minus 32dp, and
    // its height is that width divided by 1.777. For example, a 392dp screen gives a width of
    // 360dp and a height of about 202.6dp.
    Placeholder(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .aspectRatio(1.777f)
    )
}
