package app.editform

import androidx.compose.ui.graphics.Color
import app.ui5.ImageSource
import app.ui5.StringSource

/**
 * A routine step shown inside the form as a kid step card (app.composables.KidStepCard).
 */
data class TextFieldComponent(val inside: Card) : EditFormItem {

    /**
     * What the card draws: primaryImage is the step's circle image, secondaryImage the background
     * artwork, backgroundColor the fixed text color (null: worked out from the artwork).
     */
    data class Card(
        val primaryImage: ImageSource?,
        val backgroundColor: Color?,
        val secondaryImage: ImageSource,
        val title: StringSource,
        val subtitle: StringSource,
        val caption: StringSource,
        val badge: Badge? = null,
        val onClick: (() -> Unit)? = null
    )

    /**
     * The icon shown in the card's top end corner; nothing is shown without one.
     */
    data class Badge(val icon: ImageSource?)
}
