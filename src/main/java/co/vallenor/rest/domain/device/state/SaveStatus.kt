package co.vallenor.rest.domain.device.state

import n40.a_2
import n40.i_2

/**
 * Every subtype is a single object, so createdTime is evaluated once for each one.
 */
sealed class SaveStatus(override val createdTime: i_2 = a_2.a.a()) : Timestamped {
    data object NetworkError : SaveStatus()
    data object UnknownAPIError : SaveStatus()
}
