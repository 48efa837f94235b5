/*
 * Adapts the fragment's permissions rendering into a one-argument function. Each invoke passes the
 * PermissionsAndInvites value straight to the fragment's render and returns nothing.
 */
package com.lornerel.rest.feature.settings

import co.vallenor.rest.data.api.model.PermissionsAndInvites
import kotlin.jvm.functions.Function1

internal class RenderPermissionsFunction(
    private val receiver: NightlightDeviceSettingsFragment,
) : Function1<PermissionsAndInvites, Unit> {
    public fun renderPermissions(permissions: PermissionsAndInvites) {
        NightlightDeviceSettingsFragment.render(this.receiver, permissions)
    }

    public override fun invoke(p0: PermissionsAndInvites) {
        this.renderPermissions(p0)
    }
}
