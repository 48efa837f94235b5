/*
 * A compound view that shows one step with a title, a subtitle, a sound image and a color marker,
 * inflated from OverviewBinding into itself. bindStep sets every label, flag and icon from its
 * arguments. For color it loads an image, tints a swatch, or clears the icon; for sound it loads
 * an image cropped according to shapeType, or shows a placeholder. setEnabled also calls
 * showChildren or hideChildren, and isSleepScene toggles its own icon apart from bindStep.
 */
package co.vallenor.widgets.shapes

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ui.adapters.Size
import app.ui.adapters.setVisibleOrGone
import app.ui.adapters.setVisibleOrInvisible
import app.ui6.hideChildren
import app.ui6.layoutInflater
import app.ui6.showChildren
import binding.OverviewBinding
import co.vallenor.widgets.util.ShapeType
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import jp.wasabeef.picasso.transformations.CropSquareTransformation
import res.Drawables

class ObvaLorStepView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attach set to true, so the child views exist before any bind.
     */
    private val binding = OverviewBinding.inflate(context.layoutInflater(), this, true)

    /**
     * Shape of the sound image; read by the next bindStep, so set it before binding.
     */
    var shapeType: ShapeType = ShapeType.CIRCLE

    /**
     * Whether the sleep-scene icon shows. The setter keeps its own JVM name because
     * setSleepScene is declared as a function below.
     */
    var isSleepScene: Boolean
        get() = isSleepSceneVisible()
        @JvmName("updateSleepScene") set(value) = setSleepScene(value)

    fun bindStep(size: Size,
                 soundUrl: String?,
                 colorUrl: String?,
                 title: String?,
                 subtitle: String?,
                 tint: Int?,
                 showPlaying: Boolean ) {
        // A color counts as present when either a color image URL or a tint is given.
        val hasMusic = soundUrl != null
        val hasColor = colorUrl != null || tint != null
        val margins = false
        val signIn = false


        // These four visibilities are the same on every bind; no argument changes them.
        binding.detailLabel.visibility = View.GONE
        binding.subtitleLabel.visibility = View.GONE
        binding.footerGroup.visibility = View.GONE
        binding.contentGroup.visibility = View.VISIBLE

        binding.apply {
            setPrimaryText(title)
            setSecondaryText(subtitle)
            setHasAlert(hasMusic)
            setHasStatus(hasColor) // color
            setTheme(size)
            setHasDetail(showPlaying)
            // margins/signin are always false
            setHasFlag(margins)
            setHasBadge(signIn)
            setHasLink(signIn)
            // Note that nameLabel follows title and titleLabel follows subtitle.
            nameLabel.isVisible = title != null
            titleLabel.isVisible = subtitle != null
            leadingIcon.visibility = View.INVISIBLE
            themeIcon.visibility = View.INVISIBLE
            trailingIcon.setVisibleOrInvisible(hasColor == false)// placeholder circle when there is no color
        }

        binding.closeIcon.setVisibleOrInvisible(hasColor) // gradient circle

        // set images and color
        when {
            // colorUrl takes priority: when both are given, only the image loads and the tint is
            // ignored.
            colorUrl != null -> {
                // Clears a tint filter left from an earlier tint bind, which would otherwise color
                // the loaded image.
                binding.linkIcon.colorFilter = null
                Picasso.get()
                        .load(colorUrl)
                        .fit()
                        .centerCrop()
                        .transform(CropCircleTransformation())
                        .into(binding.linkIcon)
            }
            tint != null -> {
                binding.linkIcon.setImageResource(Drawables.colorSwatch)
                binding.linkIcon.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP)
            }
            else -> {
                // Clears any image left from an earlier bind.
                binding.linkIcon.setImageBitmap(null)
            }
        }
        // Only ShapeType.SQUARE gets a square crop; every other shape is cropped to a circle.
        if (soundUrl != null) {
            Picasso.get()
                    .load(soundUrl)
                    .fit()
                    .centerCrop()
                    .transform(if (shapeType == ShapeType.SQUARE) CropSquareTransformation() else CropCircleTransformation())
                    .into(binding.flagIcon)
        } else {
            binding.flagIcon.setImageResource(Drawables.soundPlaceholder)
        }
    }


    /**
     * This is true only for VISIBLE, so after setSleepScene(false) makes the icon GONE, it reads
     * false.
     */
    fun isSleepSceneVisible() = binding.settingsIcon.visibility == View.VISIBLE

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            showChildren()
        } else {
            hideChildren()
        }
    }

    fun setSleepScene(value: Boolean) {
        // Uses GONE rather than INVISIBLE, so the icon takes no space when it is off.
        binding.settingsIcon.setVisibleOrGone(value)
    }
}
