/*
 * Shows a bottom sheet that previews a color and sound on an IoT device and reports the preview's
 * progress. The companion's show functions dismiss any earlier sheet with the same tag and pack
 * the device, color and sound into the fragment's arguments. Those arguments provide the device
 * scope and the saved state for the scoped RoutinePreviewViewModel, which also receives the timing
 * constants. Once the view exists, the sheet sends replay taps to the view model. It observes the
 * view model's running flag and progress value to switch between the previewing and done layouts
 * and to move the progress bar.
 */
package com.lornerel.rest.feature.routinePreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import co.vallenor.widgets.bottomSheet.HBBottomSheetDialogFragment
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.invisible
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.base.extensions.visible
import com.lornerel.rest.databinding.BottomSheetPreviewBinding
import com.lornerel.rest.feature.routinePreview.viewModel.RoutinePreviewViewModel
import com.lornerel.rest.ioTDeviceScope
import com.lornerel.rest.util.UIUtils
import com.lornerel.rest.util.asSafeLiveData
import org.koin.core.parameter.parametersOf

class BottomSheetPreviewRoutine : HBBottomSheetDialogFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView, because the fragment can
     * outlive its view.
     */
    private var _binding: BottomSheetPreviewBinding? = null

    /**
     * Lazy, so the arguments are read only on first use, after show has set them.
     */
    internal val iotDeviceScope: IoTDeviceScope by lazy { arguments.ioTDeviceScope(ARG_IOT_DEVICE) }

    /**
     * The view model gets the arguments bundle as its state, plus the color and sound key names
     * and the preview length and tick. It can therefore read the values stored under those keys.
     */
    private val viewModel: RoutinePreviewViewModel by scopedViewModel(
        { iotDeviceScope },
        state = { requireArguments() },
        parameters = { parametersOf(ARG_COLOR, ARG_SOUND, previewLengthMillis, previewTickMillis) })

    /**
     * Throws if used before onCreateView or after onDestroyView, instead of touching a stale view.
     */
    private val binding get() = requireNotNull(_binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleTextView.invisible()

        // Reading viewModel here creates it, so the device must already be in the arguments.
        binding.previewingTextView.text =
            getString(R.string.previewing_on, viewModel.device.product.officialName)

        // The bar's maximum is the tick count built from the same constants that are passed to the
        // view model.
        binding.previewProgressBar.max = totalTickValues

        binding.playAgainSubscriberView.setOnClickListener {
            viewModel.startPreview()
        }

        binding.closeButton.setOnClickListener {
            dismiss()
        }

        setupObservers()
    }

    private fun setupObservers() {
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
        // callbacks never reach a nulled binding.
        viewModel.progressRunning.asSafeLiveData().observe(viewLifecycleOwner, ::updatePreviewState)
        viewModel.progressUpdate.asSafeLiveData().observe(viewLifecycleOwner, ::updateProgress)
    }

    private fun updatePreviewState(isPreviewing: Boolean) {
        if (isPreviewing) {
            binding.donePreviewingGroup.invisible()
            binding.currentlyPreviewingGroup.visible()

            // button view
            binding.playAgainSubscriberView.invisible()

            // animation view
            binding.playingAnimation.visible()
        } else {
            binding.donePreviewingGroup.visible()
            binding.currentlyPreviewingGroup.invisible()
            binding.playAgainSubscriberView.visible()

            binding.playingAnimation.invisible()
            binding.previewingTextView.invisible()
        }
    }

    private fun updateProgress(currentProgress: Int) {
        binding.previewProgressBar.progress = currentProgress
    }

    companion object {

        private const val previewTickMillis = 50L
        private const val previewLengthMillis = 60000L
        /**
         * 60000 / 50 = 1200 ticks for a one-minute preview, so the progress bar gets a maximum of
         * 1200.
         */
        private const val totalTickValues = (previewLengthMillis / previewTickMillis).toInt()

        private const val ARG_IOT_DEVICE = "BottomSheetPreviewRoutine.arg.iotDevice"
        private const val ARG_COLOR = "BottomSheetPreviewRoutine.arg.color"
        private const val ARG_SOUND = "BottomSheetPreviewRoutine.arg.sound"

        private const val TAG = "BottomSheetPreviewRoutine"

        fun show(
            fragmentManager: FragmentManager,
            ioTDevice: IoTDevice,
            color: ContentItem?,
            sound: ContentItem?
        ): BottomSheetPreviewRoutine {
            // Uses the same TAG as the show call below, so only one preview sheet is handled at a
            // time.
            UIUtils.dismissAnyPrev(fragmentManager, TAG)
            return BottomSheetPreviewRoutine()
                .apply {
                    // bundleOf accepts null values but throws for unsupported types, so the
                    // device, color and sound must be Parcelable or Serializable.
                    arguments = bundleOf(
                        ARG_IOT_DEVICE to ioTDevice,
                        ARG_COLOR to color,
                        ARG_SOUND to sound
                    )
                }.also { it.show(fragmentManager, TAG) }
        }

        /**
         * Matches the overload above, but takes Color and Sound values and stores them under the
         * same keys.
         */
        fun show(
            fragmentManager: FragmentManager,
            ioTDevice: IoTDevice,
            color: Color?,
            sound: Sound?
        ): BottomSheetPreviewRoutine {
            UIUtils.dismissAnyPrev(fragmentManager, TAG)
            return BottomSheetPreviewRoutine()
                .apply {
                    arguments = bundleOf(
                        ARG_IOT_DEVICE to ioTDevice,
                        ARG_COLOR to color,
                        ARG_SOUND to sound
                    )
                }.also { it.show(fragmentManager, TAG) }
        }
    }
}
