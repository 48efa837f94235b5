package com.lornerel.rest.feature.deviceRegistration

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Resources of the Restore V5 registration screen. */
object ResourceIds {
    @StringRes val button = R.string.cta_continue
}
