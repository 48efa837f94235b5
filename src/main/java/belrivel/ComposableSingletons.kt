/*
 * Holds fixed composable lambdas: one shows a localized listening-on label followed by a colon,
 * the other builds an OutputControlActionSheet from hard-coded options. The sheet gets true and an
 * empty callback, then a connected Restore option, then a list with a connected Whisper option and
 * a disabled Whisper option titled with the disconnected string. Each battery text is formatted
 * from the same percentage as its level, so 50 pairs with 0.5f and 33 with 0.33f.
 */
package belrivel

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * Because this is an object, each lambda is created once and shared by every caller.
 */
object ComposableSingletons {

    /**
     * Emits two separate Text nodes, so the enclosing composable decides how the label and colon
     * are laid out.
     */
    val listeningOnContent: @Composable () -> Unit = {
        Text(stringResource(R.string.listening_on))
        Text(":")
    }

    // Sample sheet with one connected output and one disconnected option.
    val actionSheetContent: @Composable () -> Unit = {
        OutputControlActionSheet(
            true,
            {},
            OutputOption.ConnectedOption(
                title = StringSource.literal("Restore"),
                icon = ImageSource2.factory.fromResource(R.drawable.ic_settings_restore),
                batteryIconText = StringSource.resource(
                    R.string.percentage_display, 50
                ),
                0.5f
            ),
            listOf(
                OutputOption.ConnectedOption(
                    title = StringSource.literal("Whisper"),
                    icon = ImageSource2.factory
                        .fromResource(R.drawable.ic_settings_whisper),
                    batteryIconText = StringSource.resource(
                        R.string.percentage_display, 33
                    ),
                    batteryLevel = 0.33f
                ),
                OutputOption.DisabledOption(
                    title = StringSource.literal("Whisper"),
                    icon = ImageSource2.factory
                        .fromResource(R.drawable.ic_settings_whisper),
                    stateTitle = StringSource.resource(
                        R.string.disconnected
                    )
                )
            )
        )
    }
}
