package strings

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the kid edit form's content carousel. */
object ResourceStrings {
    @StringRes val selectedDescription = R.string.selected
}
