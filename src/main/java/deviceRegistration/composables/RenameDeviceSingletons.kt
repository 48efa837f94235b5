/*
 * Holds composable lambdas as fields of one object, so each lambda is built once and the same
 * instance is reused wherever it is passed. Each field only forwards to a render function on a
 * nested object. One field draws an info-card icon inside a Row. The other three draw
 * RenameDeviceScreen with a fixed RenameDeviceState and empty callbacks, and those states differ
 * only in deviceType and isSaving.
 */
package deviceRegistration.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R

internal object RenameDeviceSingletons {

    /**
     * The RowScope receiver is required because the icon calls align, which is only available
     * inside a Row; with brings the nested object's extension function into scope.
     */
    val infoCardLambda: @Composable RowScope.() -> Unit = {
        with(RenameInfoCardLambda) { renderInfoCard() }
    }

    val screenLambda2: @Composable () -> Unit = {
        RenameScreenLambda2.render()
    }

    val screenLambda3: @Composable () -> Unit = {
        RenameScreenLambda3.render()
    }

    val screenLambda4: @Composable () -> Unit = {
        RenameScreenLambda4.render()
    }

    object RenameInfoCardLambda {
        @Composable
        fun RowScope.renderInfoCard() {
            // The icon is decorative because it has no content description. It is sized to its
            // drawable, pinned to the top of the row and shifted 4 dp down from that edge.
            Image(
                painter = painterResource(R.drawable.ic_notification),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.Top)
                    .padding(top = 4.dp)
            )
        }
    }

    object RenameScreenLambda2 {
        @Composable
        fun render() {
            // The name is empty and isSaving is false. Both callbacks are empty, so typing or
            // submitting never changes this state.
            RenameDeviceScreen(
                state = RenameDeviceState(
                    deviceName = "",
                    deviceType = "Rest+",
                    deviceNamePlaceholder = "My Restore",
                    isSaving = false
                ),
                onDeviceNameChange = { },
                onSubmitDeviceNameClicked = { }
            )
        }
    }

    object RenameScreenLambda3 {
        @Composable
        fun render() {
            // This is identical to screenLambda2 except for deviceType, so the two can be compared
            // with only the device type changed.
            RenameDeviceScreen(
                state = RenameDeviceState(
                    deviceName = "",
                    deviceType = "Restore",
                    deviceNamePlaceholder = "My Restore",
                    isSaving = false
                ),
                onDeviceNameChange = { },
                onSubmitDeviceNameClicked = { }
            )
        }
    }

    object RenameScreenLambda4 {
        @Composable
        fun render() {
            // This matches screenLambda3 but with isSaving set to true, which shows the screen
            // while a save is in progress.
            RenameDeviceScreen(
                state = RenameDeviceState(
                    deviceName = "",
                    deviceType = "Restore",
                    deviceNamePlaceholder = "My Restore",
                    isSaving = true
                ),
                onDeviceNameChange = { },
                onSubmitDeviceNameClicked = { }
            )
        }
    }
}
