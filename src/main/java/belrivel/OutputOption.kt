package belrivel

import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * Only Connected options carry a selection callback. Disabled ones show a state title instead.
 */
sealed interface OutputOption {
    val title: StringSource
    val icon: ImageSource2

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
