/*
 * Shows an image layered with an optional gradient and a ring selector, plus a label and an
 * overlay text, and acts as its own Picasso target. Loads started by setImageUrl return through
 * the Target callbacks, and each callback assigns circleDrawable, whose setter rebuilds the
 * layers. The overlays are read only at that moment.
 */
package co.vallenor.widgets.shapes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import co.vallenor.android.utils.extensions.layoutInflater
import co.vallenor.widgets.R
import co.vallenor.widgets.databinding.ViewCircleBinding
import co.vallenor.widgets.util.visibleOrGone
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import jp.wasabeef.picasso.transformations.CropSquareTransformation

class CircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    Target {

    companion object {
        /**
         * One Picasso instance, fetched on first use and shared by every CircleView.
         */
        private val picasso by lazy { Picasso.get() }

        fun newColorCircleView(context: Context) =
            CircleView(context).apply {
                // This runs after init has already built the placeholder layers, so the gradient
                // first appears at the next circleDrawable assignment, such as a load result.
                gradientOverlay = ContextCompat.getDrawable(context, R.drawable.color_content_gradient)
            }
    }

    private val binding: ViewCircleBinding =
        ViewCircleBinding.inflate(context.layoutInflater, this, true)

    var viewModel: ViewModel? by binding::viewModel

    var gradientOverlay: Drawable? = null
    var ringSelector: Drawable? = null

    /**
     * Reading it back gives an empty string rather than null, and setting null or empty hides the
     * label.
     */
    var text: String?
        get() = binding.textView.text.toString()
        set(value) {
            binding.textView.apply {
                text = value
                visibleOrGone(!value.isNullOrEmpty())
            }
        }

    var overlayText: String?
        get() = binding.overlayTextView.text.toString()
        set(value) {
            binding.overlayTextView.text = value
        }

    @ColorInt
    var overlayTextColor: Int?
        get() = binding.overlayTextView.currentTextColor
        set(value) {
            // A null color becomes transparent, which hides the overlay text while the text keeps
            // its space in the layout.
            binding.overlayTextView.setTextColor(value ?: Color.TRANSPARENT)
        }

    /**
     * The getter returns the combined LayerDrawable, not the value last assigned. Layers are drawn
     * base first, then the gradient, then the ring, and null layers are skipped.
     */
    var circleDrawable: Drawable?
        get() = binding.baseImageView.drawable
        set(value) {
            binding.baseImageView.setImageDrawable(
                LayerDrawable(
                    arrayOf(value, gradientOverlay, ringSelector).filterNotNull()
                        .toTypedArray()
                )
            )
        }

    var lifecycleOwner: LifecycleOwner? by binding::lifecycleOwner

    var onClick: OnClickListener? = null

    init {
        // This must come before circleDrawable so that the ring is part of the placeholder's
        // layers.
        ringSelector = ContextCompat.getDrawable(context, R.drawable.selector_ring)
        circleDrawable = ContextCompat.getDrawable(context, R.drawable.ic_circle_placeholder)

        // The view's own listener forwards to onClick, so onClick can be swapped or cleared
        // without registering a new listener.
        setOnClickListener { view ->
            onClick?.onClick(view)
        }
    }

    fun setImageUrl(imageUrl: String) {
        picasso.load(imageUrl)
            .placeholder(R.drawable.ic_circle_placeholder)
            .transform(CropSquareTransformation())
            .into(this)
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        circleDrawable = BitmapDrawable(context.resources, bitmap)
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        errorDrawable?.let {
            circleDrawable = it
        }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        placeHolderDrawable?.let {
            circleDrawable = it
        }
    }

    interface ViewModel {
        val imageUrl: String
        val text: String
        val isSelected: LiveData<Boolean>
    }
}
