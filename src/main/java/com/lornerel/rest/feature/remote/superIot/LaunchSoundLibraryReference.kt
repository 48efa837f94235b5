/*
 * Function value that forwards each LibrarySoundParams it receives to launchSoundLibrary on the
 * held AddOrEditActivity.
 */
package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.edit.LibrarySoundParams

class LaunchSoundLibraryReference(private val activity: AddOrEditActivity) :
    Function1<LibrarySoundParams, Unit> {
    override fun invoke(p1: LibrarySoundParams) {
        activity.launchSoundLibrary(p1)
    }
}
