package belrivel

import app.ui5.ImageSource
import app.ui5.StringSource

/**
 * Two cases only: Connected rows can be tapped and may show battery; DisabledOption rows show a
 * state line instead.
 */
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
