/*
 * Implements ActionsListener by forwarding each call unchanged to FormEventListener.onActions, so
 * a FormEventListener can serve as an ActionsListener.
 */
package teltedex

import com.urbanairship.android.layout.reporting.e_2
import com.urbanairship.json.JsonValue
import listener.FormEventListener

internal class ActionsListenerAdapter(
    private val listener: FormEventListener
) : ActionsListener {

    override fun onActions(actions: Map<String, JsonValue>, state: e_2) {
        listener.onActions(actions = actions, state = state)
    }
}
