/*
 * Builds a button from two half-moon rings, each with its own click listener and drawable, and
 * keeps its height at half its content width. The listener and drawable properties forward
 * straight to the data binding, which shows them. Each ring target is a Picasso target that writes
 * any drawable it receives into the matching ring property.
 */
package co.vallenor.widgets.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import co.vallenor.android.utils.extensions.layoutInflater
import co.vallenor.widgets.databinding.WidgetHalfMoonBinding
import co.vallenor.widgets.shapes.HalfCircleCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.squareup.picasso.Target

class HalfMoonWithRingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding: WidgetHalfMoonBinding = WidgetHalfMoonBinding.inflate(context.layoutInflater, this, true)

    var outerClickListener: OnClickListener? by binding::outerClick
    var innerClickListener: OnClickListener? by binding::innerClick

    var outerRingDrawable: Drawable? by binding::outerRingDrawable
    var innerRingDrawable: Drawable? by binding::innerRingDrawable

    /**
     * Created on first access and then reused, so every load into this target updates the inner
     * ring and the view keeps a reference to it.
     */
    val innerRingTarget: Target
            by lazy {
                object : RingDrawableTarget(context) {
                    override fun updateDrawable(drawable: Drawable) {
                        innerRingDrawable = drawable
                    }
                }
            }

    val outerRingTarget: Target
            by lazy {
                object : RingDrawableTarget(context) {
                    override fun updateDrawable(drawable: Drawable) {
                        outerRingDrawable = drawable
                    }
                }
            }

    init {
        binding.innerRing.setLayerType(LAYER_TYPE_SOFTWARE, null)
        binding.outerRing.setLayerType(LAYER_TYPE_SOFTWARE, null)

        // Only the two bottom corners get the half-circle treatment, and the top corners keep the
        // builder's default.
        binding.innerRing.shapeAppearanceModel = ShapeAppearanceModel.builder().run {
            setBottomLeftCorner(HalfCircleCornerTreatment())
            setBottomRightCorner(HalfCircleCornerTreatment())
            build()
        }

        binding.outerRing.shapeAppearanceModel = ShapeAppearanceModel.Builder().run {
            setBottomLeftCorner(HalfCircleCornerTreatment())
            setBottomRightCorner(HalfCircleCornerTreatment())
            build()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Re-measure ourselves so the content height is half the content width (a half circle)
        val heightAdjustments = paddingBottom + paddingTop
        val widthAdjustments = paddingStart + paddingEnd
        // Example: a measured width of 200 with 10 px padding on every side gives (200 - 20) / 2 +
        // 20 = 110.
        val newHeight = (measuredWidth - widthAdjustments) / 2 + heightAdjustments

        // Measures again with exact specs only when the height differs, so a view that is already
        // the right height is measured once.
        if (measuredHeight != newHeight) {
            super.onMeasure(makeExactMeasureSpec(measuredWidth), makeExactMeasureSpec(newHeight))
        }
    }

    // Convenience
    private fun makeExactMeasureSpec(size: Int): Int = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
}
