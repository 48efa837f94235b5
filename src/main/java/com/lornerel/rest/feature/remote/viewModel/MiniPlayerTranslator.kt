/*
 * Defines what a mini player view model exposes to its layout: LiveData for playback state, color
 * and sound with their restore values, skip and cast visibility, and context-dependent text, icon
 * and tint streams, plus click handlers and a factory for the full player bottom sheet. Subtitle
 * color and size default to values derived from getListeningOn, so an implementer that supplies
 * that stream gets both.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.rest.R

interface MiniPlayerTranslator {
    val currentlyPlaying: LiveData<Boolean>
    val showDoubleMoonBothWhenEmpty: Boolean
    val routineBased: Boolean
    val color: LiveData<Color?>
    val restoreColor: LiveData<RestoreColor?>
    val sound: LiveData<Sound?>
    val restoreSound: LiveData<RestoreSound?>
    val showSkip: LiveData<Boolean>
    val showCast: LiveData<Boolean>

    fun getListeningOn(context: Context): LiveData<String?>

    fun getTitleText(context: Context): LiveData<String?>

    fun getSubTitleText(context: Context): LiveData<String?>

    fun getTransportControlsIcon(context: Context): LiveData<Drawable?>

    fun getTitleTextColor(context: Context): LiveData<Int>

    /**
     * Both colors resolve once per call; each emission then picks secondary when a listening-on
     * string is present, primary when it is null.
     */
    fun getSubTitleTextColor(context: Context): LiveData<Int> {
        val primary = ContextCompat.getColor(context, R.color.primary_text)
        val secondary = ContextCompat.getColor(context, R.color.secondary_text)
        return getListeningOn(context).map { if (it != null) secondary else primary }
    }

    /**
     * Same rule as the color: a listening-on string shrinks the subtitle to caption_2 pixels,
     * while null keeps caption_1.
     */
    fun getSubTitleTextSize(context: Context): LiveData<Int> {
        val big = context.resources.getDimensionPixelSize(R.dimen.caption_1)
        val small = context.resources.getDimensionPixelSize(R.dimen.caption_2)
        return getListeningOn(context).map { if (it != null) small else big }
    }

    fun getCastTint(context: Context): LiveData<ColorStateList?>
    fun onStopClick(view: View)
    fun onSkipClick(view: View)
    /**
     * Overrides inherit this default of true, since Kotlin forbids redeclaring default values in
     * an overriding function.
     */
    fun onCastClick(shouldTurnOn: Boolean = true)
    fun createFullPlayerFragment(): BottomSheetDialogFragment
}
