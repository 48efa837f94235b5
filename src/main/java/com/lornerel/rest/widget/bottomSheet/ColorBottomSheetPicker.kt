/*
 * Shows a three-column grid of colour entries for one IoT device and lets the user pick a colour.
 * The current choice lives in ColorPickerViewModel, which is scoped to the device and built from
 * this sheet's arguments. Tapping a normal colour only updates that choice. Tapping the custom
 * entry opens ColorWheelBottomSheetPicker with the same REQUEST_KEY and closes this sheet. The
 * set-colour button posts the chosen ContentItem under COLOR_KEY, and the grid is refilled from
 * viewModel.colors whenever it emits.
 */
package com.lornerel.rest.widget.bottomSheet

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.android.utils.extensions.argParcelable
import co.vallenor.widgets.adapter.ListEntryAdapter
import co.vallenor.widgets.bottomSheet.ListBottomSheetPicker
import co.vallenor.widgets.recyclerView.SpaceItemDecoration
import com.google.android.material.button.MaterialButton
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.ioTDeviceScope
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.widget.adapter.viewHolder.factory
import com.lornerel.rest.widget.bottomSheet.viewModel.ColorPickerViewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class ColorBottomSheetPicker : ListBottomSheetPicker() {

    companion object {

        private const val TAG = "ColorBottomSheetPicker"

        const val REQUEST_KEY = "$TAG.request_key"
        const val COLOR_KEY = "$TAG.request_key_color"

        // arguments
        private const val ARG_IOT_DEVICE = "$TAG.arg.iotDevice"
        private const val ARG_SELECTED_CONTENT_ITEM = "$TAG.arg.selected_content_item"

        private const val SPAN_COUNT = 3

        fun show(
            fragmentManager: FragmentManager,
            ioTDevice: IoTDevice,
            selectedContentItem: ContentItem? = null
        ) =
            ColorBottomSheetPicker().apply {
                // The selected item may be null, and it is then stored in the bundle as a null
                // value.
                arguments = bundleOf(
                    ARG_IOT_DEVICE to ioTDevice,
                    ARG_SELECTED_CONTENT_ITEM to selectedContentItem
                )
            }.also {
                it.show(fragmentManager, TAG)
            }
    }

    /**
     * The scope is built lazily on first use, by which point the arguments set in show are in
     * place.
     */
    private val iotDeviceScope: IoTDeviceScope by lazy { ioTDeviceScope(arguments, ARG_IOT_DEVICE) }

    /**
     * The view model gets the whole argument bundle as state and the key string
     * ARG_SELECTED_CONTENT_ITEM as its parameter.
     */
    private val viewModel: ColorPickerViewModel by scopedViewModel(
        { iotDeviceScope },
        state = { requireArguments() },
        parameters = { parametersOf(ARG_SELECTED_CONTENT_ITEM) }
    )

    private val selectedContentItem by argParcelable<ContentItem>(ARG_SELECTED_CONTENT_ITEM)

    override val shouldWrapRecyclerViewContent = true

    override val adapter =
        ListEntryAdapter { parent, viewType ->
            factory(
                viewLifecycleOwner,
                parent,
                viewType,
                { colorClicked ->
                    Timber.d("Color[${colorClicked.colorCircleViewModel.id}] clicked!")
                    // For the custom entry, the wheel starts from the custom item with its red,
                    // green, blue and hex taken from the item passed in at show, or all null when
                    // none was given. Because it shares REQUEST_KEY, its result arrives at the
                    // same listener as this picker's.
                    if (colorClicked.colorCircleViewModel.isCustomColor) {
                        val contentItem = colorClicked.colorCircleViewModel.contentItem
                        ColorWheelBottomSheetPicker.show(
                            parentFragmentManager,
                            getString(R.string.select_custom_color),
                            REQUEST_KEY,
                            contentItem.copy(
                                red = selectedContentItem?.red,
                                blue = selectedContentItem?.blue,
                                green = selectedContentItem?.green,
                                colorHex = selectedContentItem?.colorHex
                            )
                        )
                        dismissAllowingStateLoss()
                    } else {
                        // A normal colour is only remembered, and nothing is sent until the
                        // set-colour button is pressed.
                        viewModel.selected = colorClicked.colorCircleViewModel.contentItem
                    }
                })
        }

    override fun getLayoutManager() =
        GridLayoutManager(requireContext(), SPAN_COUNT, RecyclerView.VERTICAL, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.select_a_color))
        val spaceSmall = resources.getDimensionPixelSize(R.dimen.spacing_s)
        // Half of spacing_md, so 16px gives 8px. It alternates with spaceSmall across the four
        // decoration arguments.
        val spaceLarge = resources.getDimensionPixelSize(R.dimen.spacing_md) / 2
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                spaceSmall,
                spaceLarge,
                spaceSmall,
                spaceLarge
            )
        )
        addButtons {
            MaterialButton(it, null, R.attr.primaryButton).apply {
                text = getString(R.string.set_color)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_md)
                params.marginStart = resources.getDimensionPixelSize(R.dimen.spacing_md)
                setOnClickListener {
                    // With no selection, the sheet closes without posting any result.
                    viewModel.selected?.let {
                        setFragmentResult(REQUEST_KEY, bundleOf(COLOR_KEY to it))
                    }
                    dismiss()
                }
                layoutParams = params
            }
        }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and each
        // emission replaces the adapter's whole list.
        viewModel.colors.asSafeLiveData().observe(viewLifecycleOwner) { colors ->
            adapter.submitList(colors)
        }
    }
}
