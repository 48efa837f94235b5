/*
 * Zero-argument action that sets the view model's output destination to the lamp feature.
 */
package belrivel

import co.vallenor.rest.domain.device.state.DeviceFeature

internal class LampSelectionAction(
    private val viewModel: BelriVelViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.updateOutputDestinationFor(DeviceFeature.LAMP)
    }
}
