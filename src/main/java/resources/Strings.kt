package resources

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the intention selection screen. */
object Strings {
    @StringRes val intentionSelectionTitle = R.string.intention_selection_title
    @StringRes val intentionSelectionSubtitle = R.string.intention_selection_subtitle
    /** Takes the intention's name. */
    @StringRes val customIntentionLabel = R.string.custom_intention_label
}
