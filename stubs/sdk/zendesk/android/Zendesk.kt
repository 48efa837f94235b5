// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.android

import et.m_2
import events.ChatEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** The Zendesk messaging client. No messaging service is reached, so its event streams stay quiet. */
class Zendesk internal constructor() {
    internal val chatEvents = MutableSharedFlow<ChatEvent>()
    internal val errorEvents = MutableSharedFlow<m_2>()
}

/** The client's event stream, under the obfuscated names the app calls. */
object ZendeskExtensions {
    @JvmStatic
    fun a(zendesk: Zendesk): Flow<ChatEvent> = zendesk.chatEvents
}

/** The client's error stream. */
fun Zendesk.a(): Flow<m_2> = errorEvents
