/*
 * Holds optional upgrade fields and derives from them whether a version is present, mandatory, or
 * matches a given version.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FirmwareUpgrade(
    var mandatory: Boolean? = null,
    var upgradeVersion: String? = null
) {

  fun isMandatory(): Boolean = hasUpgradeVersion() && mandatory == true

  /**
   * Null or whitespace-only versions count as absent; for example, " " gives false.
   */
  fun hasUpgradeVersion(): Boolean = (upgradeVersion?.trim() ?: "") != ""

  fun isUpgradeFor(currentFirmwareVersion: String): Boolean =
      !hasUpgradeVersion() || (upgradeVersion == currentFirmwareVersion)

  override fun toString(): String =
      "FirmwareUpgrade{mandatory=$mandatory, upgradeVersion='$upgradeVersion'}"

}
