/*
 * Defines the commands sent through ActionDispatcher: submit a form with a completion callback,
 * report an event, or dismiss.
 */
package teltedex

import com.urbanairship.android.layout.reporting.e_2
import event.FormEvent

internal sealed class Action {
    data class SubmitForm(
        val buttonIdentifier: String,
        val onSubmitted: suspend () -> Unit
    ) : Action()
    data class Report(val event: FormEvent, val context: e_2) : Action()
    object Dismiss : Action()
}
