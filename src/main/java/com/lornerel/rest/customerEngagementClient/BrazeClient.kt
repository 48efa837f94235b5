/*
 * Wraps the Braze SDK as the app's customer engagement and content cards client. The init block
 * configures Braze, registers its activity lifecycle listener and starts collecting two callback
 * flows. Push events arrive through PushEventSubscriber; received pushes with no displayable part
 * are treated as silent and routed by type to a refresh in the matching device scope. Card updates
 * arrive through ContentCardsUpdateSubscriber and lose removed and expired cards. They then land
 * in a one-value replayed shared flow that dismiss, click and impression lookups read and that
 * contentCards() exposes without dismissed cards. identify gates on email opt-in and supported
 * products, then reconfigures Braze, switches user, sets profile details and refreshes cards.
 */
package com.lornerel.rest.customerEngagementClient

import analytics.AnalyticsManager
import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.common.DefaultCoroutineScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.isSupported
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.BrazeUser
import com.braze.configuration.BrazeConfig
import com.braze.enums.BrazePushEventType
import com.braze.enums.NotificationSubscriptionType
import com.braze.events.BrazePushEvent
import com.braze.models.cards.Card
import com.braze.models.outgoing.BrazeProperties
import com.braze.push.BrazeNotificationUtils
import com.braze.support.BrazeLogger
import com.braze.ui.contentcards.BrazeContentCardUtils
import com.lornerel.lib.di.IoTDeviceScopeRegistry
import com.lornerel.rest.customerEngagementClient.push.SilentPush
import com.lornerel.rest.customerEngagementClient.usecase.RefreshPrineRex
import engagement.CustomerEngagementClient
import inappmessage.InAppMessageManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import logging.AppLogger
import org.json.JSONArray
import org.json.JSONObject

