/*
 * Shows a low-battery banner that slides in vertically when visible becomes true and out when it
 * turns false. The banner is a shaded, rounded row with a rose battery indicator followed by white
 * message text. Progress defaults to 0.3f and the text defaults to a string resource, so callers
 * may pass only visible.
 */
package composables.banner

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.animation.slideInVertically
import app.animation.slideOutVertically
import app.composables2.BatteryIndicator
import app.theme.DangerPalette
import app.theme.TextStyles
import app.theme.colorShade
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R

@Composable
fun BatteryBanner(
    visible: Boolean,
    text: StringSource = StringSource.fromResource(R.string.low_battery_time_to_recharge),
    progress: Float = 0.3f,
) {
    // The content stays composed while the exit slide still runs after visible turns false.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(),
        exit = slideOutVertically(),
    ) {
        // White becomes the default content colour, so the text below is white unless its style
        // sets its own colour.
        CompositionLocalProvider(LocalContentColor provides Color.White) {
            // Modifier order matters here: the outer 10dp vertical padding sits outside the clip
            // and background as spacing, while the inner padding insets the content inside the
            // rounded shaded box.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(colorShade)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The rose colour is scoped to the indicator alone, so the text outside this
                // provider keeps the white set above.
                CompositionLocalProvider(
                    LocalContentColor provides DangerPalette.rose,
                ) {
                    BatteryIndicator(progress)
                }
                // The 12dp start padding separates the message from the indicator, and the
                // StringSource is resolved to a string here.
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = text.buildString(),
                    style = TextStyles.chipStyle
                )
            }
        }
    }
}
