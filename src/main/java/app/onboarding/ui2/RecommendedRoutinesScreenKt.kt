/*
 * Builds an onboarding screen that pages vertically through recommended routines. Each page shows
 * a title, an image and a description, then a horizontal carousel of content cards with a caption
 * and dot indicator, and at the bottom either a scroll-down hint or a continue button.
 * RecommendedRoutinesScreen owns the vertical pager and a pending scroll direction. The arrow
 * callbacks set that direction, and an effect animates the pager and clears it. A compact flag,
 * true only when both screen dimensions are small, is passed down to every section to pick smaller
 * type styles and tighter bottom padding.
 */
package app.onboarding.ui2

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import com.lornerel.rest.R
import com.lornerel.rest.composables.util.noRippleClickable
import cloud9.card.ContentCardPlayingState
import cloud9.card.SoundImageState
import cloud9.card.cloud9ContentCardLandscape
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.resolve
import app.ui.button.Cloud9Button
import app.theme.StatusPalette
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.headline
import app.theme.paragraphSmall
import app.theme.captionSmall
import app.theme.label
import app.theme.paragraph
import app.image.LazyIcon
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import app.ui5.ImageSource2
import lorvinia.LorviNiaRoutineContent
import lorvinia.LorviNiaSetupViewModel.RecommendedRoutinesState
import lorvinia.RoutinePage

// Border drawn over the centered card of the pager.
@Composable
private fun BorderBox(width: Dp, height: Dp, top: Dp) {
    // The callers pass 32dp and 8dp, so the horizontal inset is 40dp on each side, which is the
    // pager's content padding plus the card's own padding. On a 360dp-wide box the border is
    // therefore 280dp wide, the same width as the centered card. The parameter named top is used
    // as the border's height.
    Box(
        modifier =
            Modifier
                .padding(horizontal = width + height)
                .height(top)
                .fillMaxWidth()
                .border(2.dp, Color.White, RoundedCornerShape(8.dp)),
    )
}

/**
 * A non-null transition text means another page follows, so the scroll indicator is shown with
 * that text. Null selects the continue button, which gets 4dp bottom padding in compact mode and
 * 40dp otherwise.
 */
@Composable
private fun BottomOfPage(
    modifier: Modifier = Modifier,
    content: StringSource?,
    scrollButtonExpanded: Boolean,
    onScrollButtonConfirm: () -> Unit = {},
    onScrollButtonPressed: () -> Unit,
) {
    content?.let {
        BottomScrollIndicator(
            modifier = modifier,
            scrollButtonText = it,
            scrollButtonExpanded = scrollButtonExpanded,
            onScrollButtonPressed = onScrollButtonPressed,
        )
    } ?: Cloud9Button(
        onClick = { onScrollButtonConfirm() },
        text = StringSource.fromResource(R.string.cta_continue),
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .paddingIf(scrollButtonExpanded, 4.dp, 40.dp),
    )
}

/**
 * In compact mode the 60dp vertical line is dropped, and the label uses paragraphSmall instead of
 * captionSmall. Only the arrow icon responds to taps; the text does not.
 */
@Composable
private fun BottomScrollIndicator(
    modifier: Modifier = Modifier,
    scrollButtonText: StringSource,
    scrollButtonExpanded: Boolean,
    onScrollButtonPressed: () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = CenterHorizontally,
    ) {
        if (!scrollButtonExpanded) {
            Spacer(
                modifier =
                    Modifier
                        .width(2.dp)
                        .height(60.dp)
                        .background(BrandPalette.blueMid),
            )
        }
        Text(
            text = scrollButtonText.resolve(),
            color = StatusPalette.neutral,
            modifier = Modifier.padding(top = 10.dp, bottom = 7.dp),
            style = if (scrollButtonExpanded) Cloud9Theme.typography.paragraphSmall else Cloud9Theme.typography.captionSmall,
        )
        LazyIcon(
            source = ImageSource.fromResource(R.drawable.ic_premium_onboarding_arrow_down),
            modifier =
                Modifier
                    .padding(bottom = 16.dp)
                    .noRippleClickable(onClick = onScrollButtonPressed),
        )
    }
}

/**
 * The card width is the available width minus two 32dp peeks and two 8dp gaps, so a 360dp width
 * gives 280dp. The contentCards list must not be empty, because the effect and the pager index
 * into it directly.
 */
