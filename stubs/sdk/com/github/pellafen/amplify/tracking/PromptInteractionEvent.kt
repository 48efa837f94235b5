// Stand-in for the Amplify app-rating SDK (not served by any registry): only the members the app calls.
package com.github.pellafen.amplify.tracking

import com.github.pellafen.amplify.tracking.interfaces.IEvent

enum class PromptInteractionEvent : IEvent {
    USER_DECLINED_FEEDBACK;

    override fun getTrackingKey(): String = name
}
