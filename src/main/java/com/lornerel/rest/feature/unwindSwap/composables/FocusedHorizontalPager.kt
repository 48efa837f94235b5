/*
 * Shows unwind cards in a horizontal pager where the neighbouring pages peek in at the sides, with
 * a fixed rounded border over the centre slot and dots underneath. The pager starts on the first
 * active page. It calls a page's onSelected when that page becomes current while still inactive,
 * and it scrolls to setPageIndex whenever that value changes. PagerContent works out the page
 * height from the available width and draws each page through HorizontalPageContent. PageIndicator
 * reads the same PagerState, so the dots follow every swipe.
 */
package com.lornerel.rest.feature.unwindSwap.composables

import android.annotation.SuppressLint
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cards.UnwindCard
import com.lornerel.rest.composables.PagerDots
import com.lornerel.rest.feature.unwindSwap.viewModel.MyUnwindsAction
import com.lornerel.rest.feature.unwindSwap.viewModel.UnwindPage
import theme.AppColors

@Composable
fun FocusedHorizontalPager(
    pages: List<UnwindPage>,
    setPageIndex: Int?,
    onAction: (MyUnwindsAction) -> Unit
) {
    // indexOfFirst gives -1 when no page is active, and this maps it to page 0. An empty list also
    // starts at 0, with zero pages.
    val initialIndex = pages
        .indexOfFirst { it.isActive }
        .coerceAtLeast(0)

    // The remembered state reads initialPage only when it is first created. Later changes to which
    // page is active do not move the pager; only setPageIndex does.
    val pagerState = rememberPagerState(
        initialPage = initialIndex,
        pageCount = { pages.size }
    )

    // Notify a page when it becomes the current one and isn't active yet
    LaunchedEffect(pagerState.currentPage) {
        // getOrNull returns null when currentPage is past the end of a shorter list, so the
        // callback is skipped instead of throwing.
        val newActive = pages.getOrNull(pagerState.currentPage)
        if (newActive != null && !newActive.isActive) {
            newActive.onSelected.invoke()
        }
    }

    // This effect is keyed on setPageIndex, so asking for the same index twice in a row does not
    // scroll again, even if the user has swiped away in between.
    LaunchedEffect(setPageIndex) {
        if (setPageIndex != null && setPageIndex != pagerState.currentPage) {
            pagerState.animateScrollToPage(
                setPageIndex,
                animationSpec = tween(durationMillis = 100)
            )
        }
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PagerContent(
            pages = pages.map { it.content },
            pagerState = pagerState,
            onAction = onAction
        )
        PageIndicator(
            pages = pages,
            pagerState = pagerState
        )
    }
}

@Composable
private fun PageIndicator(
    pages: List<UnwindPage>,
    pagerState: PagerState
) {
    // The inner Box centres the dots across the full width.
    Box(Modifier.padding(top = 16.dp).fillMaxWidth()) {
        Box(modifier = Modifier.align(Alignment.Center)) {
            PagerDots(
                pageCount = pages.size,
                currentPage = pagerState.currentPage,
                vertPadding = 7.dp,
                horizPadding = 7.dp,
                dotColor = Color.k(),
                activeDotColor = AppColors.accent
            )
        }
    }
}

@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
private fun PagerContent(
    pages: List<UnwindCard<MyUnwindsAction>>,
    pagerState: PagerState,
    onAction: (MyUnwindsAction) -> Unit
) = BoxWithConstraints(
    modifier = Modifier
        .padding(top = 16.dp)
        .fillMaxWidth()
) {
    val peek = 64.dp
    val pageSpacing = 8.dp
    // Worked example with maxWidth 360dp: 360 - 128 - 16 = 216, and 216 / 0.85 ≈ 254dp of page
    // height.
    val nextItemPercentage = 0.85f

    // Page height derived from the width left after both peeks and spacings
    val contentHeight =
        (maxWidth - peek.times(2) - pageSpacing.times(2)) / nextItemPercentage

    // A new HorizontalPageContent is built for each page. The dp values are passed as plain floats
    // and turned back into dp there.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .height(contentHeight)
            .fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = peek),
    ) { pageIndex -> HorizontalPageContent(pages, pageSpacing.value, contentHeight.value, onAction).drawPage(this, pageIndex) }

    // BorderBox is drawn after the pager in the same box, so it sits on top. Its inset of peek +
    // spacing (72dp) matches the edges of the centred card.
    BorderBox(
        peek.value,
        pageSpacing.value,
        contentHeight.value
    )
}

@Composable
private fun BorderBox(
    peek: Float,
    spacing: Float,
    pagerHeight: Float
) {
    Box(
        modifier = Modifier
            .padding(horizontal = (peek + spacing).dp)
            .height(pagerHeight.dp)
            .fillMaxWidth()
            .border(
                width = 2.dp,
                color = Color.k(),
                shape = RoundedCornerShape(24.dp),
            )
    )
}
