/*
 * Gathers the string ids of the doomscroll permission screen and the kid sleep chat card, each
 * marked @StringRes so lint checks that callers pass it where a string id is expected.
 */
package res

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the doomscroll permission screen and the kid sleep chat card. */
object Strings {
    @StringRes val addPermissionTitle = R.string.add_permission_title
    @StringRes val addPermissionSubhead = R.string.add_permission_subhead
    /**
     * These point at the shared allow and not-now strings rather than screen-specific ones.
     */
    @StringRes val addPermissionPrimaryButton = R.string.allow
    @StringRes val addPermissionSecondaryButton = R.string.not_now
    @StringRes val sleepChatTitle = R.string.sleep_chat_title
    @StringRes val sleepChatOpen = R.string.sleep_chat_open
    /**
     * New-user and unread states each have their own subtitle and button, and continue has a
     * button only.
     */
    @StringRes val sleepChatSubtitleNewUser = R.string.sleep_chat_subtitle_new_user
    @StringRes val sleepChatSubtitleUnread = R.string.sleep_chat_subtitle_unread
    @StringRes val sleepChatButtonNewUser = R.string.sleep_chat_button_new_user
    @StringRes val sleepChatButtonUnread = R.string.sleep_chat_button_unread
    @StringRes val sleepChatButtonContinue = R.string.sleep_chat_button_continue
}
