// Stand-in for the Amplify app-rating SDK (not served by any registry): only the members the app calls.
package com.github.pellafen.amplify.feedback

import android.app.Activity
import com.github.pellafen.amplify.IApp
import com.github.pellafen.amplify.IDevice
import com.github.pellafen.amplify.IEnvironment

/** Would open the store listing; the stand-in never leaves the app and reports nothing collected. */
class GooglePlayStoreFeedbackCollector : IFeedbackCollector {
    override fun tryCollectingFeedback(currentActivity: Activity, app: IApp, environment: IEnvironment, device: IDevice): Boolean = false
}
