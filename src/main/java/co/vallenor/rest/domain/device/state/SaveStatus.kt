/*
 * Save outcomes, each timestamped; data objects fix createdTime at first initialization.
 */
package co.vallenor.rest.domain.device.state

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

sealed class SaveStatus(override val createdTime: Instant = Clock.System.now()) : Timestamped {
    data object NetworkError : SaveStatus()
    data object UnknownApiError : SaveStatus()
}
