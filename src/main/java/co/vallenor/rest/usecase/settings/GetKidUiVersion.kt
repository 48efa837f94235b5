/*
 * Picks the kid UI version for a product: RIOT and RIOT_PLUS map to MRB, and every other listed
 * product maps to IA.
 */
package co.vallenor.rest.usecase.settings

import co.vallenor.rest.domain.HBProduct

class GetKidUiVersion(private val product: HBProduct) {
  enum class Version {
    MRB,
    IA
  }

  /**
   * The when has no else branch, so adding a product value stops this from compiling until it is
   * mapped.
   */
  val version: Version
    get() =
      when (product) {
        HBProduct.REST,
        HBProduct.GROW,
        HBProduct.RESTORE,
        HBProduct.REST_PLUS,
        HBProduct.REST_MINI,
        HBProduct.RESTORE_IOT,
        HBProduct.RESTORE_V4,
        HBProduct.RESTORE_V5 -> Version.IA
        HBProduct.RIOT,
        HBProduct.RIOT_PLUS -> Version.MRB
        HBProduct.REST_BABY -> Version.IA
      }
}
