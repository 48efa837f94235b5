// Stand-in for the app-rating prompt library (Amplify under its app.rating names; not served by any registry): only the members the app calls. It never prompts.
package app.rating

import android.app.Application
import app.rating.log.LogCallback
import app.rating.rules.RateRule
import app.rating.ui.LoggingRateThemeProvider
import com.github.pellafen.amplify.feedback.IFeedbackCollector
import com.github.pellafen.amplify.tracking.interfaces.IEvent

object RatePrompt {
    fun setLogger(logger: LogCallback) {}

    fun init(application: Application, sharedPrefsName: String): RatePrompt = this

    fun setFeedbackHandler(handler: IFeedbackCollector): RatePrompt = this

    fun setThemeProvider(provider: LoggingRateThemeProvider): RatePrompt = this

    fun applyDefaultRules(): RatePrompt = this

    fun setLaunchTimes(times: Int): RatePrompt = this

    fun setDelayTillReviewRequest(days: Int): RatePrompt = this

    fun setEventsUntilPrompt(count: Int): RatePrompt = this

    fun addResultRule(result: RateAppResult, rule: RateRule): RatePrompt = this

    fun addEventRule(event: IEvent, rule: RateRule): RatePrompt = this
}

enum class RateAppResult {
    USER_DECLINED_FEEDBACK
}
