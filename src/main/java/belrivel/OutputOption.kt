/*
 * Models output destinations in two ways. The public OutputOption is either a selectable Connected
 * option or a Disabled option with a state title. The internal PlayingOnDestination has the same
 * split, but uses ImageSource icons and String and Int battery fields that have no defaults.
 */
package belrivel

import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.ImageSource

sealed interface OutputOption {
    val title: StringSource
    val icon: ImageSource2

    /**
     * Only title and icon are required; battery fields default to null and selection to a no-op.
     */
    data class Connected(
        override val title: StringSource,
        override val icon: ImageSource2,
        val batteryIconText: StringSource? = null,
        val batteryLevel: Float? = null,
        val onSelected: () -> Unit = {},
    ) : OutputOption

    data class Disabled(
        override val title: StringSource,
        override val icon: ImageSource2,
        val stateTitle: StringSource,
    ) : OutputOption
}

internal sealed class PlayingOnDestination(val title: StringSource, val icon: ImageSource) {
    class Connected(
        title: StringSource,
        icon: ImageSource,
        val batteryIconText: String?,
        val batteryLevel: Int?,
        val onSelected: () -> Unit
    ) : PlayingOnDestination(title, icon)

    class DisabledOption(title: StringSource, icon: ImageSource, val stateTitle: StringSource) :
        PlayingOnDestination(title, icon)
}
