package co.vallenor.rest.domain.device.state

import n40.i_2

/**
 * SaveStatus implements this, so its subtypes inherit the default createdTime.
 */
interface Timestamped {
    val createdTime: i_2
}
