package sharedstrings

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the edit form's save button. */
object ResourceStrings {
    @StringRes val save = R.string.save
}
