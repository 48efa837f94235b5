/*
 * Shows a list of images as a horizontally swiped carousel. PhotoCarouselSection builds a pager
 * with one page per image, and ImageCard draws each page as a fixed-height, full-width image with
 * rounded corners.
 */
package app.contentlibrary

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui5.ImageSource2

@Composable
fun ImageCard(painterSource: ImageSource2) {
    Box(
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the 180 dp tall, full-width area and cuts off whatever overflows; the clip
        // then rounds the corners by 8 dp.
        LazyImage(
            source = painterSource,
            contentDescription = null,
            modifier = Modifier
                .height(180.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp)), contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun PhotoCarouselSection(photoUrls : List<ImageSource2>){
    // The page count is read through a lambda, so it follows the list's current size; an empty
    // list gives no pages.
    val pagerState = rememberPagerState(pageCount = { photoUrls.size })
    // Each page is inset by 16 dp of content padding, and neighbouring pages sit 10 dp apart.
    HorizontalPager(
        state = pagerState,
        contentPadding = PaddingValues(16.dp),
        pageSpacing = 10.dp
    ) { page ->
        ImageCard(photoUrls[page])
    }
}
