/*
 * Returns the fragment's default view-model creation extras each time it is invoked, so callers
 * read them when needed.
 */
package com.lornerel.rest.feature.settings.clock

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.jvm.functions.Function0

class CreationExtrasProvider(private val fragment: Fragment) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return fragment.defaultViewModelCreationExtras
    }
}
