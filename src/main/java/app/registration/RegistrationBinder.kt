package app.registration

import app.di4.FetchMessagesUseCase

/**
 * Keeps the app-wide message center wrapper that the application binds at start-up (the root
 * single that app.di4's EmptyServiceFactory builds).
 */
object RegistrationBinder {
    var messages: FetchMessagesUseCase? = null
        private set

    fun bind(messages: FetchMessagesUseCase) {
        this.messages = messages
    }
}
