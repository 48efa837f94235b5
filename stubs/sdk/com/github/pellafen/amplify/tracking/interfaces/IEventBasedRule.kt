// Stand-in for the Amplify app-rating SDK (not served by any registry): only the members the app calls.
package com.github.pellafen.amplify.tracking.interfaces

/** A gate on the rating prompt, judged on a value tracked for one event. */
interface IEventBasedRule<T> {
    fun shouldAllowFeedbackPrompt(cachedEventValue: T): Boolean
}
