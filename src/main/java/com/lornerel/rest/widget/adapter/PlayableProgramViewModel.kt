/*
 * Adapter entry for a program that can be played from the list. It combines the currently playing
 * routine id with the playback flag into showPlaying. That single value drives both showSchedule
 * and the play/stop icon. Background, text color and control tint switch on the inherited
 * isEnabled flag.
 */
package com.lornerel.rest.widget.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.combineWith
import com.lornerel.rest.databinding.ViewPlayableProgramBinding

data class PlayableProgramViewModel(
    override val program: Program,
    val showProgramPlayButton: Boolean,
    private val currentlyPlayingRoutineId: LiveData<Long?>,
    private val isPlaying: LiveData<Boolean>,
) : ProgramListItemViewModel() {

    /**
     * True only when the routine id matches this program and playing is exactly true. For example,
     * routineId 7, id 7 and playing null gives false.
     */
    val showPlaying: LiveData<Boolean> = currentlyPlayingRoutineId.combineWith(isPlaying) { routineId, playing ->
        routineId != null && routineId == id && playing == true
    }

    /**
     * Always the negation of showPlaying, so it flips whenever playback of this program starts or
     * stops.
     */
    val showSchedule: LiveData<Boolean> = showPlaying.map { !it }

    override val viewType: Int
        get() = VIEW_TYPE

    override val id: Long
        get() = program.id

    val contentItem: ContentItem?
        get() = program.steps.first().sound.contentItem

    /**
     * Enabled programs get the _10 bordered drawable and disabled ones the _2 variant. The result
     * can be null if the resource cannot be loaded.
     */
    fun getBackground(context: Context): Drawable? {
        val drawable =
            if (isEnabled) R.drawable.rounded_rectangle_translucent_with_border_10 else R.drawable.rounded_rectangle_translucent_with_border_2
        return ContextCompat.getDrawable(context, drawable)
    }

    fun getTextColor(context: Context): Int {
        return if (isEnabled) {
            ContextCompat.getColor(context, R.color.white)
        } else {
            ContextCompat.getColor(context, R.color.translucent_white_opacity_50)
        }
    }

    fun getTransportControlsTint(context: Context): ColorStateList {
        return if (isEnabled) {
            ColorStateList.valueOf(Color.WHITE)
        } else {
            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.translucent_white_opacity_50))
        }
    }

    /**
     * Both drawables are resolved once per call with the given context, and the mapping only swaps
     * between them. Each call returns a new LiveData.
     */
    fun getTransportControlsIcon(context: Context): LiveData<Drawable?> {
        val playDrawable = ContextCompat.getDrawable(context, R.drawable.ic_full_player_play)
        val stopDrawable = ContextCompat.getDrawable(context, R.drawable.ic_full_player_stop)
        return showPlaying.map { playing ->
            if (playing) {
                stopDrawable
            } else {
                playDrawable
            }
        }
    }

    companion object {
        val VIEW_TYPE = ViewPlayableProgramBinding::class.simpleName.hashCode()
    }

}
