package strings

import androidx.annotation.PluralsRes
import com.lornerel.rest.R

/** Plurals of the edit form's fixed-length sound caption. */
object PluralResIds {
    @PluralsRes val fixedSoundLength = R.plurals.fixed_length_step_duration_caption_plural
}
