/*
 * Shows a bottom sheet with a color wheel that edits the color of one ContentItem. show() packs
 * the title, request key and item into the fragment arguments. onContentInflated binds the
 * inflated layout. onViewCreated then sets the title, seeds the wheel from the item's current
 * color and adds a single confirm button. Pressing that button splits the wheel's packed color
 * into red, green and blue, sends a copy of the item carrying them as a fragment result, and
 * closes the sheet.
 */
package com.lornerel.rest.widget.bottomSheet

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import co.vallenor.android.utils.extensions.requireArgParcelable
import co.vallenor.widgets.bottomSheet.BaseBottomSheetClosableDialog
import com.google.android.material.button.MaterialButton
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.util.toFakeShort
import com.lornerel.rest.R
import com.lornerel.rest.databinding.BottomSheetColorWheelBinding

class ColorWheelBottomSheetPicker : BaseBottomSheetClosableDialog() {

    /**
     * Assigned in onContentInflated. Any read before that throws
     * UninitializedPropertyAccessException, so onViewCreated depends on the content having been
     * inflated first.
     */
    private lateinit var binding: BottomSheetColorWheelBinding

    override val contentLayoutResId = R.layout.bottom_sheet_color_wheel

    /**
     * Read from the arguments bundle. The result is a copy of this item, so its fields other than
     * the three color channels carry over unchanged.
     */
    private val selectedContentItem by requireArgParcelable<ContentItem>(ARG_SELECTED_CONTENT_ITEM)

    override fun onContentInflated(stub: ViewStub, inflated: View) {
        // bind returns null when the inflated view is not a data-binding layout, and
        // requireNotNull turns that into an IllegalArgumentException with the message below.
        binding = requireNotNull(DataBindingUtil.bind<BottomSheetColorWheelBinding>(inflated)) {
            "Binding cannot be null"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val requestArgs = requireArguments()

        // The title is optional in the bundle; when it is absent, title is left untouched.
        requestArgs.getString(ARG_TITLE)?.let { title = it }

        // If the item has no RGB color, the wheel keeps its own starting color. Otherwise both the
        // current and the old-center color start at the item's value.
        selectedContentItem.rgbColor?.let {
            binding.colorWheelPicker.setColor(it.value)
            binding.colorWheelPicker.setOldCenterColor(it.value)
        }

        addButtons({ ctx ->
            MaterialButton(ctx, null, R.attr.primaryButton).apply {
                text = getString(R.string.set_color)
                val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
                layoutParams = LinearLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT
                ).also {
                    it.marginEnd = padding
                    it.marginStart = padding
                }

                setOnClickListener {
                    // The shifts read red from bits 16–23, green from bits 8–15 and blue from bits
                    // 0–7, dropping anything above. For example, 0xFF336699 gives red 0x33 = 51,
                    // green 0x66 = 102 and blue 0x99 = 153.
                    val selectedColor = binding.colorWheelPicker.color
                    val red = ((selectedColor shr 16) and 0xFF).toFakeShort
                    val blue = (selectedColor and 0xff).toFakeShort
                    val green = ((selectedColor shr 8) and 0xFF).toFakeShort

                    // The result goes out under the request key passed to show(), so listeners
                    // register for that key.
                    setFragmentResult(
                        requestArgs.getString(ARG_REQUEST_KEY) ?: "ColorBottomSheetPicker.request_key",
                        bundleOf(
                            "ColorBottomSheetPicker.request_key_color" to
                                    selectedContentItem.copy(
                                        red = red,
                                        blue = blue,
                                        green = green,

                                        )
                        )
                    )
                    // Closes the sheet only after the result has been posted.
                    dismiss()
                }
            }
        })
    }


    companion object {

        private const val TAG = "ColorWheelBottomSheetPicker"

        private const val ARG_TITLE = "$TAG.title"

        private const val ARG_REQUEST_KEY = "$TAG.request_key"

        private const val ARG_SELECTED_CONTENT_ITEM = "$TAG.arg.selected_content_item"

        fun show(
            fragmentManager: FragmentManager,
            title: String,
            requestKey: String,
            selectedContentItem: ContentItem
        ): ColorWheelBottomSheetPicker {
            // Arguments are set before show so they survive fragment recreation and are there for
            // the delegates and requireArguments in onViewCreated.
            return ColorWheelBottomSheetPicker()
                .also {
                    it.arguments = bundleOf(
                        ARG_TITLE to title,
                        ARG_REQUEST_KEY to requestKey,
                        ARG_SELECTED_CONTENT_ITEM to selectedContentItem
                    )
                    it.show(fragmentManager, TAG)
                }
        }
    }
}
