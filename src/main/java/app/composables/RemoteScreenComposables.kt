/*
 * Provides the header image and a content block for the remote screen. Both are meant to be
 * dropped into composable slots of the matching shape.
 */
package app.composables

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.image.LazyImage
import app.ui5.LazyImageSource.Companion.asLazyImageSource
import com.lornerel.rest.R

object RemoteScreenComposables {
    /**
     * The image's height is set to maxWidth from BoxWithConstraintsScope, which makes it square
     * with the space available. For example, 360dp of width gives a 360dp-tall image, cropped
     * around its centre.
     */
    @Suppress("ktlint:standard:property-naming")
    val boxLambda: @Composable BoxWithConstraintsScope.() -> Unit = {
        LazyImage(
            modifier = Modifier.height(maxWidth).fillMaxWidth(),
            contentDescription = null,
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop,
            imageSource = R.drawable.img_headphones_b.asLazyImageSource(),
        )
    }

    /**
     * Every callback passed in here is a no-op, so KidRemoteScreen draws normally but taps, events
     * and time selections have no effect.
     */
    @Suppress("ktlint:standard:property-naming")
    val contentLambda: @Composable () -> Unit = {
        KidRemoteScreen(
            onNavigate = { _, _, _ -> },
            onRoutineClick = {},
            onScheduleClick = {},
            onScheduleLongClick = {},
            onAddRoutineClick = {},
            onEvent = {},
            onTimeSelected = {},
        )
    }
}
