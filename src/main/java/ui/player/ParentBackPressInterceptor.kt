package ui.player

/**
 * A [BackPressInterceptor] that returns `true` by default.
 */
interface ParentBackPressInterceptor : BackPressInterceptor {

    override fun interceptBackPress(
        triggerParentBackPress: () -> Unit
    ): Boolean {
        // Never calls triggerParentBackPress; override to forward the back press to the parent.
        return true
    }
}
