/*
 * Shows a picker screen for one quiz step and reports the user's choice back through
 * setStepResult. The step is read lazily from the fragment arguments, and the device, view model
 * scope and picker type all derive from it. The Compose UI renders the view model's items and
 * selection, and every exit path stops playing content before leaving.
 */
package com.lornerel.rest.feature.onboarding.view

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import ui.player.BaseFragment
import com.lornerel.rest.feature.onboarding.viewModel.RestoreLegacyPickerViewModel
import com.lornerel.rest.feature.quiz.PickerResult
import com.lornerel.rest.feature.quiz.PickerStep
import com.lornerel.rest.feature.quiz.setStepResult
import com.lornerel.rest.domain.usecase.content.PickerType
import app.routine4.IoTDevice
import app.di2.toIoTDeviceScope
import org.koin.core.parameter.parametersOf
import picker.PickerScreen
import app.composables2.HatchAppRoot
import com.lornerel.rest.base.extensions.scopedViewModel

class RestoreLegacyPickerFragment : BaseFragment() {

    companion object {

        private const val STEP_ARGS = "RestoreLegacyPickerFragment.STEP_ARGS"

        /**
         * This is the only shown way to set the step argument; a fragment created without it
         * throws when step is first read.
         */
        fun newInstance(step: PickerStep) = RestoreLegacyPickerFragment().apply {
            arguments = bundleOf(STEP_ARGS to step)
        }
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Lazy, so the arguments are read once, on first use after attachment, rather than at
     * construction.
     */
    private val step: PickerStep by lazy {
        // The typed getParcelable overload exists only from API 33 on
        val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(STEP_ARGS, PickerStep::class.java)
        } else {
            arguments?.getParcelable(STEP_ARGS)
        }
        requireNotNull(parcelable) { "missing arg with key: $STEP_ARGS" } as PickerStep
    }
    private val device: IoTDevice
        get() = step.params.ioTDevice
    /**
     * Computed once, so every view model lookup resolves against the same device scope.
     */
    private val navigator by lazy { device.toIoTDeviceScope() }
    private val pickerType: PickerType
        get() = step.params.pickerType

    /**
     * The view model is resolved in the device's scope and takes the step's picker type as a
     * construction parameter.
     */
    private val viewModel: RestoreLegacyPickerViewModel by scopedViewModel(
        scope = { navigator },
        parameters = { parametersOf(pickerType) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops content with the back flag set, then disables itself before re-dispatching back to
        // the activity. If it stayed enabled, the dispatcher would route that back press to this
        // callback again and it would never reach the default handling.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.stopPlayingContent(onBackPressed = true)
                onBackPressedCallback.isEnabled = false
                requireActivity().onBackPressed()
            }
        }
        // Tied to this fragment's lifecycle, so the callback only intercepts back while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                HatchAppRoot {
                    // Shows an empty list until the items flow first emits.
                    val items by viewModel.items.collectAsState(initial = emptyList())
                    val selectedItem by viewModel.selectedItem.collectAsState()
                    // Both buttons stop playback before reporting. Back reports Skip, and Continue
                    // reports the view model's selectedOrInitialId, so a result is sent even if
                    // the user never tapped an item. Tapping an item only updates the selection in
                    // the view model.
                    PickerScreen(
                        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                        shape = RectangleShape,
                        pickerType = pickerType,
                        options = items,
                        selectedOption = selectedItem,
                        onBackClick = {
                            viewModel.stopPlayingContent()
                            setStepResult(step, PickerResult.Skip)
                        },
                        onContinue = {
                            viewModel.stopPlayingContent()
                            setStepResult(step, PickerResult.SelectedContent(id = viewModel.selectedOrInitialId))
                        },
                        onItemSelected = { item ->
                            viewModel.selectItem(item.id)
                        },
                    )
                }
            }
        }
    }
}
