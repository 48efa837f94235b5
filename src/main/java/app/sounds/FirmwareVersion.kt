/*
 * Defines two access tiers, each carrying a lowercase string value.
 */
package app.sounds

enum class AccessTier(val value: String) {
    FREE("free"),
    PAID("paid");
}
