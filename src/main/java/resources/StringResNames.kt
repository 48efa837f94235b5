/*
 * Collects string ids for the edit form groups, the phone preview and the third-gen player.
 * Several fields are aliases that resolve to the same resource.
 */
package resources

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the edit form groups, the phone preview and the third-gen player. */
object StringResNames {
    /**
     * light and lightLabel below both read R.string.light.
     */
    @StringRes val light = R.string.light
    @StringRes val light_group_title = R.string.light_group_title
    @StringRes val brightnessLabel = R.string.brightness
    @StringRes val volumeLabel = R.string.volume
    @StringRes val sounds = R.string.sounds
    /**
     * soundTitle and soundLabel both read R.string.sound.
     */
    @StringRes val soundTitle = R.string.sound
    @StringRes val soundGroupTitle = R.string.sound_group_title
    @StringRes val dismissLabel = R.string.dismiss_button
    @StringRes val genericErrorMessage = R.string.generic_error
    @StringRes val productContentDescription = R.string.product_content_description
    @StringRes val phone_preview_label = R.string.phone_preview_label
    /**
     * This is a string, unlike IconIds.overflowMenuItem, which is the drawable of the same name.
     */
    @StringRes val overflowMenuItem = R.string.options
    /**
     * This is the same resource as strings.StringIds.goalButton.
     */
    @StringRes val selectGoalButton = R.string.select_goal_button
    @StringRes val timerActive = R.string.timer_active
    @StringRes val timerInactive = R.string.timer_inactive
    @StringRes val secondaryActionLabel = R.string.secondary_action
    @StringRes val loopingSoundTitle = R.string.looping_sound
    @StringRes val soundLabel = R.string.sound
    @StringRes val lightLabel = R.string.light
    @StringRes val StartTime = R.string.start_time
    @StringRes val DaysOfWeek = R.string.days
    @StringRes val product_icon_description = R.string.product_icon_description
    @StringRes val premiumColorTitle = R.string.premium_content_title
    @StringRes val premiumColorMessage = R.string.premium_content_subtitle
    @StringRes val Schedule = R.string.schedule
    /**
     * startChat and openChat reuse the sleep chat strings that res.Strings also holds.
     */
    @StringRes val startChat = R.string.sleep_chat_button_new_user
    @StringRes val openChat = R.string.sleep_chat_open
    @StringRes val primaryActionLabel = R.string.primary_action
}
