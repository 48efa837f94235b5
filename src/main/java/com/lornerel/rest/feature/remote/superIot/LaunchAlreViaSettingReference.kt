/*
 * A no-argument function value that calls launchAlreViaSetting on the held activity.
 */
package com.lornerel.rest.feature.remote.superIot

class LaunchAlreViaSettingReference(private val receiver: AddOrEditActivity) :
    () -> Unit {
    override fun invoke() {
        receiver.launchAlreViaSetting()
    }
}
