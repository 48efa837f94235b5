/*
 * Compact now-playing bar for a nightlight. bindPlayback fills the moon graphic and the sound and
 * color labels, and setDeviceState shows the bar only while a remote or routine trigger is
 * playing. The label helpers write the same two text views in turn, so the order in which
 * bindPlayback calls them decides the final text and visibility. The host wires the click handlers
 * for opening the large player, skipping and stopping.
 */
package com.lornerel.rest.ui

import app.ui.adapters.setVisibleOrGone
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui6.fadeInVisible
import com.lornerel.rest.R
import app.databinding.MiniPlayerBinding
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import device.state.NightlightDeviceState
import app.extensions.makeInvisible
import app.extensions.makeVisible
import logging.AppLogger
import app.trigger.TriggerType

class MiniPlayerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = MiniPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Padding is spacing_md on the left, top and bottom, and the smaller spacing_s on the
        // right.
        with(resources.getDimensionPixelSize(R.dimen.spacing_md)) {
            setPadding(
                this,
                this,
                resources.getDimensionPixelSize(R.dimen.spacing_s),
                this
            )
        }

        setBackgroundResource(R.color.overlay_background)
    }


    fun bindPlayback(
        isInPreviewMode: Boolean,
        sound: StepSound?,
        color: StepColor?,
        title: String?,
        isAlarm: Boolean
    ) {
        // Runs first, so the later steps override it. updatePreviewLabel then sets the color label
        // to the preview text or hides it. The sound label is reset to the alarm string or the
        // title. Skip visibility is also replaced.
        bindColorAndSound(sound, color)
        updatePreviewLabel(isInPreviewMode)

        binding.soundContentLabel.makeVisible()
        binding.soundContentLabel.text =
            if (isAlarm) context.getString(R.string.alarm)
            else title ?: ""

        // Skip shows only when isAlarm is false and isInPreviewMode is false; in every other case
        // it is gone and takes no space.
        binding.miniPlayerSkipTrackButton.setVisibleOrGone(!isAlarm && !isInPreviewMode)
    }

    fun bindColorAndSound(
        sound: StepSound?,
        color: StepColor?
    ) {
        // If either value is missing, an error is logged and nothing is bound, so the moon view
        // and labels keep their previous state.
        if (sound == null || color == null) {
            AppLogger.logError(IllegalStateException()) { "Color/Sound not available" }
            return
        }

        binding.doubleMoonView.bindContent(color, sound)
        updateSoundLabel(sound)
        updateColorLabel(color)
        binding.miniPlayerSkipTrackButton.makeInvisible()
    }

    private fun updateColorLabel(color: StepColor) {
        color.getContentItem()?.let {
            binding.colorContentLabel.setTextColor(ContextCompat.getColor(context, R.color.white))

            // A color with zero intensity hides its label; a color with no content item leaves the
            // label untouched because let is skipped.
            if (color.intensity > 0) {
                binding.colorContentLabel.makeVisible()
                binding.colorContentLabel.setTextColor(ContextCompat.getColor(context, R.color.white))
                binding.colorContentLabel.text = it.title
            } else {
                binding.colorContentLabel.makeInvisible()
            }
        }
    }

    private fun updateSoundLabel(sound: StepSound) {
        sound.getContentItem()?.let {
            if (sound.volume > 0) {
                binding.soundContentLabel.makeVisible()
                binding.soundContentLabel.text = it.title
            } else {
                binding.soundContentLabel.makeInvisible()
            }
        }
    }

    private fun updatePreviewLabel(isInPreviewMode: Boolean) {
        if (isInPreviewMode) {
            binding.colorContentLabel.makeVisible()
            binding.colorContentLabel.setTextColor(ContextCompat.getColor(context, R.color.teal))
            binding.colorContentLabel.text = context.getString(R.string.previewing)
        } else {
            binding.colorContentLabel.makeInvisible()
        }
    }

    fun setDeviceState(deviceState: NightlightDeviceState?) {
        setMiniPlayerVisibility(deviceState)
    }

    fun setLaunchLargePlayerClickListener(clickListener: View.OnClickListener) {
        setOnClickListener(clickListener)
    }

    fun setSkipTrackClickListener(clickListener: View.OnClickListener) {
        binding.miniPlayerSkipTrackButton.setOnClickListener(clickListener)
    }

    fun setStopPlaybackClickListener(clickListener: View.OnClickListener) {
        binding.miniPlayerStopButton.setOnClickListener(clickListener)
    }

    private fun setMiniPlayerVisibility(
        deviceState: NightlightDeviceState?
    ) {
        // playing is read with a plain let, so a null deviceState gives null, counts as not
        // playing, and hides the bar.
        val isPlaying = deviceState?.playing.let { it == TriggerType.REMOTE || it == TriggerType.ROUTINE }

        if (isPlaying) fadeInVisible()
        else makeInvisible()
    }

}
