package com.lornerel.rest.feature.sleepQuiz.viewModel

import android.content.Context

import com.lornerel.lib.domain.model.iot.LorvoTixInfo.Phase
import com.lornerel.rest.R

import java.util.Locale

private const val MIN_PREMIUM_FAVORITES = 3
private const val MIN_PROGRAMS = 3

fun Phase.toReadableString(context: Context): String =
    when (this) {
        Phase.LITTLE_KID, Phase.BIG_KID, Phase.ADULT -> context.getString(R.string.child)
        // Only the baby label is lowercased; Locale.ROOT keeps that independent of the device
        // locale.
        Phase.BABY -> context.getString(R.string.baby).lowercase(Locale.ROOT)
    }
