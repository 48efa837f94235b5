/*
 * Binds a ColorViewModel entry to a CircleView and picks one of four looks: a no-color placeholder
 * with a label, a custom entry with a label and its image URL, a solid fill of the entry's RGB
 * color under a gradient, or the entry's image under that same gradient. bind stores the entry, so
 * the click listener, which is made once per holder, reports whichever entry was bound last as
 * Action.OnColorClick. bind throws IllegalStateException for any other entry type.
 */
package com.lornerel.rest.widget.adapter.viewHolder

import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.adapter.AdapterEntryViewHolder
import co.vallenor.widgets.shapes.CircleView

import com.lornerel.lib.domain.entity.content.rgbColorIncorporateWhite
import com.lornerel.lib.util.isBlack
import com.lornerel.rest.R
import com.lornerel.rest.widget.adapter.ColorViewModel

class ColorViewHolder(
    lifecycleOwner: LifecycleOwner,
    private val colorView: CircleView,
    onClick: (Action.OnColorClick) -> Unit
) : AdapterEntryViewHolder<CircleView>(colorView) {

    /**
     * This is set only by bind. The click listener reads it, so the holder must be bound before
     * any click reaches it.
     */
    private lateinit var colorViewModel: ColorViewModel

    init {
        colorView.setLifecycleOwner(lifecycleOwner)
    }

    /**
     * The listener is made once and reused across rebinds. It reads colorViewModel when the click
     * happens, so it always reports the entry bound most recently.
     */
    private val onClickListener = View.OnClickListener {
        onClick(
            Action.OnColorClick(
                colorViewModel
            )
        )
    }

    override fun bind(adapterEntry: AdapterEntry) {
        if (adapterEntry is ColorViewModel) {
            this.colorViewModel = adapterEntry

            colorView.setOnClick(onClickListener)
            colorView.setViewModel(colorViewModel)

            // This is computed before the branch, but only the third case uses it. A null result
            // sends the entry on to the image fallback.
            val rgbColor = adapterEntry.contentItem.rgbColorIncorporateWhite

            // Order matters here: the no-color and custom flags win over any RGB value the content
            // item carries. Missing and black colors fall through to the image branch. For
            // example, an entry with isCustomColor true and a red RGB value still shows the custom
            // label, not a red fill.
            when {
                adapterEntry.isNoColor -> {
                    colorView.setGradientOverlay(null)
                    colorView.setOverlayText(colorView.context.getString(R.string.no_color))
                    colorView.setOverlayTextColor(
                        ContextCompat.getColor(
                            colorView.context,
                            R.color.hit_gray
                        )
                    )
                    colorView.setCircleDrawable(
                        ContextCompat.getDrawable(
                            colorView.context,
                            R.drawable.ic_circle_placeholder
                        )
                    )
                }
                adapterEntry.isCustomColor -> {
                    colorView.setGradientOverlay(null)
                    colorView.setOverlayText(colorView.context.getString(R.string.custom))
                    colorView.setOverlayTextColor(
                        ContextCompat.getColor(
                            colorView.context,
                            R.color.black
                        )
                    )
                    colorView.setImageUrl(colorViewModel.imageUrl)
                }
                rgbColor != null && !rgbColor.isBlack -> {
                    colorView.setGradientOverlay(
                        ContextCompat.getDrawable(
                            colorView.context,
                            R.drawable.color_content_gradient
                        )
                    )
                    colorView.setCircleDrawable(ColorDrawable(rgbColor.value))
                    // Both colored branches clear the overlay text, because the same view may
                    // still show a label from an earlier no-color or custom bind.
                    colorView.setOverlayText(null)
                }
                else -> {
                    colorView.setGradientOverlay(
                        ContextCompat.getDrawable(
                            colorView.context,
                            R.drawable.color_content_gradient
                        )
                    )
                    colorView.setImageUrl(colorViewModel.imageUrl)
                    colorView.setOverlayText(null)
                }
            }
        } else {
            throw IllegalStateException("Invalid adapter entry type for ColorViewHolder")
        }
    }
}
