// Stand-in for the Amplify app-rating SDK (not served by any registry): only the members the app calls.
package com.github.pellafen.amplify.tracking.rules

import com.github.pellafen.amplify.tracking.interfaces.IEventBasedRule

/** Allows the prompt once the event was seen at least [minimumCount] times. */
class MinimumCountRule(private val minimumCount: Int) : IEventBasedRule<Int> {
    override fun shouldAllowFeedbackPrompt(cachedEventValue: Int): Boolean = cachedEventValue >= minimumCount
}
