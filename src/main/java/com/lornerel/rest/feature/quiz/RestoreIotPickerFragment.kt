/*
 * Shows a Compose picker for choosing content for an IoT device, then reports either Skip or a
 * selected item id through setStepResult. The PickerStep in the arguments supplies the device,
 * which is turned into a DI scope, and the picker type, which is passed to the PickerViewModel
 * resolved in that scope. The view model exposes the items, the current selection and a color as
 * flows that the screen collects. Whenever the item list changes, the first item is selected. The
 * back button, continue and system back all call stopPlayingContent before leaving.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.composables2.HatchAppRoot
import app.ui5.setContentWithLifecycle
import com.lornerel.rest.domain.usecase.content.PickerType
import app.routine4.IoTDevice
import app.di2.toIoTDeviceScope
import app.quiz.PickerViewModel
import com.lornerel.rest.base.extensions.scopedViewModel
import org.koin.core.parameter.parametersOf
import picker.CircleShape
import picker.PickerScreen

class RestoreIotPickerFragment : Fragment() {

    /**
     * Lazy and fail-fast, like the other step fragments: a missing step throws with the key in the
     * message.
     */
    private val step by lazy {
        val value = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(ARGUMENT_STEP_ARGS, PickerStep::class.java)
        } else {
            arguments?.getParcelable<PickerStep>(ARGUMENT_STEP_ARGS)
        }
        requireNotNull(value) { "missing arg with key: $ARGUMENT_STEP_ARGS" }
    }

    private fun getIoTDevice(): IoTDevice {
        return step.params.ioTDevice
    }

    private fun getPickerType(): PickerType {
        return step.params.pickerType
    }

    /**
     * Created once, on first access from the view model delegate, from the step's device.
     */
    private val deviceScope by lazy {
        getIoTDevice().toIoTDeviceScope()
    }

    /**
     * Resolved inside the device scope, with the picker type passed through Koin's parametersOf.
     */
    private val viewModel: PickerViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(getPickerType()) },
    )

    /**
     * lateinit because the callback has to reach itself in order to disable; it is assigned in
     * onCreate before being registered.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stops playback, then disables itself so the activity handles the back press
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Called with true here, unlike the on-screen buttons, which use the default
                // argument.
                viewModel.stopPlayingContent(true)
                // Disabling before re-dispatching stops onBackPressed from calling this same
                // callback again in a loop.
                onBackPressedCallback.isEnabled = false

                requireActivity().onBackPressed()
            }
        }

        // Registered with the fragment as lifecycle owner, so the dispatcher drops it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        setContentWithLifecycle(viewLifecycleOwner) {
            HatchAppRoot {
                // Starts as an empty list until the items flow emits.
                val pickerItems by viewModel.items.collectAsState(listOf())
                val selectedItem by viewModel.selectedItem.collectAsState()
                val label by viewModel.backgroundTextColor.collectAsState()

                // Runs again each time the list changes and overrides any earlier selection. For
                // example, items [a, b, c] select a, while an empty list leaves the selection
                // unchanged.
                LaunchedEffect(pickerItems) {
                    if (pickerItems.isNotEmpty()) {
                        viewModel.selectItem(pickerItems.first().id)
                    }
                }

                // On-screen back reports Skip rather than popping the fragment, so it does not go
                // through onBackPressedCallback.
                PickerScreen(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                    color = label,
                    shape = CircleShape(),
                    pickerType = getPickerType(),
                    options = pickerItems,
                    selectedOption = selectedItem,
                    onBackClick = {
                        viewModel.stopPlayingContent()
                        setStepResult(step, PickerResult.Skip)
                    },
                    onContinue = {
                        viewModel.stopPlayingContent()
                        setStepResult(
                            step,
                            PickerResult.SelectedContent(viewModel.selectedItemIdOrDefault)
                        )
                    },
                    onItemSelected = {
                        viewModel.selectItem(it.id)
                    },
                )
            }
        }
    }

    companion object {
        private const val ARGUMENT_STEP_ARGS = "RestoreIotPickerFragment.STEP_ARGS"

        /**
         * Stores the step under ARGUMENT_STEP_ARGS, the key the lazy step property requires.
         */
        fun newInstance(step: PickerStep) = RestoreIotPickerFragment().apply {
            arguments = bundleOf(
                ARGUMENT_STEP_ARGS to step
            )
        }
    }
}
