/*
 * Holds fixed composable lambdas as properties of a single object, so each lambda is created once.
 * Two of them fill the space with Colors.colorOutline and centre a 400.dp-high PickerTop for
 * ContentIntensity.SLEEP_SOUNDS. They differ only in image, clip shape and foreground darkness.
 * The third is an empty row slot.
 */
package picker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.R
import app.content.usecase.ContentIntensity
import app.theme.Colors
import app.ui5.ImageSource

object PickerTopSingletons {

    /**
     * Invoking this lambda adds nothing to the row.
     */
    val topBarContent: @Composable RowScope.() -> Unit =
        {

        }

    /**
     * Uses a rectangular clip, a dark foreground and the sleep-sounds image.
     */
    val melviLorContent: @Composable () -> Unit =
        {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Colors.colorOutline),
                contentAlignment = Alignment.Center
            ) {
                // Both the Box and PickerTop use Colors.colorOutline, so the space above and below
                // the 400.dp band matches the picker's background.
                PickerTop(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(400.dp),
                    name = ContentIntensity.SLEEP_SOUNDS,
                    background = Colors.colorOutline,
                    image = ImageSource.factory.fromResource(R.drawable.img_sleep_sounds),
                    shape = RectangleShape,
                    darkForeground = true
                )
            }

        }
    /**
     * Same layout as melviLorContent, but clipped by CircleShape with its default ratios and
     * drawn with a light foreground.
     */
    val circleItemContent: @Composable () -> Unit =
        {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Colors.colorOutline),
                contentAlignment = Alignment.Center
            ) {
                // At a 400.dp height, CircleShape's default ratios give an oval 568.8.dp tall. Its
                // top sits 168.8.dp above the shape, and it is 1.76 times the full width.
                PickerTop(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(400.dp),
                    name = ContentIntensity.SLEEP_SOUNDS,
                    background = Colors.colorOutline,
                    image = ImageSource.factory.fromResource(R.drawable.block_sound_1),
                    shape = CircleShape(),
                    darkForeground = false
                )
            }
        }


}
