package strings

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the doomscroll card and the Rest Baby onboarding showcase. */
object StringIds {
    @StringRes val statusTitle = R.string.status
    @StringRes val goalButton = R.string.select_goal_button
    @StringRes val showcaseMessage1 = R.string.showcase_message_1
    @StringRes val showcaseMessage2 = R.string.showcase_message_2
    @StringRes val showcaseMessage3 = R.string.showcase_message_3
    @StringRes val showcaseMessage4 = R.string.showcase_message_4
}