@Composable
private fun ContentCardsPager(
    pageContent: LorviNiaRoutineContent,
    pagerState: PagerState,
    scope: CoroutineScope,
) {
    BoxWithConstraints(modifier = Modifier.padding(top = 16.dp).fillMaxWidth()) {
        val pageWidth = maxWidth
        val itemWidth = 32.dp
        val spaceBetween = 8.dp
        val contentCardWidth = pageWidth - itemWidth * 2 - spaceBetween * 2
        // A 280dp card gives a height of about 158dp, a 1.77 width-to-height ratio.
        val itemHeight = contentCardWidth / 1.77f
        // Keyed on currentPage, so it runs on first composition with page 0 and again each time
        // the current page changes. It reports that index to the card now in view.
        LaunchedEffect(pagerState.currentPage) {
            pageContent.contentCards[pagerState.currentPage].onSwipe(pagerState.currentPage)
        }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.height(itemHeight).fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = itemWidth),
        ) { page ->
            val card = pageContent.contentCards[page]
            // A card clicked while it is off-center still receives the click and the screen-wide
            // scope. A non-null playing state is passed only when the card reports isPlaying.
            cloud9ContentCardLandscape(
                modifier =
                    Modifier
                        .padding(horizontal = spaceBetween.coerceAtLeast(0.dp))
                        .fillMaxWidth()
                        .height(itemHeight)
                        .noRippleClickable { card.onClick(scope) },
                soundImageState = SoundImageState(card.primaryImage, false),
                background = null,
                state = null,
                isSelected = false,
                playingState = if (card.isPlaying) ContentCardPlayingState(null) else null,
                title = card.title,
                subtitle = card.description,
                caption = card.theme,
                icon = null,
            )
        }
        // Declared after the pager inside the same box, so it is drawn on top of it. It is aligned
        // to the top, where the card row also starts.
        BorderBox(itemWidth, spaceBetween, itemHeight)
    }
}

/**
 * Draws one 8dp dot per page, filling the current page's dot white and the rest blueMid. The
 * padding is applied before clipping, so each dot stays 8dp and neighbors sit 16dp apart.
 */
@Composable
private fun HorizontalPagerIndicator(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    pageCount: Int,
) {
    Row(
        modifier = modifier.wrapContentHeight().fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
    ) {
        repeat(pageCount) { index ->
            val color =
                if (pagerState.currentPage == index) {
                    Color.White
                } else {
                    BrandPalette.blueMid
                }
            Box(
                modifier =
                    Modifier
                        .padding(horizontal = 8.dp)
                        .clip(CircleShape)
                        .background(color)
                        .size(8.dp),
            )
        }
    }
}

@Composable
private fun MomentContent(
    routinePage: LorviNiaRoutineContent,
    expandedScrollIndicator: Boolean,
    scope: CoroutineScope,
) {
    val pageStyle = if (expandedScrollIndicator) Cloud9Theme.typography.label else Cloud9Theme.typography.paragraphSmall
    // Remembered per routine page, so each vertical page keeps its own carousel position.
    val pagerState = rememberPagerState { routinePage.contentCards.size }
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 14.dp),
        horizontalAlignment = CenterHorizontally,
    ) {
        Text(
            text = routinePage.selectionText.resolve(),
            color = StatusPalette.success,
            style = pageStyle,
        )
        ContentCardsPager(
            pageContent = routinePage,
            pagerState = pagerState,
            scope = scope,
        )
        // Follows the carousel by reading the title of the card at currentPage. It is limited to
        // two lines only in compact mode.
        Text(
            text = routinePage.contentCards[pagerState.currentPage].title.resolve(),
            modifier = Modifier.padding(horizontal = 36.dp, vertical = 8.dp),
            color = StatusPalette.success,
            textAlign = TextAlign.Center,
            maxLines = if (expandedScrollIndicator) 2 else Int.MAX_VALUE,
            style = pageStyle,
        )
        HorizontalPagerIndicator(
            modifier = Modifier.padding(top = 16.dp),
            pagerState = pagerState,
            pageCount = routinePage.contentCards.size,
        )
    }
}

/**
 * The modifier argument is applied to the vertical pager, not to the outer constraint box.
 */
@Composable
fun RecommendedRoutinesScreen(
    modifier: Modifier = Modifier,
    state: RecommendedRoutinesState,
    onContinueClicked: () -> Unit,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Compact mode needs both dimensions below the limits. A 360x640dp screen qualifies, but a
        // 360x700dp screen does not.
        val isSmallScreen = maxWidth < 370.dp && maxHeight < 650.dp
        val pagerState = rememberPagerState { state.recommendedRoutinesPages.size }
        val scope = rememberCoroutineScope()
        // Holds a requested arrow scroll until the effect below has performed it.
        var scrollDirection by remember { mutableStateOf<ScrollDirection?>(null) }
        // The effect enters composition only while a direction is pending. Because it is keyed on
        // Unit, it runs once per entry. Resetting the direction to null afterwards removes the
        // effect, so the next arrow tap adds it again and starts a new run.
        scrollDirection?.let { direction ->
            LaunchedEffect(Unit) {
                scrollToDirection(pagerState, direction)
                // Runs only after the suspend animation has returned.
                scrollDirection = null
            }
        }

        VerticalPager(state = pagerState, modifier = modifier.fillMaxSize()) { recommendedRoutinesPage ->
            val routinePage = state.recommendedRoutinesPages[recommendedRoutinesPage]
            RoutineScreenContent(
                routinePage = routinePage,
                expandedScrollIndicator = isSmallScreen,
                scope = scope,
                onUpArrowClick = { scrollDirection = ScrollDirection.UP },
                onDownArrowClick = { scrollDirection = ScrollDirection.DOWN },
                onContinueButtonClick = onContinueClicked,
            )
        }
    }
}

