/*
 * Shows a three-column grid of sounds for one IoT device and hands the chosen ContentItem back to
 * the caller through the fragment result API, under REQUEST_KEY with the item stored under
 * SOUND_KEY. The companion show() writes the arguments bundle that the lazy properties read later:
 * the device, the see-more flag and the preselected item. Tapping a sound only records it on the
 * view model, and the set-sound button then publishes it and dismisses. The optional see-more
 * button opens the content library activity, and any item it returns is published the same way.
 */
package com.lornerel.rest.widget.bottomSheet

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import co.vallenor.android.utils.extensions.requireArgBoolean
import co.vallenor.widgets.adapter.ListEntryAdapter
import co.vallenor.widgets.bottomSheet.ListBottomSheetPicker
import co.vallenor.widgets.recyclerView.SpaceItemDecoration
import com.google.android.material.button.MaterialButton
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.feature.contentLibrary.ContentLibraryActivity
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.widget.adapter.viewHolder.factory
import com.lornerel.rest.widget.bottomSheet.viewModel.SoundPickerViewModel
import com.lornerel.rest.ioTDeviceScope
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class SoundBottomSheetPicker : ListBottomSheetPicker() {
    /**
     * Read from the arguments bundle, where show() always puts this flag, false unless the caller
     * asks otherwise.
     */
    private val showSeeMode: Boolean by requireArgBoolean(ARG_SHOW_SEE_MORE)
    /**
     * Recomputed on each access through iotDeviceScope, so reading it also creates that lazy scope
     * from the arguments.
     */
    private val macAddress: String
        get() = iotDeviceScope.ioTDevice.macAddress

    /**
     * A sound tap only stores the item on the view model; nothing reaches the caller until the
     * set-sound button is pressed.
     */
    override val adapter: ListEntryAdapter = ListEntryAdapter { parent, viewType ->
        factory(
            viewLifecycleOwner,
            parent,
            viewType,
            onSoundClick = {
                Timber.d("Sound[${it.soundCircleViewModel.id}] clicked!")
                viewModel.selected = it.soundCircleViewModel.contentItem
            }
        )
    }

    /**
     * Lazy so the arguments are read on first use, after show() has attached them; the view model
     * below is resolved inside this same scope.
     */
    internal val iotDeviceScope: IoTDeviceScope by lazy {
        ioTDeviceScope(arguments, ARG_IOT_DEVICE)
    }

    internal val viewModel: SoundPickerViewModel by scopedViewModel(
        scope = { iotDeviceScope },
        state = { requireArguments() }
    ) {
        // The key string itself is passed as the parameter, while the bundle holding the item
        // under that key is passed as state.
        parametersOf(ARG_SELECTED_CONTENT_ITEM)
    }

    private val contentSelectionResultCallback = ActivityResultCallback<ContentItem> { contentItem ->
        contentItem?.let {
            setFragmentResult(REQUEST_KEY, bundleOf(SOUND_KEY to contentItem))

            dismiss()
        }
    }

    private lateinit var contentSelectionContractLauncher: ActivityResultLauncher<ContentItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate because an activity result launcher has to be registered before
        // the fragment starts; doing it in the click listener would fail. The library is limited
        // to WIND_DOWN content.
        contentSelectionContractLauncher = registerForActivityResult(
            ContentLibraryActivity.ContentSelectionContract(
                macAddress,
                listOf(Type.WIND_DOWN),
                R.string.explore,
                forceUpdate = true
            ),
            contentSelectionResultCallback
        )
    }

    /**
     * The getter builds a new GridLayoutManager on each access, with SPAN_COUNT columns scrolling
     * vertically.
     */
    override val layoutManager: GridLayoutManager
        get() = GridLayoutManager(requireContext(), SPAN_COUNT, LinearLayoutManager.VERTICAL, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = getString(R.string.select_a_sound)

        val spaceSize = resources.getDimensionPixelSize(R.dimen.spacing_md)
        // Half of the large spacing, so a 24 px dimension gives 12 px for this pair of sides.
        val spaceSizeWide = resources.getDimensionPixelSize(R.dimen.spacing_lg) / 2

        recyclerView.addItemDecoration(
            SpaceItemDecoration(spaceSize, spaceSizeWide, spaceSize, spaceSizeWide)
        )

        addButtons(
            {
                // Returns null when the flag is off, so no see-more button is built.
                if (showSeeMode) {
                    MaterialButton(
                        it,
                        null,
                        R.attr.textButton
                    ).apply {
                        text = getString(R.string.see_more)
                        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                        iconTint = ColorStateList.valueOf(ContextCompat.getColor(it, R.color.teal))
                        icon = ContextCompat.getDrawable(it, R.drawable.ic_star)
                        iconPadding = resources.getDimensionPixelSize(R.dimen.spacing_s)
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).also {
                            it.marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_md)
                            it.marginStart = resources.getDimensionPixelSize(R.dimen.spacing_md)
                        }
                        setOnClickListener {
                            // Launches with the current selection, which is null if nothing was
                            // preselected or tapped.
                            contentSelectionContractLauncher.launch(viewModel.selected)
                        }
                    }
                } else {
                    null
                }
            },
            {
                MaterialButton(
                    it,
                    null,
                    R.attr.primaryButton
                ).apply {
                    text = getString(R.string.set_sound)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).also {
                        it.topMargin = resources.getDimensionPixelSize(R.dimen.spacing_md)
                        it.marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_md)
                        it.marginStart = resources.getDimensionPixelSize(R.dimen.spacing_md)
                    }
                    setOnClickListener {
                        // With no selection nothing is published, but the sheet is still dismissed
                        // on the next step.
                        viewModel.selected?.let { selected ->
                            setFragmentResult(REQUEST_KEY, bundleOf(SOUND_KEY to selected))
                        }

                        dismiss()
                    }
                }
            }
        )

        // Each emission replaces the whole list, and observing with viewLifecycleOwner ties the
        // observer to this view's lifetime.
        viewModel.sounds.asSafeLiveData().observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
    }

    companion object {
        private const val TAG = "SoundBottomSheetPicker"
        private const val SPAN_COUNT = 3
        private const val ARG_IOT_DEVICE = "$TAG.arg.iotDevice"
        /**
         * Public so callers can register a fragment result listener on this key and read the item
         * under SOUND_KEY.
         */
        const val REQUEST_KEY = "$TAG.request_key"
        const val SOUND_KEY = "$TAG.request_key_sound"
        private const val ARG_SHOW_SEE_MORE = "$TAG.arg.show_see_more"
        private const val ARG_SELECTED_CONTENT_ITEM = "$TAG.arg.selected_content_item"

        /**
         * Returns the new fragment after it has been shown under TAG. Nothing is published if the
         * user closes the sheet without choosing.
         */
        fun show(
            fragmentManager: FragmentManager,
            ioTDevice: IoTDevice,
            showSeeMore: Boolean = false,
            selectedContentItem: ContentItem? = null
        ) = SoundBottomSheetPicker().apply {
            arguments = bundleOf(
                ARG_IOT_DEVICE to ioTDevice,
                ARG_SHOW_SEE_MORE to showSeeMore,
                ARG_SELECTED_CONTENT_ITEM to selectedContentItem
            )
        }.also { it.show(fragmentManager, TAG) }
    }
}
