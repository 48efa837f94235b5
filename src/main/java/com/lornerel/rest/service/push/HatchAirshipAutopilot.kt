/*
 * Sets up push handling when the autopilot callback a(airship) runs: it passes a channel-ID
 * listener and a notification listener to calls on the airship instance, passes an always-true
 * lambda and four URL patterns to objects fetched through E(), and adds an argument filter to the
 * action registered as open_external_url_action. The two listeners are built in init, but they
 * only read analytics and context, which Koin resolves lazily on first use. When a notification is
 * opened, the listener records the tap, tags the notification as coming from push, and picks a
 * destination from the notification's options and extras.
 */
package com.lornerel.rest.service.push

import actions.ActionArgs
import analytics.bridge.MultiProviderAnalytics
import android.content.Context
import android.content.Intent
import android.net.Uri
import channel.ChannelIdListener
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import com.urbanairship.actions.ActionValue
import com.urbanairship.actions.c_2
import com.urbanairship.messagecenter.MessageCenter
import com.urbanairship.push.d_2
import notifications.NotificationEventListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import app.repository.MessageUrlProvider

class HatchAirshipAutopilot : Autopilot(), KoinComponent {

    private val analytics: MultiProviderAnalytics by inject()
    private val context: Context by inject()
    private val channelIdListener: ChannelIdListener
    private val notificationListener: NotificationEventListener

    init {
        channelIdListener =
            ChannelIdListener { channelId: String -> analytics.setUserProperty("UAChannelID", channelId) }
        notificationListener = object : NotificationEventListener {
            override fun onBackgroundAction(
                notificationInfo: com.urbanairship.push.e_2,
                actionButtonInfo: d_2
            ) {
                // No-op
            }

            override fun onForegroundAction(
                notificationInfo: com.urbanairship.push.e_2,
                actionButtonInfo: d_2
            ): Boolean {
                return false
            }

            override fun onNotificationPosted(notificationInfo: com.urbanairship.push.e_2) {
                // No-op
            }

            // Returns true when the open is handled here. The "^mc" option wins over the
            // universalLink extra, which wins over a bare "^d" or "^u" option. For example, a
            // notification with both "^mc" and universalLink opens only the built message URL.
            override fun onNotificationOpened(notificationInfo: com.urbanairship.push.e_2): Boolean {
                analytics.trackPushNotificationTapped()
                val options: MutableMap<String, ActionValue> =
                    notificationInfo.b()
                        .d()
                val universalLink: String? =
                    notificationInfo.b()
                        .h("universalLink")
                val webUrl = options["^mc"]
                // Runs on every open before any branch, so the flag is set even when the method
                // returns false.
                notificationInfo.b().w()
                    .putBoolean("isFromPush", true)
                if (webUrl != null) {
                    val messageUrlProvider = get<MessageUrlProvider>()
                    // NEW_TASK is added because Android requires it when startActivity is called
                    // on a Context that is not an Activity.
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(messageUrlProvider.buildMessageUrl(webUrl.toString()))
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } else if (universalLink != null) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(universalLink)
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } else if (!options.isEmpty() && (options.containsKey("^d") || options.containsKey(
                            "^u"
                        ))
                ) {
                    // Options holding "^d" or "^u" but no URL still count as handled, though
                    // nothing is started here.
                    return true
                } else {
                    return false
                }
                // Reached only after one of the two startActivity branches.
                return true
            }

            override fun onNotificationDismissed(notificationInfo: com.urbanairship.push.e_2) {
                // No-op
            }
        }
    }

    override fun a(airship: UAirship) {
        super.a(airship)

        airship.o().B(channelIdListener)

        airship.pushManager.h0(notificationListener)

        // The lambda ignores both arguments and returns true for every call.
        airship.E().g { _: String, _: Int -> true }

        val actionRunner = airship.g()
        // The ?. skips adding the filter, without error, if nothing is found under that name.
        actionRunner.a("open_external_url_action")?.g(ActionArgumentFilter())

        val registry = UAirship.shared().E()
        registry.b("*://www.vallenor.co")
        registry.b("*://qa.vallenor.co")
        registry.b("*://help.vallenor.co")
        registry.b("*://www.facebook.com")
        MessageCenter.shared().setOnShowMessageCenterListener { true }
    }

    private class ActionArgumentFilter : c_2.b_2 {
        // Only situation codes 2 and 3 may run the action.
        override fun a(arguments: ActionArgs): Boolean {
            // Any other situation value, e.g. 1, makes a return false.
            val situation = arguments.situation
            return situation == 2 || situation == 3
        }
    }
}
