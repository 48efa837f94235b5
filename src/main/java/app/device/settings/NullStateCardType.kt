/*
 * Declares four enum constants; their declaration order fixes each constant's ordinal and
 * compareTo result.
 */
package app.device.settings

enum class NullStateCardType {
  SHOW_PREMIUM_NULL_STATE_CARD,
  SHOW_FREE_NULL_STATE_CARD_HW_ONLY,
  SHOW_FREE_NULL_STATE_CARD,
  COMPLETED
}
