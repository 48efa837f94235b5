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
import com.squareup.picasso.Picasso
import imaging.ImageTransformation
import res.Drawables

class ObvaLorStepView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = OverviewBinding.inflate(context.layoutInflater(), this, true)

    fun bindStep(favoriteViewSize: Size,
                 soundImageUrl: String?,
                 colorImageUrl: String?,
                 favoriteText: String?,
                 durationText: String?,
                 customColorRGB: Int?,
                 showPlaying: Boolean ) {
        // Sound shows when there is an image URL. Color shows when there is a color image or a
        // custom RGB.
        val hasMusic = soundImageUrl != null
        val hasColor = colorImageUrl != null || customColorRGB != null
        val margins = false
        val signIn = false


        // These are reset on every bind so state from an earlier bind does not persist.
        binding.detailLabel.visibility = View.GONE
        binding.subtitleLabel.visibility = View.GONE
        binding.footerGroup.visibility = View.GONE
        binding.contentGroup.visibility = View.VISIBLE

        binding.apply {
            setPrimaryText(favoriteText)
            setSecondaryText(durationText)
            setHasAlert(hasMusic)
            setHasStatus(hasColor) // color
            setTheme(favoriteViewSize)
            setHasDetail(showPlaying)
            // margins/signin are always false
            setHasFlag(margins)
            setHasBadge(signIn)
            setHasLink(signIn)
            nameLabel.isVisible = favoriteText != null
            titleLabel.isVisible = durationText != null
            leadingIcon.visibility = View.INVISIBLE
            themeIcon.visibility = View.INVISIBLE
            outerImageViewPlaceholderCircle.setVisibleOrInvisible(hasColor == false)// placeholder circle when there is no color
        }

        binding.gradientViewCircle.setVisibleOrInvisible(hasColor) // gradient circle

        // set images and color
        when {
            // An image URL takes precedence over a custom RGB when both are set.
            colorImageUrl != null -> {
                // Clears any tint left by the custom-color branch before the image loads.
                binding.linkIcon.colorFilter = null
                Picasso.get()
                        .load(colorImageUrl)
                        .f()
                        .a()
                        .transform(ImageTransformation())
                        .into(binding.linkIcon)
            }
            customColorRGB != null -> {
                binding.linkIcon.setImageResource(Drawables.colorSwatch)
                binding.linkIcon.setColorFilter(customColorRGB, PorterDuff.Mode.SRC_ATOP)
            }
            else -> {
                // With no color, clear the image so an earlier one does not remain.
                binding.linkIcon.setImageBitmap(null)
            }
        }
        if (soundImageUrl != null) {
            Picasso.get()
                    .load(soundImageUrl)
                    .f()
                    .a()
                    .transform(ImageTransformation())
                    .into(binding.flagIcon)
        } else {
            // With no URL, a placeholder replaces any earlier sound image.
            binding.flagIcon.setImageResource(Drawables.soundPlaceholder)
        }
    }


    /**
     * True only for VISIBLE; both GONE and INVISIBLE count as not visible.
     */
    fun isSleepSceneVisible() = binding.sleepSceneImageView.visibility == View.VISIBLE

    /**
     * Children are hidden while disabled and shown again when enabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            showChildren()
        } else {
            hideChildren()
        }
    }

    fun setSleepScene(value: Boolean) {
        binding.sleepSceneImageView.setVisibleOrGone(value)
    }
}
