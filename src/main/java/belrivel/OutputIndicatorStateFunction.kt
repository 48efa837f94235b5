/*
 * Builds the output control indicator from combined device state, or returns null when no
 * headphones are known. A headphone state is used only when it is connected and outputs over
 * Bluetooth. That choice sets both the title text and the trailing settings icon, while the
 * leading output icon is always the same.
 */
package belrivel

import app.product.mapping.settingsIconResId
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.HeadphonesState
import com.lornerel.rest.R
import androidx.compose.ui.graphics.Color

internal class OutputIndicatorStateFunction(
    private val viewModel: BelriVelViewModel,
) : suspend (DeviceState.CombinedState) -> OutputControlIndicatorState? {

    override suspend fun invoke(
        combinedState: DeviceState.CombinedState,
    ): OutputControlIndicatorState? = combinedState
        .takeUnless { it.headphoneState?.knownDevices.isNullOrEmpty() }
        ?.let {
            // Headphones that are connected but not outputting over Bluetooth get the same title
            // and icon as when there are no headphones.
            val headphonesState = it.headphoneState?.takeIf {
                it.connectionState == HeadphonesState.ConnectionState.CONNECTED &&
                    it.isOutputOverBluetooth
            }
            OutputControlIndicatorState(
                icon = ImageSource2.fromResource(
                    resId = R.drawable.ic_output_selection,
                    contentDescription = StringSource.Companion.resource(resId = R.string.change_audio_output),
                    tint = Color.White,
                ),
                title = headphonesState?.let {
                    // The battery fraction becomes a whole percentage by truncation, so 0.876
                    // gives 87. If join yields null, the customer's official name is shown
                    // instead.
                    StringSource.Companion.join(
                        StringSource.Companion.fromNullable(headphonesState.selectedHeadphone?.name),
                        StringSource.Companion.literal(string = " - Battery "),
                        StringSource.Companion.resource(
                            resId = R.string.percentage_display,
                            (headphonesState.battery.percentDouble * 100).toInt(),
                        ),
                    ) ?: StringSource.Companion.literal(string = viewModel.customer.officialName)
                } ?: StringSource.Companion.literal(string = viewModel.customer.officialName),
                trailingImageSource = ImageSource2.fromResource(
                    resId = headphonesState?.let { R.drawable.ic_settings_whisper } ?: viewModel.customer.settingsIconResId,
                ),
            )
        }
}
