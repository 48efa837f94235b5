package strings

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the edit form's preview button, confirm prompt and light duration captions. */
object StringResIds {
    @StringRes val preview = R.string.preview
    @StringRes val confirm = R.string.confirm
    @StringRes val cancel = R.string.cancel
    @StringRes val sleepLightDuration = R.string.step_duration_with_sunset_sleep
    @StringRes val unwindLightDuration = R.string.step_duration_with_sunset_unwind
}
