package app.di4

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Default title and name of a step added to a routine. */
object StringRes {
    @StringRes val STEP_TITLE = R.string.new_step_title
    @StringRes val STEP_NAME = R.string.default_step_name
}
