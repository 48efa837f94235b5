/*
 * Defines the state and actions that one sound card in device settings binds to: LiveData for
 * selection, sound, playback, color and step sound, plus click handlers and power control. Text
 * color and size both come from the status text stream, so an implementation only supplies
 * getStatusText to drive them. A null status means primary styling and any non-null status means
 * secondary styling.
 */
package app.device.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound

interface SoundCardViewModel {
    val isEnabled: Boolean
    val isSelected: LiveData<Boolean>
    val isSoundOn: LiveData<Boolean>
    val isPowerOn: Boolean
    val isPlaying: LiveData<Boolean>

    /** Whether the card shows its previous button; a null or unset value hides it. */
    val isPreviousButtonVisible: LiveData<Boolean>
    val color: LiveData<StepColor?>
    val sound: LiveData<StepSound?>
    val bottomSheet: BottomSheetDialogFragment

    /**
     * Both colors are resolved from the given context when this is called, so the returned
     * LiveData keeps them until it is requested again.
     */
    fun getTextColor(context: Context): LiveData<Int> {
        val primaryColor = ContextCompat.getColor(context, R.color.primary_text)
        val secondaryColor = ContextCompat.getColor(context, R.color.secondary_text)

        return getStatusText(context).map { status ->
            if (status == null) primaryColor else secondaryColor
        }
    }

    /**
     * Sizes are read in pixels, so for example a status of null yields the caption_1 size and any
     * text yields caption_2.
     */
    fun getTextSize(context: Context): LiveData<Int> {
        val primaryTextSize = context.resources.getDimensionPixelSize(R.dimen.caption_1)
        val secondaryTextSize = context.resources.getDimensionPixelSize(R.dimen.caption_2)

        return getStatusText(context).map { status ->
            if (status == null) primaryTextSize else secondaryTextSize
        }
    }

    fun onStatusClicked(v: View)

    fun onSoundClicked(v: View)

    fun setPowerOn(shouldTurnOn: Boolean)

    fun getTitleColor(context: Context): LiveData<Int>

    fun getTitleText(context: Context): LiveData<String?>

    fun getIcon(context: Context): LiveData<Drawable?>

    fun getTint(context: Context): LiveData<ColorStateList?>

    fun getStatusText(context: Context): LiveData<String?>

    fun getSubtitleText(context: Context): LiveData<String?>
}
