/*
 * Renders a paged onboarding-style info screen in Compose, where one saved page index selects the
 * background colour, title, body and image shown. MoreInfoScreen holds that index and passes it
 * down to the title, body, image and button composables. Those composables compose every page and
 * show only the one whose position matches the index, so switching pages fades or toggles content
 * in place. The button moves the index forward until the last page, then sends a back press
 * through the activity's dispatcher, as the close icon in the bar also does.
 */
package app.composables2

import app.theme.label
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.theme.hint
import app.theme.paragraph
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.buildString
import app.ui5.visibleOrInvisible
import com.lornerel.rest.R

/**
 * The index survives configuration changes through rememberSaveable. It only grows, and only while
 * it is below the last index, so pages[index.value] stays in range as long as the list is
 * non-empty and unchanged.
 */
@Composable
fun MoreInfoScreen(pages: List<MoreInfoScreenPage>, modifier: Modifier = Modifier, topBarAtBottom: Boolean = true) {
    val scrollState = rememberScrollState()
    val index = rememberSaveable { mutableStateOf(0) }
    Column(modifier = Modifier.background(pages[index.value].backgroundColor)) {
        // topBarAtBottom flips the layout. When false, the close bar sits above and the title and
        // body come before the image. When true, the image comes first and the bar is drawn below
        // the scrolling area.
        if (!topBarAtBottom) {
            TopBar()
        }

        // weight(1F) gives this box all the column height not taken by the bar, whichever side the
        // bar is on.
        Box(modifier = modifier.then(Modifier.fillMaxWidth().weight(1F))) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxSize().navigationBarsPadding().verticalScroll(scrollState)
            ) {
                if (!topBarAtBottom) {
                    TitleTextBox(pages, index.value)
                    Spacer(Modifier.heightIn(8.dp, 16.dp))
                    BodyTextBox(pages, index.value)
                    Spacer(Modifier.heightIn(8.dp, 16.dp))
                }

                MainContentBox(pages, index.value, modifier = Modifier.fillMaxWidth().weight(1F))

                if (topBarAtBottom) {
                    TitleTextBox(pages, index.value)
                    Spacer(Modifier.heightIn(8.dp, 16.dp))
                    BodyTextBox(pages, index.value)
                    Spacer(Modifier.heightIn(8.dp, 16.dp))
                } else {
                    // When the text sits above the image, a fixed 24dp gap separates the image
                    // from the button instead.
                    Spacer(Modifier.height(24.dp))
                }

                // A single page gets no button, so it can only be left through the close icon.
                if (pages.size > 1) {
                    // Advances to the next page and returns the previous index.
                    val onClick = remember(index) {
                        {
                            index.value++
                        }
                    }
                    PageButton(pages, index.value, onClick)
                    Spacer(Modifier.heightIn(8.dp, 16.dp))
                }
            }
        }

        if (topBarAtBottom) {
            TopBar()
        }
    }
}

@Composable
private fun PageButton(pages: List<MoreInfoScreenPage>, index: Int, onClick: () -> Int) {
    // The click lambda reads the newest list through rememberUpdatedState. The index is a plain
    // parameter, so the lambda sees the value from the latest recomposition.
    val currentPages by rememberUpdatedState(pages)
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // With three pages, lastIndex is 2. At index 0 or 1 the button shows the next label and
    // advances. At 2 it shows done and fires a back press. If no dispatcher owner is present, done
    // does nothing.
    Cloud9Button(onClick = {
        if (index < currentPages.lastIndex) {
            onClick()
        } else {
            dispatcher?.onBackPressed()
        }
    }, text = if (index < pages.lastIndex) {
        StringSource.resource(R.string.next)
    } else {
        StringSource.resource(R.string.done)
    }, modifier = Modifier.padding(horizontal = 24.dp).fillMaxWidth())
}

@Composable
private fun TopBar() {
    // The transparent, zero-elevation bar lets the page background colour show through.
    // statusBarsPadding keeps the icon clear of the status bar.
    TopAppBar(
        title = {},
        modifier = Modifier.statusBarsPadding(),
        navigationIcon = {
            val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
            IconButton(onClick = { dispatcher?.onBackPressed() }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    )
}

@Composable
private fun MainContentBox(pages: List<MoreInfoScreenPage>, index: Int, modifier: Modifier = Modifier) {
    // Every page's image is composed in one Box, so the outgoing fade-out and incoming fade-in
    // overlap in the same space.
    Box(modifier = modifier) {
        pages.forEachIndexed { i, page ->
            ContentBoxAnimatedVisibility(visible = i == index) {
                renderMainContent(page)
            }
        }
    }
}

@Composable
private fun BodyTextBox(pages: List<MoreInfoScreenPage>, index: Int) {
    return Box {
        // Each page's body is placed in the same Box, and visibleOrInvisible decides which one
        // shows from i == index. A page with a title gets the smaller hint style in the secondary
        // colour; a page without one uses the paragraph style.
        pages.forEachIndexed { i, page ->
            Text(
                text = page.bodyText.buildString(),
                style = if (page.titleText != null) {
                    Cloud9Theme.typography.hint.copy(color = Cloud9Theme.colors.secondaryText)
                } else {
                    Cloud9Theme.typography.paragraph
                },
                modifier = Modifier.fillMaxWidth().wrapContentHeight().visibleOrInvisible(i == index, true).padding(horizontal = 24.dp, vertical = 16.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
private fun ContentBoxAnimatedVisibility(visible: Boolean, content: @Composable (AnimatedVisibilityScope.() -> Unit)) {
    // Uses the default fadeIn and fadeOut specs for both directions.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut(),
        content = content
    )
}

@Composable
private fun TitleTextBox(pages: List<MoreInfoScreenPage>, index: Int) {
    return Box {
        for ((i, page) in pages.withIndex()) {
            // A page without a title never becomes visible here. The Spacer is inside the animated
            // Column, so its gap disappears together with the title.
            ContentBoxAnimatedVisibility(visible = page.titleText != null && i == index) {
                Column {
                    Spacer(Modifier.heightIn(8.dp, 16.dp))
                    Text(
                        text = page.titleText?.buildString() ?: "",
                        style = Cloud9Theme.typography.label,
                        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 24.dp, vertical = 16.dp),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Composable
private fun renderMainContent(page: MoreInfoScreenPage) {
    // A clip shape makes the image fill the whole frame. Otherwise it fills only along its fill
    // direction: height for Vertical, and width for any other value.
    val frameModifier = when {
        page.animationState.clipShape != null -> Modifier.fillMaxSize()
        page.animationState.fillDirection == MoreInfoScreenPage.FillDirection.Vertical -> Modifier.fillMaxHeight()
        else -> Modifier.fillMaxWidth()
    }.let {
        val shape = page.animationState.clipShape
        when {
            shape != null -> it.then(it.clip(shape))

            else -> it
        }
    }
    // A custom content scale only applies when the content is clipped to a shape.
    val contentScale: ContentScale = page.animationState.clipShape?.let { page.animationState.contentScale }
        ?: ContentScale.Fit
    // TopCenter alignment anchors the image to the top when the scaled image is smaller than its
    // frame.
    LazyImage(
        page.animationState.source,
        null,
        modifier = frameModifier,
        alignment = Alignment.TopCenter,
        contentScale = contentScale
    )
}
