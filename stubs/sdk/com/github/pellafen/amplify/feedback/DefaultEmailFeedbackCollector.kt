// Stand-in for the Amplify app-rating SDK (not served by any registry): only the members the app calls.
package com.github.pellafen.amplify.feedback

import android.app.Activity
import com.github.pellafen.amplify.IApp
import com.github.pellafen.amplify.IDevice
import com.github.pellafen.amplify.IEnvironment

/** Would open an e-mail to [recipient] with the subclass's subject and body; the stand-in sends nothing. */
open class DefaultEmailFeedbackCollector(private val recipient: String) : IFeedbackCollector {
    open fun getSubjectLine(app: IApp, environment: IEnvironment, device: IDevice): String = ""

    open fun getBody(app: IApp, environment: IEnvironment, device: IDevice): String? = null

    override fun tryCollectingFeedback(currentActivity: Activity, app: IApp, environment: IEnvironment, device: IDevice): Boolean = false
}
