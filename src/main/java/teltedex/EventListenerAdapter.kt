/*
 * Lets a FormEventListener act as an EventListener by turning each FormEvent subtype into the
 * matching named callback. Each branch unpacks the event's fields into named arguments and passes
 * the e_2 state along. No branch keeps or changes state, so each event maps to exactly one
 * listener call.
 */
package teltedex

import com.urbanairship.android.layout.reporting.e_2
import listener.FormEventListener
import event.FormEvent

internal class EventListenerAdapter(
    private val listener: FormEventListener
) : EventListener {

    override fun onEvent(event: FormEvent, state: e_2) {
        // Field names shift between event and callback: FormDisplayed passes formIdentifier as
        // identifier, and the pager events pass pagerIdentifier as identifier. Dismissed is the
        // only branch that passes no state, just the identifier.
        when (event) {
            is FormEvent.ButtonTapped -> listener.onButtonTapped(
                identifier = event.identifier,
                state = state,
                description = event.description
            )
            is FormEvent.FormDisplayed -> listener.onFormDisplayed(
                identifier = event.formIdentifier,
                formType = event.formType,
                pagerIdentifier = event.pagerIdentifier,
                pageIndex = event.pageIndex,
                pageCount = event.pageCount,
                state = state
            )
            is FormEvent.PagerScrolled -> listener.onPagerScrolled(
                identifier = event.pagerIdentifier,
                pageIndex = event.pageIndex,
                state = state
            )
            is FormEvent.PagerCompleted -> listener.onPagerCompleted(
                identifier = event.pagerIdentifier,
                pageIndex = event.pageIndex,
                state = state
            )
            is FormEvent.FormDataChanged -> listener.onFormDataChanged(
                identifier = event.identifier,
                value = event.value,
                state = state
            )
            is FormEvent.Dismissed -> listener.onDismissed(event.identifier)
            is FormEvent.FormSubmitted -> listener.onFormSubmitted(
                identifier = event.identifier,
                formType = event.formType,
                pagerIdentifier = event.pagerIdentifier,
                data = event.data,
                state = state
            )
            is FormEvent.PagerSwiped -> listener.onPagerSwiped(
                identifier = event.pagerIdentifier,
                state = state
            )
            is FormEvent.Closed -> listener.onClosed(identifier = event.identifier, state = state)
        }
    }
}