class BrazeClient(
    buildInfo: BuildInfo,
    appCoroutineScope: DefaultCoroutineScope,
    application: Application,
    private val analyticsManager: AnalyticsManager,
    private val scopeRegistry: IoTDeviceScopeRegistry,
    private val inAppMessageManager: InAppMessageManager,
) : CustomerEngagementClient, ContentCardsClient {

    /**
     * The when has no else branch, so adding an Environment case stops this from compiling until a
     * key is chosen for it here.
     */
    private val apiKey: String = when (buildInfo.environment) {
        Environment.QA -> "YOUR_BRAZE_QA_API_KEY"
        Environment.PROD -> "YOUR_BRAZE_PROD_API_KEY"
    }
    private val customEndpoint: String = "sdk.iad-07.braze.com"
    private val firebaseSenderId: String = "YOUR_FIREBASE_SENDER_ID"
    private val logLevel: Int? = when (buildInfo.environment) {
        Environment.QA -> 2
        Environment.PROD -> null
    }

    private val appContext = application.applicationContext
    /**
     * Cold until collected in init; each collection registers its own PushEventSubscriber and
     * removes that same subscriber when the collecting scope is cancelled.
     */
    private val pushEventFlow: Flow<BrazePushEvent> = callbackFlow {
        val subscriber = PushEventSubscriber(this)
        braze().subscribeToPushNotificationEvents(subscriber)
        awaitClose {
            braze().removeSingleSubscription(subscriber, BrazePushEvent::class.java)
        }
    }

    // Latest content cards, replayed to new collectors and re-emitted when a card is dismissed.
    private val contentCardsUpdates = MutableSharedFlow<List<Card>>(replay = 1)

    /**
     * Collected once from init, and its filtered, sorted output is what feeds contentCardsUpdates.
     */
    private val activeContentCards: Flow<List<Card>> = callbackFlow<List<Card>> {
        braze().subscribeToContentCardsUpdates(ContentCardsUpdateSubscriber(this))
        awaitClose()
    }
        .map { cards ->
            cards.filter { card ->
                val isInvalid = card.isRemoved || card.isExpired
                // Removed or expired cards are logged and dropped here, before they reach
                // contentCardsUpdates, so dismiss, click and impression lookups never see them.
                if (isInvalid) {
                    AppLogger.i {
                        "Filtering out Customer Engagement Content Card: ${card.contentCardId()} - " +
                            "isRemoved[${card.isRemoved}], isExpired[${card.isExpired}]"
                    }
                }
                // sortedBy is stable and false sorts before true, so unpinned cards come first at
                // this stage; visibleContentCards sorts again with pinned cards first.
                !isInvalid
            }.sortedBy { it.isPinned }
        }

    /**
     * Dismissed cards stay in contentCardsUpdates, so lookups by id still find them, but are
     * dropped from what contentCards() returns; sorting on !isPinned puts pinned cards first and
     * keeps the earlier order within each group.
     */
    private val visibleContentCards = contentCardsUpdates
        .map { cards ->
            cards.filter { card ->
                val isDismissed = card.isDismissed
                if (isDismissed) {
                    AppLogger.i {
                        "Filtering out Customer Engagement Content Card: ${card.contentCardId()} - " +
                            "isDismissed[${card.isDismissed}]"
                    }
                }
                !isDismissed
            }.sortedBy { !it.isPinned }
        }

    // The session timeout works out to 60 seconds.
    private val config = BrazeConfig.Builder()
        .setApiKey(apiKey) // Braze API Key for this app
        .setCustomEndpoint(customEndpoint)
        .setIsLocationCollectionEnabled(false)
        .setHandlePushDeepLinksAutomatically(true)
        .setLargeNotificationIcon("ic_notification")
        .setSmallNotificationIcon("ic_notification")
        .setSessionTimeout(TimeUnit.MINUTES.toSeconds(1).toInt())
        .setPushDeepLinkBackStackActivityEnabled(false)
        .setFirebaseCloudMessagingSenderIdKey(firebaseSenderId)
        .setIsFirebaseCloudMessagingRegistrationEnabled(true)
        .setIsFirebaseMessagingServiceOnNewTokenRegistrationEnabled(true)
        .setGreatNetworkDataFlushInterval(10)
        .setDefaultNotificationAccentColor(0x132F55)
        .build()

    /**
     * The instance is looked up on each call rather than cached in a field.
     */
    private fun braze(): Braze {
        return Braze.getInstance(appContext)
    }

    /**
     * Property initializers and init blocks run in textual order, so config must stay declared
     * above this block; both flows are cold, so their braze() calls only happen once launchIn
     * starts collecting, after Braze.configure.
     */
    init {
        // Braze is configured before anything below calls getInstance.
        logLevel?.let { BrazeLogger.setLogLevel(it) }
        Braze.configure(appContext, config)
        application.registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener(true, false))
        pushEventFlow.onEach { handlePushEvent(it) }.launchIn(appCoroutineScope)
        // tryEmit does not suspend, and its Boolean result is not checked.
        activeContentCards.onEach { contentCardsUpdates.tryEmit(it) }.launchIn(appCoroutineScope)
    }

    /**
     * Only NOTIFICATION_RECEIVED without a displayable notification part reaches handleSilentPush;
     * an opened notification also logs a tap event through analyticsManager.
     */
    private fun handlePushEvent(message: BrazePushEvent) {
        when (message.eventType) {
            BrazePushEventType.NOTIFICATION_RECEIVED -> {
                // The extras are copied into an Intent because
                // BrazeNotificationUtils.isNotificationMessage takes an Intent.
                val intent = Intent().apply {
                    putExtras(message.notificationPayload.notificationExtras)
                }
                if (BrazeNotificationUtils.isNotificationMessage(intent)) {
                    AppLogger.d(remoteLog = true) { notificationReceivedMessage() }
                } else {
                    // If there is no display portion, its a silent push
                    AppLogger.d(remoteLog = true) { silentPushReceivedMessage() }
                    handleSilentPush(message.notificationPayload.brazeExtras)
                }
            }
            BrazePushEventType.NOTIFICATION_DELETED -> AppLogger.d { notificationDeletedMessage() }
            BrazePushEventType.NOTIFICATION_OPENED -> {
                AppLogger.d { notificationOpenedMessage() }
                analyticsManager.runLogByProvider { notificationTapped() }
            }
        }
    }

    /**
     * Dispatches on the "type" entry of the Braze extras; for personalized content, the
     * "macAddress" entry selects the device scope from scopeRegistry.
     */
    private fun handleSilentPush(extras: Bundle) {
        val type = extras.getString("type")
        when (SilentPush.fromType(type)) {
            SilentPush.PERSONALIZED_CONTENT -> {
                val macAddress = extras.getString("macAddress")
                val scope = macAddress?.let { scopeRegistry.findScope(it) }
                // A missing MAC address and a MAC with no registered scope are both only logged,
                // and nothing is refreshed.
                if (macAddress == null || scope == null) {
                    AppLogger.e { noScopeMessage(macAddress) }
                } else {
                    // RefreshPrineRex is resolved from the matched device's scope, not a global
                    // one, and given the same MAC address.
                    scope.scope.get<RefreshPrineRex>().refresh(macAddress)
                }
            }
            SilentPush.UNKNOWN -> {
                // The raw type string goes into the log properties so unrecognized types can be
                // told apart in remote logs.
                AppLogger.e(remoteLog = true, properties = mapOf("type" to (type ?: ""))) {
                    unknownSilentPushMessage()
                }
            }
        }
    }

    /**
     * Email and both names are set on every call, with null names passed straight through; the
     * email subscription is changed only when optIntoEmail is non-null, so null leaves Braze's
     * existing subscription as it is.
     */
    private fun setUserDetails(
        optIntoEmail: Boolean?,
        memberId: String,
        email: String,
        lastName: String?,
        firstName: String?,
        braze: BrazeUser,
    ) {
        braze.setEmail(email)
        braze.setLastName(lastName)
        braze.setFirstName(firstName)

        if (optIntoEmail != null) {
            val type = when (optIntoEmail) {
                true -> NotificationSubscriptionType.OPTED_IN
                false -> NotificationSubscriptionType.UNSUBSCRIBED
            }
            AppLogger.i(
                properties = mapOf(
                    "memberId" to memberId,
                    "emailNotificationSubscriptionType" to type.name,
                ),
            ) {
                emailSubscriptionMessage()
            }
            braze.setEmailNotificationSubscriptionType(type)
        }
    }

    @SuppressWarnings("ReturnCount", "CyclomaticComplexMethod")
    private fun setCustomAttribute(value: Any?, key: String, braze: BrazeUser) {
        // Branches are tried top to bottom and the first match wins; anything unmatched, including
        // null, is only logged. Collections become a string array built with toString, with null
        // elements kept as null.
        when (value) {
            is Int -> braze.setCustomUserAttribute(key, value)
            is Long -> braze.setCustomUserAttribute(key, value)
            is Float -> braze.setCustomUserAttribute(key, value)
            is String -> braze.setCustomUserAttribute(key, value)
            is Double -> braze.setCustomUserAttribute(key, value)
            is Boolean -> braze.setCustomUserAttribute(key, value)
            is JSONArray -> braze.setCustomUserAttribute(key, value)
            is JSONObject -> braze.setCustomUserAttribute(key, value)
            is Collection<*> -> braze.setCustomAttributeArray(
                key,
                value.map { it?.toString() }.toTypedArray(),
            )
            is Map<*, *> -> {
                // Keys are turned into strings with toString, so keys 1 and "1" both become "1"
                // and the later entry in iteration order overwrites the earlier; values go to
                // JSONObject.put unchanged.
                val jsonObject = JSONObject()
                for ((objKey, objValue) in value) {
                    jsonObject.put(objKey.toString(), objValue)
                }
                braze.setCustomAttribute(key, jsonObject)
            }
            else -> AppLogger.e(remoteLog = true, properties = mapOf("value" to value)) {
                unsupportedAttributeMessage()
            }
        }
    }

    /**
     * Only asks for a refresh; the new cards arrive later through the subscriber registered in
     * activeContentCards.
     */
    fun refreshContentCards() {
        braze().requestContentCardsRefresh()
    }

    override fun logEvent(name: String, properties: Map<String, Any?>?) {
        // A null properties map is sent as an empty BrazeProperties.
        val brazeProperties = BrazeProperties(properties ?: mapOf())
        braze().logCustomEvent(name, brazeProperties)
    }

    override fun setProperty(propertyName: String, value: Any) {
        // The attribute is applied inside the callback that receives the current BrazeUser.
        braze().getCurrentUser { setCustomAttribute(value, propertyName, it) }
    }

    /**
     * New collectors get the latest list right away because contentCardsUpdates replays one value.
     */
    override fun contentCards(): Flow<List<Card>> {
        return visibleContentCards
    }

    override suspend fun dismissContentCard(id: String): Boolean {
        // first() returns the replayed list, or suspends until activeContentCards has emitted at
        // least once; an id not in the list gives false.
        val cards = contentCardsUpdates.first()
        val card = cards.find { it.contentCardId() == id } ?: return false
        // The Card is flagged in place; emitting the copied list makes visibleContentCards run its
        // filter again and drop this card, while contentCardsUpdates still holds it.
        card.isDismissed = true
        val updatedCards = cards.toMutableList().apply {
            val index = indexOf(card)
            if (index >= 0) {
                set(index, card)
            }
        }
        contentCardsUpdates.tryEmit(updatedCards)
        return true
    }

    override suspend fun clickContentCard(id: String): Boolean {
        // Searches the unfiltered list, so a dismissed card can still be clicked by its id.
        val card = contentCardsUpdates.first().find { it.contentCardId() == id } ?: return false
        BrazeContentCardUtils.handleCardClick(appContext, card, null)
        return true
    }

    override suspend fun logContentCardImpression(id: String): Boolean {
        val card = contentCardsUpdates.first().find { it.contentCardId() == id } ?: return false
        // Returns what logImpression reports rather than always true.
        return card.logImpression()
    }

    override fun identify(
        id: Long,
        firstName: String?,
        lastName: String?,
        email: String,
        products: List<String>?,
        optIntoEmail: Boolean?,
    ) {
        // if a one-time email update or one of the products is supported on the app, allow braze.
        // Otherwise, skip braze all together
        if (optIntoEmail == null) {
            // Skipping happens only when optIntoEmail is null and no product maps to a supported
            // HBProduct. Null or unrecognized product strings give an empty list, so products =
            // null returns here before the member is identified with Braze.
            val productList = products?.mapNotNull { HBProduct.fromString(it) } ?: listOf()
            // For example, optIntoEmail = null with products ["x"], where HBProduct.fromString
            // gives null or an unsupported product, returns here; optIntoEmail = false skips this
            // whole check and goes on even with products = null.
            if (productList.none { it.isSupported() }) {
                AppLogger.d { skipBrazeMessage() }
                return
            }
        }

        // Braze is configured on every identify call that gets past the gate.
        // The log level is set before Braze.configure. In PROD it is null, so the SDK level is
        // left unchanged.
        logLevel?.let { BrazeLogger.setLogLevel(it) }
        Braze.configure(appContext, config)
        // The in-app message manager is initialized here, on each identify that passes the gate,
        // not in init.
        inAppMessageManager.initialize(appContext)

        val memberId = id.toString()
        // changeUser runs only for a different member: id 42 becomes "42", and a current user
        // already "42" is kept; a null current user counts as different, so changeUser runs.
        if (memberId != braze().getCurrentUser()?.userId) {
            braze().changeUser(memberId)
        }
        braze().getCurrentUser {
            setUserDetails(optIntoEmail, memberId, email, lastName, firstName, it)
        }
        refreshContentCards()
    }

    private fun noScopeMessage(macAddress: String?) =
        "Ignoring Personalized Content Refresh for $macAddress [No Scope Available]"

    private fun unsupportedAttributeMessage() = "Unsupported custom attribute for Braze"
    private fun skipBrazeMessage() = "Skip Braze for this member"

    private fun emailSubscriptionMessage() = "Setting Braze email notification subscription type"
    private fun unknownSilentPushMessage() = "Unknown silent push type received"
    private fun silentPushReceivedMessage() = "Silent push Received"
    private fun notificationReceivedMessage() = "Notification received"
    private fun notificationDeletedMessage() = "Notification deleted"
    private fun notificationOpenedMessage() = "Notification opened"

    /**
     * Run through analyticsManager.runLogByProvider when a notification is opened, with the
     * analytics provider as receiver.
     */
    private fun HBAnalyticsProvider.notificationTapped() {
        logEvent("Push Notification Tapped")
    }
}
