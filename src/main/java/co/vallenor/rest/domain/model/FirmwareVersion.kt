/*
 * Firmware upgrade details; every field is nullable and defaults to null.
 */
package co.vallenor.rest.domain.model

data class FirmwareVersion(
    val url: String? = null,
    val immediate: Boolean? = null,
    val mandatory: Boolean? = null,
    val upgradeVersion: String? = null
)
