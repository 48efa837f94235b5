package co.vallenor.rest.usecase

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Names and labels of the default routine steps and the "none" content choice. */
object OnboardingStrings {
    @StringRes val DEFAULT_STEP_TITLE = R.string.new_step_title
    @StringRes val none = R.string.none
    @StringRes val noneChoiceLabel = R.string.none
    @StringRes val sleepStepLabelRes = R.string.sleep_step_name
    @StringRes val sleepStepName = R.string.sleep_step_name
    @StringRes val unwindStepLabel = R.string.unwind_label
    @StringRes val unwindStepName = R.string.unwind_step_name
    @StringRes val wakeStepName = R.string.wake_step_name
}
