package ixbelor

/**
 * Visibility state of a player element.
 */
enum class PlayerVisibility {
    /**
     * Declaration order fixes ordinals, so reordering changes any ordinal-based use.
     */
    GONE,
    DISABLED,
    VISIBLE
}