/**
 * Stacks a top control, the weighted content and the bottom area inside the system bar insets.
 * Because TopOfPage takes all remaining height, the bottom area stays pinned to the bottom.
 */
@Composable
private fun RoutineScreenContent(
    routinePage: RoutinePage,
    expandedScrollIndicator: Boolean,
    scope: CoroutineScope,
    onUpArrowClick: () -> Unit,
    onDownArrowClick: () -> Unit,
    onContinueButtonClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        horizontalAlignment = CenterHorizontally) {
        // Unwind pages replace the up arrow with a back arrow that goes through the activity's
        // back dispatcher instead of the pager.
        if (routinePage is RoutinePage.Unwind) {
            // The dispatcher is null when no owner is provided; the back icon then does nothing
            // when tapped.
            val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
            Box(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                contentAlignment = Alignment.CenterStart,
            ) {
                LazyIcon(
                    source = ImageSource2.fromVector(Icons.AutoMirrored.Filled.ArrowBack, null),
                    modifier =
                        Modifier
                            .padding(top = 12.dp)
                            .noRippleClickable {
                                onBackPressedDispatcher?.onBackPressed()
                            },
                )
            }
        } else {
            // Compact mode gives this up arrow 2dp of bottom padding instead of 16dp.
            LazyIcon(
                source = ImageSource.fromResource(R.drawable.ic_premium_onboarding_arrow_up),
                modifier =
                    Modifier
                        .paddingIf(expandedScrollIndicator, 2.dp, 16.dp)
                        .noRippleClickable(onClick = onUpArrowClick),
            )
        }
        TopOfPage(
            modifier = Modifier.weight(1f),
            title = routinePage.pageTitle,
            image = routinePage.image,
            description = routinePage.description,
            routineContent = routinePage.routineContent,
            expandedScrollIndicator = expandedScrollIndicator,
            scope = scope,
        )
        BottomOfPage(
            content = routinePage.transitionText,
            scrollButtonExpanded = expandedScrollIndicator,
            onScrollButtonConfirm = onContinueButtonClick,
            onScrollButtonPressed = onDownArrowClick,
        )
    }
}

/**
 * The trailing weighted spacer takes any leftover height, so the content stays packed against the
 * top. In compact mode the description uses captionSmall instead of paragraph.
 */
@Composable
private fun TopOfPage(
    modifier: Modifier = Modifier,
    title: StringSource,
    image: ImageSource,
    description: StringSource,
    routineContent: LorviNiaRoutineContent,
    expandedScrollIndicator: Boolean,
    scope: CoroutineScope,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = CenterHorizontally,
        modifier = modifier.fillMaxWidth(),
    ) {
        Text(
            text = title.resolve(),
            style = Cloud9Theme.typography.headline,
        )
        LazyIcon(source = image)
        Text(
            text = description.resolve(),
            modifier = Modifier.fillMaxWidth().padding(22.dp),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            style = if (expandedScrollIndicator) Cloud9Theme.typography.captionSmall else Cloud9Theme.typography.paragraph,
        )
        MomentContent(routinePage = routineContent, expandedScrollIndicator = expandedScrollIndicator, scope = scope)
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Suspends until the page animation finishes. UP does nothing on the first page. DOWN requests
 * currentPage + 1 with no upper-bound check in this function.
 */
private suspend fun scrollToDirection(
    state: PagerState,
    direction: ScrollDirection,
) {
    when (direction) {
        ScrollDirection.UP ->
            if (state.currentPage > 0) {
                state.animateScrollToPage(state.currentPage - 1)
            }

        ScrollDirection.DOWN ->
            state.animateScrollToPage(state.currentPage + 1)
    }
}

/**
 * Only bottom padding is set. For example, a true condition with 4dp and 40dp adds 4dp at the
 * bottom and nothing elsewhere.
 */
private fun Modifier.paddingIf(
    condition: Boolean,
    truePadding: Dp,
    falsePadding: Dp,
): Modifier {
    return if (condition) {
        this.padding(bottom = truePadding)
    } else {
        this.padding(bottom = falsePadding)
    }
}
