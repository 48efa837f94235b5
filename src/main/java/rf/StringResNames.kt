/*
 * Holds string ids for the edit, For You and intention screens: slider and duration captions,
 * greeting variants, the For You header and placeholder, and the intention input and button.
 */
package rf

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the edit, For You and intention screens. */
object StringResNames {
    /**
     * These are the same resources as resources.StringResNames.brightnessLabel and volumeLabel.
     */
    @StringRes val brightness = R.string.brightness
    @StringRes val volume = R.string.volume
    @StringRes val duration = R.string.duration
    @StringRes val durationTitle = R.string.duration_title
    @StringRes val durationTitleValue = R.string.duration_title_value
    @StringRes val untilITap = R.string.until_i_tap
    @StringRes val edit_morning_moment_getting_started = R.string.edit_morning_moment_getting_started
    /**
     * There is one greeting id per variant: wakeup, midday, nightfall and camp.
     */
    @StringRes val hbrest_feat_greeting_wakeup = R.string.hbrest_feat_greeting_wakeup
    @StringRes val hbrest_feat_greeting_midday = R.string.hbrest_feat_greeting_midday
    @StringRes val hbrest_feat_greeting_nightfall = R.string.hbrest_feat_greeting_nightfall
    @StringRes val hbrest_feat_greeting_camp = R.string.hbrest_feat_greeting_camp
    @StringRes val home_greeting_for_you = R.string.home_greeting_for_you
    @StringRes val home_product_placeholder = R.string.home_product_placeholder
    @StringRes val imageContentDescription = R.string.image_for_sound
    @StringRes val intentionInputHint = R.string.intention_input_hint
    @StringRes val intentionSelectionButton = R.string.intention_selection_button
    /**
     * Both preview fields, like strings.StringResIds.preview, resolve to R.string.preview.
     */
    @StringRes val previewButtonTitle = R.string.preview
    @StringRes val previewButtonText = R.string.preview
}
