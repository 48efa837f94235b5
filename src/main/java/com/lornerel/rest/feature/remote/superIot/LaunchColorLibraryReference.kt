/*
 * Function value that forwards each LibraryColorParams it receives to launchColorLibrary on the
 * held AddOrEditActivity.
 */
package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.edit.LibraryColorParams

class LaunchColorLibraryReference(private val activity: AddOrEditActivity) :
    Function1<LibraryColorParams, Unit> {
    override fun invoke(p1: LibraryColorParams) {
        activity.launchColorLibrary(p1)
    }
}
