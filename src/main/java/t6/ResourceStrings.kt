package t6

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the cue edit screen's check-and-save action. */
object ResourceStrings {
    @StringRes val checkAndSaveTitle = R.string.save
}
