/*
 * Holds a share-routine alert: a share button label and display cards. Its share and cancel
 * callbacks each receive this prompt instance.
 */
package app.routine2

import androidx.compose.ui.graphics.Color
import app.ui5.ImageSource
import app.ui5.StringSource
import prompt.Alert

data class ShareRoutinePrompt(
    val shareButtonText: StringSource,
    val cards: List<Card>,
    private val onShare: (ShareRoutinePrompt) -> Unit,
    private val onCancel: (ShareRoutinePrompt) -> Unit
) : Alert {
    /**
     * One card's visuals; the circle image and content color may be null.
     */
    class Card(
        val backgroundImage: ImageSource,
        val circleImage: ImageSource?,
        val label: StringSource,
        val durationLabel: StringSource,
        val contentColor: Color?
    )

    fun share() {
        onShare(this)
    }

    fun cancel() {
        onCancel(this)
    }
}
