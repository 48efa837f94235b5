package com.lornerel.rest.feature.remote.adult.composables.addRoutineContent

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Icons of the add-routine-content screen's back button and info notification. */
object ContentIcons {
    @DrawableRes val back = R.drawable.ic_back_arrow_dark
    @DrawableRes val info = R.drawable.ic_info
}
