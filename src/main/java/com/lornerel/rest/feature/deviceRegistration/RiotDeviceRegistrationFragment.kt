/*
 * Builds a Compose slide-paging registration screen for a BLE device and keeps a view model
 * informed of which step is showing. The view model is created with `product` from the base
 * fragment, so `product` must be available before `viewModel` is first touched in `onCreateView`.
 * `onAttach` reports `visible = false` to the host, then `onCreateView` tracks the first step and
 * composes a pager that shows the view model's countdown and reports each later step back through
 * `trackStep`.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import ble.BleDevice
import app.ui5.setContentWithLifecycle
import app.composables2.HatchAppRoot
import app.deviceregistration.RiotSlideShowViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.registration.RiotRegistrationSlidePaging
import app.registration.SleepStep
import app.ui3.VisibilityListener

class RiotDeviceRegistrationFragment : AbstractDeviceRegistrationFragment() {

    /**
     * Koin creates this lazily on first access, passing `product` as its parameter.
     */
    private val viewModel: RiotSlideShowViewModel by viewModel { parametersOf(product) }

    companion object {

        fun newInstance(bleDevice: BleDevice): AbstractDeviceRegistrationFragment {
            return RiotDeviceRegistrationFragment().withBleDevice(bleDevice)
        }
    }

    override fun onAttach(context: Context) {
        // The safe cast makes hosts that don't implement `VisibilityListener` a no-op rather than
        // a crash.
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(visible = false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Tracks the starting step before composition, so it is recorded even if the pager never
        // reports it; a recreated view records it again.
        SleepStep.SleepMadeSimple.apply(viewModel::trackStep)

        return ComposeView(inflater.context).apply {

            setContentWithLifecycle(viewLifecycleOwner) {

                HatchAppRoot {

                    // Collecting as state recomposes the pager whenever `minutesRemaining` emits.
                    val minutesRemaining by viewModel.minutesRemaining.collectAsState()

                    // `initialStep` is the same step tracked above, so the shown step and the
                    // tracked step agree.
                    RiotRegistrationSlidePaging(
                        totalTime = viewModel.totalMinutes,
                        remainingTime = minutesRemaining,
                        product = product,
                        initialStep = SleepStep.SleepMadeSimple
                    ) { sleepStep ->
                        viewModel.trackStep(sleepStep)
                    }
                }
            }
        }
    }
}
