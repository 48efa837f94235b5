/*
 * Draws one colour-choice entry onto an AvatarView in one of four looks: a "no color" placeholder,
 * a "custom" label over a loaded image, a solid colour circle under a gradient, or a gradient over
 * a loaded image. The lifecycle owner is handed to the view once, when the holder is built. bind
 * stores the model so the shared click listener can report OnColorClick for whichever entry was
 * bound last. Any other entry type throws.
 */
package app.adapter.holder

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.adapter.holder.ViewHolderAction.OnColorClick
import app.avatar.AvatarView
import app.mapper.adjustForWhite
import app.mapper.isBlack
import app.mapper.toColorInt
import app.scene.ColorViewModel
import app.util.kotlin.fromFakeShort
import co.vallenor.rest.domain.model.ColorItem
import com.lornerel.rest.R
import ui.adapter.AdapterEntry
import ui.adapter.EntryViewHolder

class ColorViewHolder(
    lifecycleOwner: LifecycleOwner,
    private val colorView: AvatarView,
    onClick: (OnColorClick) -> Unit
) : EntryViewHolder<AvatarView>(colorView) {
    /**
     * Set only in bind, so a click that arrives before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var colorViewModel: ColorViewModel
    /**
     * Created once per holder and reads colorViewModel when clicked, so a recycled holder reports
     * its current entry, not the first one it showed.
     */
    private val clickListener = View.OnClickListener { onClick.invoke(OnColorClick(colorViewModel)) }
    init {
        colorView.lifecycleOwner = lifecycleOwner
    }
    override fun bind(adapterEntry: AdapterEntry) {
        if (adapterEntry is ColorViewModel) {
            colorViewModel = adapterEntry
            colorView.onClick = clickListener
            colorView.viewModel = colorViewModel
            // color2
            val colorItem = (colorViewModel.contentItem as? ColorItem.Color2)?.let {
                // Only Color2 content yields a value; for any other content type colorItem is
                // null. The white channel is widened to Int and passed through fromFakeShort
                // before adjustForWhite applies it to rgb.
                it.rgb.adjustForWhite(it.white.toInt().fromFakeShort())
            }
            // The no-color entry always shows the placeholder and the "no color" label, whatever
            // its custom flag or color.
            if (colorViewModel.isNoColor) {
                colorView.gradientOverlay = null
                colorView.overlayText = colorView.context.getString(R.string.no_color)
                colorView.overlayTextColor = ContextCompat.getColor(colorView.context, R.color.hit_gray)
                colorView.circleDrawable = ContextCompat
                    .getDrawable(colorView.context,
                        R.drawable.ic_circle_placeholder)
            } else {
                // A custom colour wins over any Color2 content and shows the model's image with a
                // black "custom" label.
                if (colorViewModel.isCustomColor) {
                    colorView.gradientOverlay = null
                    colorView.overlayText = colorView.context.getString(R.string.custom)
                    colorView.overlayTextColor = ContextCompat.getColor(colorView.context, R.color.black)
                    colorView.setImageUrl(colorViewModel.imageUrl)
                } else if (colorItem != null && !colorItem.isBlack()) {
                    // Reached only for a non-null Color2 that is not black, which is painted as a
                    // solid circle with no label.
                    colorView.gradientOverlay = ContextCompat
                        .getDrawable(colorView.context,
                            R.drawable.color_content_gradient)
                    colorView.circleDrawable = ColorDrawable(colorItem.toColorInt())
                    colorView.overlayText = null
                } else {
                    // Black colours and content that is not Color2 end up here and show the
                    // model's image under the gradient.
                    colorView.gradientOverlay = ContextCompat
                        .getDrawable(colorView.context,
                            R.drawable.color_content_gradient)
                    colorView.setImageUrl(colorViewModel.imageUrl)
                    colorView.overlayText = null
                }
            }
        } else {
            // Each entry this holder gets must be a ColorViewModel; any other type fails fast.
            throw IllegalStateException("Invalid adapter entry type for ColorViewHolder")
        }
    }
}
