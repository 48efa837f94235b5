/*
 * Turns an optional drawable resource id into a Drawable via the application context; a null id
 * gives null.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.app.Application
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

internal suspend fun fullPlayerUmbrellaLabelIcon2(
    application: Application,
    integer: Int?
): Drawable? = integer?.let { ContextCompat.getDrawable(application, it) }
