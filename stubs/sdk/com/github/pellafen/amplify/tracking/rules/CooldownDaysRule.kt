// Stand-in for the Amplify app-rating SDK (not served by any registry): only the members the app calls.
package com.github.pellafen.amplify.tracking.rules

import com.github.pellafen.amplify.tracking.interfaces.IEventBasedRule
import java.util.concurrent.TimeUnit

/** Allows the prompt once [cooldownDays] have passed since the event was last seen (epoch millis). */
class CooldownDaysRule(private val cooldownDays: Long) : IEventBasedRule<Long> {
    override fun shouldAllowFeedbackPrompt(cachedEventValue: Long): Boolean =
        System.currentTimeMillis() - cachedEventValue >= TimeUnit.DAYS.toMillis(cooldownDays)
}
