package com.lornerel.rest.feature.settings

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Product icons of the quick settings sheet's header. */
object SettingsTitleIds {
    @DrawableRes val restBabyIcon = R.drawable.rest_baby_device
    @DrawableRes val riotIcon = R.drawable.ic_riot
}
