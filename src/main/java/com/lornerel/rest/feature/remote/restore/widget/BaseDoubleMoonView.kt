/*
 * Draws a step's color and sound as two moon images side by side, as one centered moon, or as
 * empty moons, inside a ConstraintLayout whose layout a subclass supplies. Each public entry point
 * reduces its model to levels and image strings, then reaches bindLevels or one of the private
 * show methods. Those methods set the visibility of the three child images, adjust margins through
 * applySpacing or applyCenteredLayout, and load images with Picasso. The color side always passes
 * through bindColor, which turns the raw intensity into a percent. showBothWhenEmpty decides
 * whether a missing side keeps an empty-moon placeholder or collapses to one centered moon.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.MixItem
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.lib.domain.model.restore.toColor
import com.lornerel.lib.domain.model.restore.toSound
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import com.squareup.picasso.Picasso
import androidx.core.view.ViewCompat
import api.mapping.toColorSetting
import api.mapping.toSoundSetting
import app.extensions.makeInvisible
import app.extensions.makeVisible
import domain.mapping.toStepColor
import domain.mapping.toStepSound
import app.routine.StepColor2
import app.routine.StepSound2
import jp.wasabeef.picasso.transformations.MaskTransformation
import java.math.BigDecimal
import java.math.RoundingMode

abstract class BaseDoubleMoonView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    @LayoutRes
    layoutId: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    /**
     * Resolved on first use, so it is read only once a show method needs it.
     */
    private val doubleMoonSpacing by lazy { resources.getDimensionPixelSize(R.dimen.double_moon_spacing) }
    
    /**
     * Defaults to true and is then overwritten in init from the first attribute of the
     * BaseDoubleMoonView styleable. Changing it later affects only the show calls made afterwards.
     */
    var showBothWhenEmpty = true
    
    /**
     * These lookups are lazy because the properties are initialised before the init block inflates
     * the layout. An eager requireViewById would run against an empty view and throw.
     */
    private val colorImageView by lazy { ViewCompat.requireViewById<AppCompatImageView>(this, R.id.colorImageView) }
    private val gradientView by lazy { ViewCompat.requireViewById<AppCompatImageView>(this, R.id.gradientView) }
    private val soundImageView by lazy { ViewCompat.requireViewById<AppCompatImageView>(this, R.id.soundImageView) }
    
    init {
        context.obtainStyledAttributes(attrs, R.styleable.BaseDoubleMoonView, 0, 0).apply {
            // The second argument is the default used when the XML does not set the attribute.
            showBothWhenEmpty = getBoolean(0, true)
            recycle()
        }
        
        // Attaching to this view makes the layout's children direct children, which is where the
        // lazy lookups above search.
        LayoutInflater.from(context).inflate(layoutId, this, true)
    }
    
    /**
     * Drawable resource id shown in place of a side that has no level.
     */
    abstract val emptyMoonResourceId: Int
    
    /**
     * Drawable resource id that bindColor shows when the color rounds to exactly 1 percent.
     */
    abstract val onePercentMoonResourceId: Int
    
    /**
     * Applies spacing between moons when both are visible
     */
    private fun applySpacing() {
        (soundImageView.layoutParams as MarginLayoutParams).apply {
            // Places the spacing before the sound moon. This only works if the sound view's params
            // are margin params, otherwise the cast throws.
            setMargins(doubleMoonSpacing, 0, 0, 0)
            soundImageView.layoutParams = this
        }
        
        (layoutParams as MarginLayoutParams).apply {
            // Clears any side margins left by applyCenteredLayout, so the two moons are not also
            // inset.
            setMargins(0, 0, 0, 0)
            layoutParams = this
        }
    }
    
    /**
     * Centers the single visible moon
     */
    private fun applyCenteredLayout() {
        (layoutParams as MarginLayoutParams).apply {
            // Splits the spacing evenly between the outer sides. For example, a spacing of 16 px
            // gives 8 px on the left and 8 px on the right.
            setMargins(doubleMoonSpacing / 2, 0, doubleMoonSpacing / 2, 0)
            layoutParams = this
        }
    }
    
    /**
     * Handles binding color content
     */
    private fun bindColor(intensity: Int, colorIntent: String?) {
        // Maps the 0..65535 intensity range to a percent. For example, 655 gives 0.9995, which
        // rounds to 1, and 32768 gives 50.0008, which rounds to 50.
        val colorIntensity = roundPercent(intensity.toFloat() / 65535 * 100)
        // This branch is checked first, so a 1 percent color shows the dedicated image even when
        // no URL is given.
        if (colorIntensity == 1) {
            // 1% intensity uses a dedicated moon image
            gradientView.makeInvisible()

            Picasso.get()
                .load(onePercentMoonResourceId)
                .fit()
                .into(colorImageView)
        } else if (colorIntent.isNullOrEmpty()) {
            // no image available: hide the color moon
            gradientView.makeInvisible()
            // The bitmap is also cleared so that an earlier moon cannot reappear if the view is
            // made visible again.
            colorImageView.makeInvisible()
            colorImageView.setImageBitmap(null)
        } else {
            gradientView.makeVisible()

            Picasso.get()
                .load(colorIntent)
                .transform(MaskTransformation(context, R.drawable.routine_step_moon_mask))
                .fit()
                .into(colorImageView)
        }
    }

    /**
     * Half-even rounding sends exact halves to the even neighbour. For example, 0.5 becomes 0 and
     * 1.5 becomes 2.
     */
    private fun roundPercent(value: Float): Int =
        BigDecimal(value.toDouble()).setScale(0, RoundingMode.HALF_EVEN).intValueExact()
    
    fun bindSoundAndColor(
        sound: StepSound2,
        color: StepColor2,
    ) {
        // The step models are converted once more, and bindContent then takes the image strings
        // from their content items.
        bindContent(
            colorContent = color.toStepColor(),
            soundContent = sound.toStepSound(),
        )
    }
    
    /**
     * With a mix, a SoundContent2 mix item replaces the sound's content item. A mix item of any other
     * type keeps the original.
     */
    fun bindStep(step: MixItem.WithContent) {
        // Without a mixId, the sound is used unchanged and mixContentItem is ignored.
        val soundStep = (if (step.mixId != null) {
            val soundItem = step.mixContentItem as? SoundContent2
            step.sound.copy(contentItem = soundItem ?: step.sound.contentItem)
        } else {
            step.sound
        })
        
        val colorSetting = step.color.toColorSetting()
        val soundSetting = soundStep.toSoundSetting()
        
        bindSoundAndColor(soundSetting, colorSetting)
    }
    
    /**
     * The content item's subtitle is what is passed as the image string for both sides.
     */
    fun bindContent(
        colorContent: StepColor,
        soundContent: StepSound,
    ) = bindLevels(
        colorContent.intensity, colorContent.getContentItem()?.subtitle,
        soundContent.volume, soundContent.getContentItem()?.subtitle,
    )

    /**
     * The restore (lib model) step: its color and sound are drawn as bindContent draws a step.
     */
    fun render(step: RestoreStep) = render(step.color.toColor(), step.sound.toSound())

    /**
     * The lib models keep their moon image in the content item's imageUrl.
     */
    fun render(color: Color, sound: Sound) = bindLevels(
        color.intensity, color.contentItem?.imageUrl,
        sound.volume, sound.contentItem?.imageUrl,
    )

    /**
     * The binding adapter's entry points: each draws the given lib models as they are, without the
     * zero-level checks of render().
     */
    fun renderBoth(sound: Sound, color: Color) =
        showBothMoons(sound.contentItem?.imageUrl, color.intensity, color.contentItem?.imageUrl)

    fun renderOnlySound(sound: Sound) = showSoundOnly(sound.contentItem?.imageUrl)

    fun renderOnlyColor(color: Color) = showColorOnly(color.intensity, color.contentItem?.imageUrl)

    fun renderBothEmpty() = showEmptyMoon()

    /**
     * The branches are tested in order. For example, intensity 0 with volume 40 shows only the
     * sound. Any case not matched above, including a negative level, falls through to both moons.
     */
    private fun bindLevels(intensity: Int, colorImageUrl: String?, volume: Int, soundImageUrl: String?) {
        when {
            intensity == 0 && volume == 0 -> showEmptyMoon()
            intensity == 0 && volume > 0 -> showSoundOnly(soundImageUrl)
            volume == 0 && intensity > 0 -> showColorOnly(intensity, colorImageUrl)
            else -> showBothMoons(soundImageUrl, intensity, colorImageUrl)
        }
    }
    
    /**
     * Shows both sides regardless of their levels, passing each content item's subtitle as its
     * image string.
     */
    fun showBothMoons(
        soundContent: StepSound,
        colorContent: StepColor,
    ) = showBothMoons(
        soundContent.getContentItem()?.subtitle,
        colorContent.intensity,
        colorContent.getContentItem()?.subtitle,
    )

    /**
     * All three views are made visible first. bindColor may then hide the color moon and gradient
     * again if there is no color image.
     */
    private fun showBothMoons(soundImageUrl: String?, colorIntensity: Int, colorImageUrl: String?) {
        soundImageView.visibility = View.VISIBLE
        colorImageView.visibility = View.VISIBLE
        gradientView.visibility = View.VISIBLE
        
        applySpacing()
        
        // Picasso rejects an empty path, so an empty string is passed as null instead.
        Picasso.get()
            .load(soundImageUrl?.takeIf { it.isNotEmpty() })
            .transform(MaskTransformation(context, R.drawable.routine_step_moon_mask))
            .fit()
            .centerCrop()
            .into(soundImageView)
        
        bindColor(colorIntensity, colorImageUrl)
    }
    
    /**
     * The color slot always shows the empty moon. The sound slot shows it too only when
     * showBothWhenEmpty is set.
     */
    fun showEmptyMoon() {
        colorImageView.visibility = View.VISIBLE
        gradientView.visibility = View.GONE
        
        if (showBothWhenEmpty) {
            Picasso.get()
                .load(emptyMoonResourceId)
                .fit()
                .into(soundImageView)
            
            soundImageView.visibility = View.VISIBLE
            applySpacing()
        } else {
            soundImageView.visibility = View.GONE
            // The bitmap is cleared so that a previous sound moon is not kept in the hidden view.
            soundImageView.setImageBitmap(null)
            applyCenteredLayout()
        }
        
        Picasso.get()
            .load(emptyMoonResourceId)
            .fit()
            .into(colorImageView)
    }
    
    fun showColorOnly(colorContent: StepColor) =
        showColorOnly(colorContent.intensity, colorContent.getContentItem()?.subtitle)

    /**
     * In the single-moon case no bitmap is cleared from the gone sound view, unlike in
     * showEmptyMoon.
     */
    private fun showColorOnly(intensity: Int, colorImageUrl: String?) {
        colorImageView.visibility = View.VISIBLE
        gradientView.visibility = View.VISIBLE
        
        // The sound slot keeps an empty-moon placeholder so the pair layout does not shift.
        if (showBothWhenEmpty) {
            soundImageView.visibility = View.VISIBLE
            Picasso.get()
                .load(emptyMoonResourceId)
                .fit()
                .into(soundImageView)
            applySpacing()
        } else {
            soundImageView.visibility = View.GONE
            applyCenteredLayout()
        }
        
        bindColor(intensity, colorImageUrl)
    }
    
    fun showSoundOnly(soundContent: StepSound) = showSoundOnly(soundContent.getContentItem()?.subtitle)

    /**
     * The gradient belongs only to the color moon, so it is hidden in both branches.
     */
    private fun showSoundOnly(soundImageUrl: String?) {
        soundImageView.visibility = View.VISIBLE
        gradientView.visibility = View.GONE
        
        // The color slot holds an empty-moon placeholder and is spaced as a pair.
        if (showBothWhenEmpty) {
            gradientView.visibility = View.GONE
            colorImageView.visibility = View.VISIBLE
            Picasso.get()
                .load(emptyMoonResourceId)
                .fit()
                .centerCrop()
                .into(colorImageView)
            applySpacing()
        } else {
            colorImageView.visibility = View.GONE
            applyCenteredLayout()
        }
        
        // With no usable sound image, the sound view is cleared and hidden rather than left with
        // an older moon.
        soundImageUrl?.takeIf { it.isNotEmpty() }?.let { imageUrl ->
            Picasso.get()
                .load(imageUrl)
                .transform(MaskTransformation(context, R.drawable.routine_step_moon_mask))
                .fit()
                .centerCrop()
                .into(soundImageView)
        } ?: run {
            soundImageView.setImageBitmap(null)
            soundImageView.makeInvisible()
        }
    }
    
    companion object
}
