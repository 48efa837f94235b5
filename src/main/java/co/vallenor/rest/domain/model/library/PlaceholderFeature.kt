/*
 * Lists two placeholder features plus Unknown, with no attached values.
 */
package co.vallenor.rest.domain.model.library

enum class PlaceholderFeature {
    TuckIns,
    RecentlyListened,
    Unknown
}
