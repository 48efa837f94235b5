/*
 * Shows a three-page, swipeable restore tutorial. RestoreV4Tutorial places an empty transparent
 * top bar, a horizontal pager and a dot indicator inside a full-screen themed surface. Each page
 * index goes to pagerContent, which picks a TutorialTab and shows its animation, title and
 * numbered instructions in a scrolling column. The pager state links the pager to the dots, so its
 * page count and the indicator's count must stay equal.
 */
package app.tutorial.restore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.image.LazyImage
import app.pagerdots.PagerDotsIndicator
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.TextStyles
import app.theme.paragraph
import app.theme.title
import app.ui5.StringSource
import app.ui5.buildString

@Composable
fun RestoreV4Tutorial() {
    // The page count of 3 matches the indicator's count and the when in pagerContent. Changing one
    // without the others leaves pages with no dot, or dots with no page.
    val pagerState = rememberPagerState(pageCount = { 3 })

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Cloud9Theme.colors.background,
        contentColor = Cloud9Theme.colors.onBackground,
    ) {
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            tutorialTopAppBar()
            // weight(1f) gives the pager all the height left after the top bar, spacers and dots,
            // so the dots stay at the bottom of the screen.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) { page ->
                pagerContent(page)
            }
            Spacer(modifier = Modifier.height(16.dp))
            // currentPage changes as the user swipes, so the highlighted dot follows the visible
            // page; blueMid marks the active dot and blueSky the rest.
            PagerDotsIndicator(
                count = 3,
                selectedIndex = pagerState.currentPage,
                dotSize = 8.dp,
                dotSpacing = 14.dp,
                activeColor = Cloud9Theme.colors.blueMid,
                inactiveColor = Cloud9Theme.colors.blueSky,
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun tutorialTopAppBar() {
    // Empty title and navigation lambdas, a transparent background and zero elevation make the bar
    // take up top space without showing anything.
    Cloud9TopAppBar(
        title = {},
        navigationIcon = {},
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
    )
}

@Composable
private fun pagerContent(page: Int) {
    // Each page scrolls on its own, so a long list of instructions stays reachable on a short
    // screen.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Any index other than 0 or 1, for example 2, falls through to VolumeBrightnessTab. The
        // tab object is built again on each recomposition of this page.
        val tab = when (page) {
            0 -> TutorialTab.RestTab()
            1 -> TutorialTab.RiseTab()
            else -> TutorialTab.VolumeBrightnessTab()
        }
        LazyImage(
            source = tab.animation,
            contentDescription = null,
            modifier = Modifier.wrapContentSize(),
        )
        Text(
            text = tab.title.buildString(),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.title
        )

        // Each instruction gets one row followed by a 16dp gap, the last one included. An empty
        // list shows only the animation and the title.
        tab.instructions.forEachIndexed { index, instruction ->
            tutorialTabInstruction(index, instruction)
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun tutorialTabInstruction(index: Int, instruction: StringSource) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp)
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This is a 40dp circular badge holding the step number. The background is already drawn
        // in CircleShape, so the clip only affects what is drawn inside it.
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(BrandPalette.blueMid, CircleShape)
                .clip(CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Steps are shown 1-based
            Text(
                text = (index + 1).toString(),
                modifier = Modifier.wrapContentSize(),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = TextStyles.labelStyle
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
        // The instruction text takes the row width left after the badge and the 16dp spacer, and
        // wraps onto as many lines as it needs.
        Text(
            text = instruction.buildString(),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.CenterVertically),
            textAlign = TextAlign.Start,
            style = Cloud9Theme.typography.paragraph
        )
    }
}
