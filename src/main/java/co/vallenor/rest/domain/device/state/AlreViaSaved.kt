package co.vallenor.rest.domain.device.state

/**
 * The only field has a default, so this needs no constructor arguments.
 */
data class AlreViaSaved(
    override val createdTime: n40.i_2 = n40.a_2.a.a(),
): Timestamped
