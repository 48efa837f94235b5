/*
 * Decides whether to disconnect when the app is backgrounded, returning true only if neither the
 * stored config nor the delegate asks to stay connected.
 */
package com.lornerel.rest.connectivity

import com.lornerel.rest.domain.repository.ConfigRepository

class DisconnectWhenBackgrounded(
        private val configRepository: ConfigRepository,
        private val delegate: BackgroundConnectionDelegate
) {

    /**
     * Read from the repository on each access, so config changes apply to the next invoke.
     */
    private val keepConnectedWhileBackgrounding: Boolean
        get() = configRepository.keepConnectedWhileBackgrounding

    operator fun invoke(): Boolean {
        return !keepConnectedWhileBackgrounding && !delegate.keepConnectedInBackground
    }

}
