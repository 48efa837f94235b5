package ui.player

/**
 * A back press listener interface.
 */
interface BackPressInterceptor {

    /**
     * Called when a back press was received.
     *
     * [triggerParentBackPress] can be used to manually perform parent's backpress.
     */
    public fun interceptBackPress(
        triggerParentBackPress: () -> Unit
    ): Boolean
}
