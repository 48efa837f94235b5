/*
 * Builds named analytics events with property maps from domain values and sends each one to the
 * provider array held by the base class. Nearly every log method passes a lambda to
 * runLogByProvider. That method drops any provider whose id appears in the caller's excludeFrom
 * varargs and runs the lambda on each remaining provider in array order. Property values are
 * mapped through the small enums at the bottom, and through toAgeBand and toAnalyticsValue for
 * phases and routine types. The methods shown keep no state of their own, and several force
 * product.id with !!, so a null id throws before any provider receives the event.
 */
package com.lornerel.rest.analytics

import com.amplitude.api.Amplitude
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.analytics.AppControlSource
import com.lornerel.lib.analytics.HBAnalyticsManager
import com.lornerel.lib.analytics.OutputMode
import com.lornerel.lib.analytics.TimerAction
import com.lornerel.lib.analytics.provider.AmplitudeProvider
import com.lornerel.lib.analytics.provider.JalvibexProvider
import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.AlreVia
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentTag
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.iot.LorvoTixInfo
import com.lornerel.lib.util.toDays
import com.lornerel.rest.RHBApplication
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.domain.model.MessageInfo
import com.lornerel.rest.domain.usecase.PageViewSource
import com.lornerel.rest.util.zeroPad

/**
 * Singleton that sends each event to every provider in this array, in array order. The ids given
 * here are what excludeFrom and logJalvibexIoTDeviceEvent match against. Firebase is set up from
 * RHBApplication.instance when this object is first used, so that instance must already exist by
 * then.
 */
object RHBAnalyticsManager : HBAnalyticsManager(
    providers = arrayOf(
        AmplitudeProvider("amplitude-rest", amplitudeClient = Amplitude.getInstance("amplitude-rest")),
        FirebaseProvider(
            "FirebaseAnalytics",
            firebaseAnalytics = FirebaseAnalytics.getInstance(RHBApplication.instance),
            firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        ),
        JalvibexProvider("Jalvibex")
    )
) {

    /**
     * These two names go straight into logEvent as event names, in logSaveAs and logSaveTo, even
     * though they are not in the Event Names region.
     */
    private const val SAVE_AS = "Save As"
    private const val SAVE_TO = "Save To"

    // region: Event Names
    private const val EVENT_REGISTRATION_SUCCESS = "Device Registered"
    private const val EVENT_REMOTE_DISPLAYED = "Remote Displayed"
    private const val EVENT_MISSING_ON_SHADOW = "Presets/Programs Missing"
    /**
     * The value begins with a space, and that exact string is the event name providers receive
     * from logAppControl, so trimming it changes the event name.
     */
    private const val EVENT_APP_CONTROL = " App Control"
    private const val EVENT_TOUCH_RING_PAIRING = "Touch Ring Pairing"
    private const val EVENT_TOUCH_RING_TAPPING = "Touch Ring Tapping"
    private const val EVENT_TOUCH_RING_TURN_OFF = "Touch Ring Turn Off"
    private const val EVENT_PAGE_VIEWED = "Page Viewed"
    private const val EVENT_PREVIEW_CONTENT = "Preview Content"
    private const val EVENT_REMINDER_SAVED = "Bedtime Reminder Saved"
    private const val EVENT_ALARM_SAVED = "Alarm Saved"
    private const val EVENT_ROUTINE_SAVED = "Routine Saved"
    private const val EVENT_PLAY_NEXT = "Play Next"
    private const val EVENT_TAG_TAPPED = "Tag Tapped"
    private const val EVENT_SEE_ALL = "See All"
    private const val EVENT_ONBOARDING_CONNECTION = "Onboarding Connection"
    private const val EVENT_ONBOARDING_LOCATION_SERVICES = "Onboarding Location Services"
    private const val EVENT_ONBOARDING_FAVORITES_COMPLETE = "Onboarding Favorites Complete"
    private const val EVENT_ONBOARDING_PROGRAMS_COMPLETE = "Onboarding Programs Complete"
    /**
     * These two are public, unlike the other names in this region, so code outside this object can
     * pass them to the generic logEvent overloads.
     */
    const val EVENT_AUDIO_MONITOR_TAPPED = "Audio Monitor Tab Bar Button Tapped"
    const val EVENT_AUDIO_MONITOR_FAILURE = "Audio Monitor Failed"
    private const val EVENT_SCAN_TIMEOUT_VIEWED = "Scan Timeout Viewed"
    private const val EVENT_NPS_COLLECTION = "NPS Collection"
    private const val EVENT_CREATE_ACCOUNT = "Create Account"
    private const val EVENT_ADD_CHILD_INFO = "Add Child Info"
    private const val EVENT_TAP_TO_PURCHASE = "Tap to Purchase"
    private const val RELATED_CONTENT_TAP = "Related Content Tap"
    private const val EVENT_PUSH_NOTIFICATION_TAPPED = "Push Notification Tapped"
    private const val EVENT_DEEP_LINK_TAPPED = "Deep Link Tapped"
    private const val EVENT_FEATURED_CONTENT_TAP = "Featured Content Tap"
    private const val EVENT_TIMER = "Timer"
    private const val EVENT_MESSAGE_VIEWED = "Message Viewed"
    private const val EVENT_ROUTINE_PACKAGE_SELECTED = "Routine Package Selected"
    private const val EVENT_TODDLER_LOCK = "Toddler Lock"
    private const val EVENT_PICKER_SELECTION_CHANGED = "Changed Selection On Picker Screen"
    private const val EVENT_CONTENT_SELECTED = "Content Selected"
    private const val EVENT_SLEEP_QUIZ = "Sleep Quiz"
    private const val EVENT_TAB_TAPPED = "Tab Tapped"
    // endregion

    // region: Event Properties
    private const val PROPERTY_CONTENT_ID = "Content ID"
    /**
     * The value stored under this key is the caller's List<String> as given, not a joined string.
     */
    private const val PROPERTY_PARAMETERS_CHANGED = "Parameter(s) Changed"
    private const val PROPERTY_TYPE = "Type"
    private const val PROPERTY_TIME = "Time"
    private const val PROPERTY_PREMIUM = "Premium"
    private const val PROPERTY_OUTPUT = "Output"
    private const val PROPERTY_SUNRISE_ENABLED = "Sunrise Enabled"
    private const val PROPERTY_TAG_IDS = "Tag Ids"
    private const val PROPERTY_TAG_ID = "Tag Id"
    private const val PROPERTY_PREVIEWED = "Previewed"
    private const val PROPERTY_EXTENT = "Extent"
    private const val PROPERTY_SETTINGS = "Settings"
    private const val PROPERTY_AGE_BAND = "Age band"
    private const val PROPERTY_DAYS_OF_WEEK = "Days of week"
    private const val PROPERTY_ROUTINE_NAME = "Routine Name"
    private const val PROPERTY_ROUTINE_TYPE = "Routine Type"
    private const val PROPERTY_PACKAGE_TYPE = "Package Type"
    private const val PROPERTY_CONTENT_TYPES = "Content Types"
    private const val PROPERTY_SOURCE = "Source"
    private const val PROPERTY_DURATION = "Duration"
    private const val PROPERTY_DEEPLINK = "Deeplink"
    private const val PROPERTY_MESSAGE_ID = "Message ID"
    private const val PROPERTY_MAC_ADDRESS = "MAC Address"
    /**
     * This key differs from PROPERTY_PACKAGE_TYPE only in letter case. Providers treat the two as
     * separate keys: logTapToPurchaseWithPackage uses this one and logRoutinePackageSelected uses
     * the other.
     */
    private const val PROPERTY_CHOSEN_PACKAGE_TYPE = "Package type"
    private const val PROPERTY_PICKER_LOCATION = "Picker Location"
    private const val PROPERTY_NPS_RESPONSE = "NPS Response"
    // endregion

    const val PROGRAM = "Program"
    const val FAVORITE = "Favorite"
    const val REMOTE = "Remote"
    /**
     * These are public event names with no dedicated method here, meant for callers of the generic
     * logEvent.
     */
    const val EVENT_ONBOARDING_STEP_VIEWED = "Onboarding Step Viewed"
    const val EVENT_ONBOARDING_STEP_SKIPPED = "Onboarding Step Skipped"
    const val EVENT_ONBOARDING_ROUTINE_SELECTED = "Onboarding Routine Selected"

    /**
     * These are public property keys, so callers building their own map for logEvent use the same
     * strings as the typed methods.
     */
    const val PROPERTY_ACTION = "Action"
    const val PROPERTY_PRODUCT = "Product"
    const val PROPERTY_ENABLED = "Enabled"
    const val PROPERTY_CONTENT_TYPE = "Content Type"
    const val PROPERTY_PAGE_TYPE = "Page Type"
    const val PROPERTY_STEP = "Step"
    const val PROPERTY_TAB_TITLE = "Tab Title"

    const val EVENT_SETUP_SLIDESHOW = "Setup Slideshow"

    /**
     * The audio monitor names mix snake_case and Title Case. Each string is sent exactly as
     * written, so changing the case of one changes the event name.
     */
    const val EVENT_AUDIO_MONITOR_INTENT = "audio_monitor_intent"
    const val EVENT_AUDIO_MONITOR_ONBOARDING = "audio_monitor_onboarding"
    const val EVENT_AUDIO_MONITOR_LISTEN_STARTED = "Listen Started"
    const val EVENT_AUDIO_MONITOR_LISTEN_STOPPED = "Listen Stopped"
    const val EVENT_AUDIO_MONITOR_STOPPED = "audio_monitor_stopped"
    const val EVENT_AUDIO_MONITOR_LISTEN_INTENT = "audio_monitor_listen_intent"
    const val EVENT_AUDIO_MONITOR_TALK_INTENT = "audio_monitor_talk_intent"
    const val EVENT_AUDIO_MONITOR_HOLDING_TALK = "audio_monitor_holding_talk"
    const val EVENT_AUDIO_MONITOR_TALK_RELEASED = "audio_monitor_talk_released"
    const val EVENT_AUDIO_MONITOR_RETRY = "audio_monitor_retrying"

    private const val EVENT_TAPPED_LIGHT_ICON = "Tapped Light icon"
    private const val EVENT_TAPPED_SOUND_ICON = "Tapped Sound icon"
    private const val EVENT_TAPPED_LIGHT_TAB = "Tapped Light tab"
    private const val EVENT_TAPPED_SOUND_TAB = "Tapped Sound tab"

    private const val AGE_SAVED = "Age saved"
    private const val ACTION_SKIPPED = "Skipped"
    private const val ACTION_GRANTED = "Allow"
    private const val ACTION_DECLINED = "Deny"
    private const val ALARM = "Alarm"

    /**
     * These are user property keys. The log methods shown do not put them into any event map.
     */
    const val UPROPERTY_UA_CHANNEL_ID = "UAChannelID"
    const val UPROPERTY_PRODUCTS = "Products"

    /**
     * This enum and the three that follow carry no string value, so any code using them can only
     * go by each constant's name or ordinal.
     */
    enum class CrashlyticsKey {
        ConnectionStatus
    }

    enum class CrashlyticsValue {
        ConnectingBLE, ConnectingMQTT, Connected, Offline, Disconnected
    }

    enum class Trace {
        BLEConnectDuration
    }

    enum class TraceProperty {
        Result, ErrorMessage
    }

    /**
     * This is the single dispatch path most methods use. It builds a new list of the providers
     * whose id is not among excludeFrom, keeping array order, then calls log once per provider. An
     * empty excludeFrom reaches all three providers, and an id that matches nothing is ignored.
     * For example, excludeFrom = ("Jalvibex") runs log on "amplitude-rest" and then
     * "FirebaseAnalytics" only. An exception thrown inside log for one provider ends the loop, so
     * providers later in the array are not called.
     */
    fun runLogByProvider(
        vararg excludeFrom: String, log: (provider: HBAnalyticsProvider) -> Unit
    ) {
        // Matching is exact string equality on id, so "jalvibex" would not exclude the "Jalvibex"
        // provider.
        providers.filter { it.id !in excludeFrom }.forEach(log)
    }

    @Deprecated(
        message = "Old style but runLogByProvider has better syntax, use that going forward",
        replaceWith = ReplaceWith(
            "runLogByProvider(excludeFrom) {\n" + "            also(log)}"
        )
    )
    /**
     * Gives the same result as runLogByProvider. It walks the array and checks each id with any
     * instead of building a filtered list first.
     */
    private fun logByProviderOld(
        vararg excludeFrom: String, log: (provider: HBAnalyticsProvider) -> Unit
    ) {
        providers.forEach { provider ->
            if (!excludeFrom.any { it == provider.id }) {
                provider.also(log)
            }
        }
    }

    fun logAccountCreated(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_CREATE_ACCOUNT)
    }

    fun logAddedChildInfo(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_ADD_CHILD_INFO)
    }

    /**
     * Sends the same event name as logAddedChildInfo. Only the Action property set to "Skipped"
     * tells the two apart.
     */
    fun logSkippedChildInfo(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_ADD_CHILD_INFO, mapOf(
                PROPERTY_ACTION to ACTION_SKIPPED
            )
        )
    }

    fun logOnboardingConnection(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_ONBOARDING_CONNECTION)
    }

    /**
     * Maps the boolean to the Action strings: true sends "Allow" and false sends "Deny".
     */
    fun logOnboardingLocationServices(isGranted: Boolean, vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_ONBOARDING_LOCATION_SERVICES, mapOf(
                PROPERTY_ACTION to if (isGranted) ACTION_GRANTED else ACTION_DECLINED
            )
        )
    }

    fun logOnboardingTouchRingParing(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_TOUCH_RING_PAIRING)
    }

    fun logOnboardingTouchRingTapping(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_TOUCH_RING_TAPPING)
    }

    fun logOnboardingTouchRingTurnOff(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_TOUCH_RING_TURN_OFF)
    }

    fun logOnboardingFavoritesComplete(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_ONBOARDING_FAVORITES_COMPLETE)
    }

    fun logOnboardingProgramsComplete(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_ONBOARDING_PROGRAMS_COMPLETE)
    }

    /**
     * This method and the next three send the caller's source string unchanged under Source. Only
     * the event name differs between them.
     */
    fun logTappedLightTab(source: String, vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_TAPPED_LIGHT_TAB, mapOf(
                PROPERTY_SOURCE to source
            )
        )
    }

    fun logTappedSoundTab(source: String, vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_TAPPED_SOUND_TAB, mapOf(
                PROPERTY_SOURCE to source
            )
        )
    }

    fun logTappedLightIcon(source: String, vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_TAPPED_LIGHT_ICON, mapOf(
                PROPERTY_SOURCE to source
            )
        )
    }

    fun logTappedSoundIcon(source: String, vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_TAPPED_SOUND_ICON, mapOf(
                PROPERTY_SOURCE to source
            )
        )
    }

    fun logScanTimeoutDialog(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_SCAN_TIMEOUT_VIEWED)
    }

    fun logPushNotificationTapped(vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(EVENT_PUSH_NOTIFICATION_TAPPED)
    }

    /**
     * The map starts as MutableMap<String, String> with Deeplink, and a null url becomes an empty
     * string. The map is rebuilt inside the lambda, so each provider gets its own copy.
     */
    fun logDeepLinkTapped(url: String?, queryParams: List<Pair<String, String>>, vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        val properties = mutableMapOf(PROPERTY_DEEPLINK to (url ?: ""))

        // Query parameters are written after Deeplink into the same map. A parameter whose name is
        // "Deeplink" replaces the url, and a repeated name keeps its last value. For example,
        // params [("a","1"),("a","2")] end up as a = "2".
        queryParams.forEach { pair ->
            properties[pair.first] = pair.second
        }

        it.logEvent(EVENT_DEEP_LINK_TAPPED, properties)
    }

    // Sent only to the Jalvibex provider
    fun logJalvibexIoTDeviceEvent(
        event: IoTDeviceManager.Event, properties: Map<String, Any?>? = null
    ) {
        // Picks providers by the literal id "Jalvibex" and ignores excludeFrom. If that provider's
        // id in the array changes, these events reach no provider.
        providers.filter { it.id == "Jalvibex" }.forEach { it.logEvent(event.name, properties) }
    }

    /**
     * Sends the MAC address as given under MAC Address, with no product attached.
     */
    fun logMissingOnShadow(
        macAddress: String, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_MISSING_ON_SHADOW, mapOf(
                PROPERTY_MAC_ADDRESS to macAddress
            )
        )
    }

    /**
     * Unlike several methods below, product.id is passed without !!, so whatever the id holds,
     * null included, goes into the map.
     */
    fun logRegistrationSuccess(
        macAddress: String, product: HBProduct, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_REGISTRATION_SUCCESS, mapOf(
                PROPERTY_PRODUCT to product.id, PROPERTY_MAC_ADDRESS to macAddress
            )
        )
    }

    @JvmOverloads
    fun logRemoteDisplayed(
        product: HBProduct, macAddress: String? = null, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) { provider ->
        if (macAddress.isNullOrEmpty()) {
            // A null or empty macAddress yields a map with Product only, so providers never
            // receive an empty MAC Address value.
            provider.logEvent(EVENT_REMOTE_DISPLAYED, buildMap {
                put(PROPERTY_PRODUCT, product.id)
            })
        } else {
            // In this branch macAddress is smart-cast to non-null, because isNullOrEmpty returned
            // false.
            provider.logEvent(EVENT_REMOTE_DISPLAYED, buildMap {
                put(PROPERTY_PRODUCT, product.id)
                put(PROPERTY_MAC_ADDRESS, macAddress)
            })
        }
    }

    /**
     * This overload lets callers list excluded ids right after the name. With the overload below,
     * a String in second position cannot bind to the Map parameter. It forwards with null
     * properties.
     */
    fun logEvent(
        name: String, vararg excludeFrom: String
    ) = logEvent(name, null, excludeFrom = excludeFrom)

    /**
     * The same properties map instance, or null, is handed to every selected provider.
     */
    fun logEvent(
        name: String, properties: Map<String, Any?>? = null, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(name, properties)
    }

    /**
     * Type is always "Alarm". Enabled and Sunrise Enabled are added only when non-null, and
     * colorStartsEarly is what fills Sunrise Enabled. For example, (["time"], true, null) sends
     * Type, Parameter(s) Changed = [time] and Enabled = true, with no Sunrise Enabled key.
     */
    fun logAlarmSaved(
        paramsChanged: List<String>, enabled: Boolean? = null, colorStartsEarly: Boolean? = null, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_ALARM_SAVED, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_TYPE, ALARM)
                put(PROPERTY_PARAMETERS_CHANGED, paramsChanged)
                enabled?.let { put(PROPERTY_ENABLED, enabled) }
                colorStartsEarly?.let { colorStartsEarly ->
                    put(
                        PROPERTY_SUNRISE_ENABLED, colorStartsEarly
                    )
                }
            })
    }

    /**
     * Only Product is always present, and each other property is added only when its argument is
     * non-null.
     */
    fun logRoutineSaved(
        product: HBProduct,
        routineType: ObvaLorType? = null,
        routineAction: RoutineAction? = null,
        routineName: String? = null,
        paramsChanged: List<String>? = null,
        phase: LorvoTixInfo.Phase? = null,
        vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_ROUTINE_SAVED, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_PRODUCT, product.id)
                // toAnalyticsValue returns null for ALARM and UNKNOWN, so for those types the Type
                // key is still added, with a null value.
                routineType?.let { put(PROPERTY_TYPE, toAnalyticsValue(routineType = routineType)) }
                routineAction?.let { put(PROPERTY_ACTION, routineAction.value) }
                routineName?.let { put(PROPERTY_ROUTINE_NAME, routineName) }
                paramsChanged?.let { put(PROPERTY_PARAMETERS_CHANGED, paramsChanged) }
                // Here it is the non-null phase, so the age band is never "None" in this event; a
                // null phase leaves the key out instead.
                phase?.let { put(PROPERTY_AGE_BAND, toAgeBand(it).value) }
            })
    }

    fun logRoutinePackageSelected(
        product: HBProduct, routinePackageType: RoutinePackageType, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_ROUTINE_PACKAGE_SELECTED, mapOf(
                PROPERTY_PRODUCT to product.id, PROPERTY_PACKAGE_TYPE to routinePackageType.value
            )
        )
    }

    /**
     * phase may be null. In that case toAgeBand gives NONE and "None" is sent, rather than the key
     * being left out.
     */
    fun logToddlerLockChanged(
        toddlerLockType: ToddlerLockType, product: HBProduct, phase: LorvoTixInfo.Phase?, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        // product.id!! throws NullPointerException for a null id inside the lambda, so the first
        // provider's call fails and no provider receives the event. The same holds in every method
        // below that uses !!.
        it.logEvent(
            EVENT_TODDLER_LOCK, mapOf(
                PROPERTY_PRODUCT to product.id!!, PROPERTY_SETTINGS to toddlerLockType.type, PROPERTY_AGE_BAND to toAgeBand(phase).value
            )
        )
    }

    fun logPickerSelectionChanged(
        pickerType: PickerType,
        pickerLocation: PickerLocation,
        product: HBProduct,
        vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_PICKER_SELECTION_CHANGED, mapOf(
                PROPERTY_PRODUCT to product.id!!,
                PROPERTY_TYPE to pickerType.type,
                PROPERTY_PICKER_LOCATION to pickerLocation.location
            )
        )
    }

    /**
     * Page Type, Product and Age band are always put, and the remaining properties are added only
     * when non-null.
     */
    fun logPageViewed(
        type: PageType,
        product: HBProduct,
        contentItemId: Long? = null,
        contentTypes: List<Type>? = null,
        contentType: Type? = null,
        extent: String? = null,
        routineName: String? = null,
        phase: LorvoTixInfo.Phase?,
        pageViewSource: PageViewSource? = null,
        vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_PAGE_VIEWED, mutableMapOf<String, Any?>().apply {
            put(PROPERTY_PAGE_TYPE, type.value)
            put(PROPERTY_PRODUCT, product.id)
            // This uses phase.code directly rather than toAgeBand, so the value is not the AgeBand
            // string other events send, and a null phase puts the key with a null value.
            put(PROPERTY_AGE_BAND, phase?.code)
            contentItemId?.let {
                put(
                    PROPERTY_CONTENT_ID, contentItemId
                )
            }
            contentType?.let {
                put(
                    PROPERTY_CONTENT_TYPE, contentType.name
                )
            }
            contentTypes?.let {
                put(
                    PROPERTY_CONTENT_TYPES, contentTypes.map { type -> type.name }
                )
            }
            routineName?.let {
                put(PROPERTY_ROUTINE_NAME, routineName)
            }
            pageViewSource?.let {
                // The when has no else branch, so it covers every PageViewSource constant. Adding
                // a constant to PageViewSource stops this from compiling until a mapping is added
                // here.
                put(
                    PROPERTY_SOURCE, when (pageViewSource) {
                        PageViewSource.ContentLibrary -> PageViewSourceAnalytics.ContentLibrary
                        PageViewSource.ContentDetail -> PageViewSourceAnalytics.ContentDetail
                        PageViewSource.OnboardingWindDown -> PageViewSourceAnalytics.OnboardingWindDown
                        PageViewSource.OnboardingQuizResults -> PageViewSourceAnalytics.OnboardingQuizResults
                        PageViewSource.Registration -> PageViewSourceAnalytics.Registration
                        PageViewSource.HomePage -> PageViewSourceAnalytics.HomePage
                        PageViewSource.PremiumPreview -> PageViewSourceAnalytics.PremiumPreview
                    }.source
                )
            }
            extent?.let {
                put(PROPERTY_EXTENT, extent)
            }
        })
    }

    /**
     * contentItem.type?.name puts null under Content Type when the item has no type, but the key
     * is still present.
     */
    fun logContentSelected(
        product: HBProduct,
        contentItem: ContentItem,
        vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_CONTENT_SELECTED, mapOf(
                PROPERTY_PRODUCT to product.id!!,
                PROPERTY_CONTENT_TYPE to contentItem.type?.name,
                PROPERTY_CONTENT_ID to contentItem.id
            )
        )
    }

    fun logTapTapped(product: HBProduct, tabTitle: String, vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_TAB_TAPPED, mapOf(
                PROPERTY_PRODUCT to product.id, PROPERTY_TAB_TITLE to tabTitle
            )
        )
    }

    /**
     * The Source labels are written out inline and are not taken from PageViewSourceAnalytics, so
     * they do not all match it; OnboardingQuizResults sends "Onboarding Package" here.
     * Registration and ContentDetail reach else and send "Unknown".
     */
    fun logTapToPurchaseWithPackage(
        product: HBProduct, packageType: String, pageViewSource: PageViewSource, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_TAP_TO_PURCHASE, mapOf(
                PROPERTY_PRODUCT to product.id, PROPERTY_CHOSEN_PACKAGE_TYPE to packageType, PROPERTY_SOURCE to when (pageViewSource) {
                    PageViewSource.HomePage -> "Home Page"
                    PageViewSource.OnboardingQuizResults -> "Onboarding Package"
                    PageViewSource.ContentLibrary -> "Content Library"
                    PageViewSource.OnboardingWindDown -> "Onboarding Win Down"
                    PageViewSource.PremiumPreview -> "Premium Preview"
                    else -> "Unknown"
                }
            )
        )
    }

    /**
     * Sends the same two properties as logTagTapped, so only the event name separates See All from
     * Tag Tapped.
     */
    fun logSeeAllTapped(
        product: HBProduct,
        tag: ContentTag,
        vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_SEE_ALL, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_PRODUCT, product.id)
                put(PROPERTY_TAG_ID, tag.id)
            })
    }

    fun logTagTapped(
        product: HBProduct, tag: ContentTag, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_TAG_TAPPED, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_PRODUCT, product.id)
                put(PROPERTY_TAG_ID, tag.id)
            })
    }

    fun logReminderSaved(
        reminder: AlreVia, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        // Time is hour and minute, each passed through zeroPad(2), joined by a colon. Days come
        // from converting reminder.days with toDays and taking its selected initials.
        it.logEvent(
            EVENT_REMINDER_SAVED, mapOf(
                // The same properties as LogReminderSaved sends for this event.
                PROPERTY_PRODUCT to reminder.product.id,
                PROPERTY_DAYS_OF_WEEK to reminder.days.toDays().getSelectedInitials(),
                PROPERTY_TIME to "${reminder.hour.zeroPad(2)}:${reminder.minute.zeroPad(2)}",
                PROPERTY_ENABLED to reminder.enabled
            )
        )
    }

    fun logMessageViewed(product: HBProduct, message: MessageInfo, vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_MESSAGE_VIEWED, mapOf(
                PROPERTY_PRODUCT to product.id, PROPERTY_MESSAGE_ID to message.messageId
            )
        )
    }

    /**
     * The block runs inside the method body, so this method returns Unit rather than whatever
     * runLogByProvider returns.
     */
    fun logRoutineQuizStepViewed(
        product: HBProduct, questionNumber: Int? = null, step: RoutineQuizStep? = null, vararg excludeFrom: String
    ) {
        runLogByProvider(excludeFrom = excludeFrom) {
            it.logEvent(
                EVENT_SLEEP_QUIZ, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_PRODUCT, product.id!!)
                // A null step is reported as "Started", so callers can omit step for the first
                // screen.
                put(PROPERTY_TYPE, step?.value ?: RoutineQuizStep.STARTED.value)
                // Age band is added only for SUMMARY. questionNumber indexes Phase.entries, which
                // toAgeBand's exhaustive when shows to hold four constants. So 0 to 3 pick a
                // phase, while a null, negative or 4-and-above number gets null from getOrNull and
                // is sent as "None".
                step?.takeIf { it == RoutineQuizStep.SUMMARY }?.let {
                    put(PROPERTY_AGE_BAND, toAgeBand((questionNumber)?.let {
                        LorvoTixInfo.Phase.entries.getOrNull(it)
                    }).value)
                }
            })
        }
    }

    /**
     * This overrides the base class hook. Product, Action and Age band are always put, and Age
     * band goes through toAgeBand, so a null phase sends "None".
     */
    override fun logAppControl(
        product: HBProduct,
        action: AppControlAction,
        source: AppControlSource?,
        contentItem: ContentItem?,
        outputMode: OutputMode?,
        routineType: ObvaLorType?,
        routineName: String?,
        phase: LorvoTixInfo.Phase?,
        vararg excludeFrom: String
    ) {
        runLogByProvider(excludeFrom = excludeFrom) {
            it.logEvent(
                EVENT_APP_CONTROL, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_PRODUCT, product.id)
                put(PROPERTY_ACTION, action.propertyValue)
                put(PROPERTY_AGE_BAND, toAgeBand(phase).value)
                source?.let { put(PROPERTY_SOURCE, source.propertyValue) }
                contentItem?.let { item ->
                    put(PROPERTY_CONTENT_TYPE, item.type?.name)
                    put(PROPERTY_CONTENT_ID, item.id)
                    // Premium is the negation of isFree, so a free item sends false.
                    put(PROPERTY_PREMIUM, !item.isFree())
                }
                outputMode?.let {
                    put(
                        PROPERTY_OUTPUT, outputMode.value
                    )
                }
                routineType?.let {
                    put(PROPERTY_TYPE, toAnalyticsValue(it))
                }
                routineName?.let {
                    put(PROPERTY_ROUTINE_NAME, it)
                }
            })
        }
    }

    /**
     * duration is sent as the raw Long under Duration with no unit conversion.
     */
    override fun logTimer(
        product: HBProduct, action: TimerAction, duration: Long, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_TIMER, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_PRODUCT, product.id!!)
                put(PROPERTY_ACTION, action.formatted)
                put(PROPERTY_DURATION, duration)
            })
    }

    /**
     * Enabled here carries the "On" or "Off" string from ToggleAction, while logAlarmSaved and
     * logReminderSaved put a Boolean under the same key.
     */
    fun logPlayNextToggle(
        product: HBProduct, action: ToggleAction, pageType: PageType, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_PLAY_NEXT, mapOf(
                PROPERTY_PRODUCT to product.id!!, PROPERTY_ENABLED to action.toggleValue, PROPERTY_PAGE_TYPE to pageType.value
            )
        )
    }

    /**
     * With a null contentItem, Content ID is put as null, Premium is false and Content Type is
     * left out.
     */
    fun logFeaturedContentTapped(
        product: HBProduct, contentItem: ContentItem?, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_FEATURED_CONTENT_TAP, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_PRODUCT, product.id!!)
                put(PROPERTY_CONTENT_ID, contentItem?.id)
                // A missing item counts as free through the elvis operator, so Premium becomes
                // !true, which is false, rather than null.
                put(PROPERTY_PREMIUM, !(contentItem?.isFree() ?: true))
                contentItem?.let {
                    put(
                        PROPERTY_CONTENT_TYPE, contentItem.type?.name
                    )
                }
            })
    }

    /**
     * Content properties appear only when contentItem is non-null, and Age band only when phase is
     * non-null.
     */
    fun logPreviewContent(
        product: HBProduct,
        contentItem: ContentItem?,
        pageType: PageType,
        phase: LorvoTixInfo.Phase? = null,
        vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            EVENT_PREVIEW_CONTENT, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_PRODUCT, product.id!!)
                contentItem?.let {
                    // Unlike logFeaturedContentTapped, a null content id leaves the Content ID key
                    // out instead of putting null.
                    it.id?.let { id -> put(PROPERTY_CONTENT_ID, id) }
                    put(PROPERTY_CONTENT_TYPE, contentItem.type?.name)
                    put(PROPERTY_PREMIUM, !contentItem.isFree())
                }
                put(PROPERTY_PAGE_TYPE, pageType.value)
                phase?.let { put(PROPERTY_AGE_BAND, toAgeBand(phase).value) }
            })
    }

    /**
     * Builds the same property set as logFeaturedContentTapped, including Premium false for a null
     * item, but under the Related Content Tap event.
     */
    fun logRelatedContentTapped(
        product: HBProduct, contentItem: ContentItem?, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) { provider ->
        provider.logEvent(
            RELATED_CONTENT_TAP, mutableMapOf<String, Any?>().apply {
                put(PROPERTY_PRODUCT, product.id!!)
                put(PROPERTY_CONTENT_ID, contentItem?.id)
                put(PROPERTY_PREMIUM, !(contentItem?.isFree() ?: true))
                contentItem?.let {
                    put(
                        PROPERTY_CONTENT_TYPE, contentItem.type?.name
                    )
                }
            })
    }

    /**
     * phase is non-null here, and like logPageViewed this sends phase.code rather than an AgeBand
     * value.
     */
    fun logAgeSaved(
        product: HBProduct, pageType: PageType, phase: LorvoTixInfo.Phase, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            AGE_SAVED, mapOf(
                PROPERTY_PRODUCT to product.id!!, PROPERTY_PAGE_TYPE to pageType.value, PROPERTY_AGE_BAND to phase.code
            )
        )
    }

    @JvmStatic
    fun logSaveAs(product: HBProduct, routineType: ObvaLorType, vararg excludeFrom: String) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            SAVE_AS, mapOf(
                PROPERTY_PRODUCT to product.id, PROPERTY_TYPE to toAnalyticsValue(routineType)
            )
        )
    }

    fun logSaveTo(
        product: HBProduct, pageType: PageType, routineType: ObvaLorType, vararg excludeFrom: String
    ) = runLogByProvider(excludeFrom = excludeFrom) {
        it.logEvent(
            SAVE_TO, mapOf(
                PROPERTY_PRODUCT to product.id,
                PROPERTY_PAGE_TYPE to pageType.value,
                PROPERTY_TYPE to toAnalyticsValue(routineType),
            )
        )
    }

    /**
     * true sends "Yes" and false sends "Not Now" under NPS Response.
     */
    fun logNPSCollection(
        showedNPSSurvey: Boolean, vararg excludeFrom: String
    ) {
        runLogByProvider(excludeFrom = excludeFrom) {
            it.logEvent(
                EVENT_NPS_COLLECTION, mapOf(
                    PROPERTY_NPS_RESPONSE to if (showedNPSSurvey) NPSResponse.YES.value else NPSResponse.NOT_NOW.value
                )
            )
        }
    }

    /**
     * The when covers null and all four Phase constants, so adding a Phase constant breaks
     * compilation here until it is mapped. Callers differ: some send the resulting "None" and
     * others skip the key when phase is null.
     */
    internal fun toAgeBand(
        phase: LorvoTixInfo.Phase?
    ): AgeBand {
        return when (phase) {
            null -> AgeBand.NONE
            LorvoTixInfo.Phase.BABY -> AgeBand.BABY
            LorvoTixInfo.Phase.LITTLE_KID -> AgeBand.LITTLE_KID
            LorvoTixInfo.Phase.BIG_KID -> AgeBand.BIG_KID
            LorvoTixInfo.Phase.ADULT -> AgeBand.ADULT
        }
    }

    /**
     * The fully qualified name is the same type as the imported ObvaLorType. The result is
     * nullable, and callers put it into maps without a null check.
     */
    internal fun toAnalyticsValue(routineType: com.lornerel.lib.domain.model.data.ObvaLorType): String? {
        return when (routineType) {
            ObvaLorType.PROGRAM -> RoutineType.PROGRAM.value
            ObvaLorType.FAVORITE -> RoutineType.FAVORITE.value
            ObvaLorType.ROUTINE -> RoutineType.ROUTINE.value
            // ALARM and UNKNOWN have no RoutineType counterpart, so they map to null and the Type
            // key carries null.
            com.lornerel.lib.domain.model.data.ObvaLorType.ALARM -> null
            com.lornerel.lib.domain.model.data.ObvaLorType.UNKNOWN -> null
        }
    }

    /**
     * toggleValue is what logPlayNextToggle sends under Enabled.
     */
    enum class ToggleAction(val toggleValue: String) {
        ON("On"),
        OFF("Off"),
    }

    /**
     * NONE is what toAgeBand returns for a null phase, so "None" can appear in sent events.
     */
    enum class AgeBand(val value: String) {
        BABY("Baby"), LITTLE_KID("Little Kid"), BIG_KID("Big Kid"), ADULT("Adult"), NONE("None")
    }

    /**
     * Each value is the string sent under Page Type, and it can differ from the constant name;
     * COLLECTION sends "Collection Detail".
     */
    enum class PageType(val value: String) {
        PAYWALL("Paywall"),
        EDIT_STEP("Edit Step"),
        EDIT_ALARM("Edit Alarm"),
        EDIT_ROUTINE("Edit Routine"),
        CONTENT_DETAIL("Content Detail"),
        ADD_TO_ROUTINE("Add to Routine"),
        CONTENT_LIBRARY("Content Library"),
        MESSAGES("Messages"),
        PLAYER("Player"),
        FEATURED_CONTENT("Featured Content"),
        PREMIUM_PREVIEW("Premium Preview"),
        AGE_COLLECTION("Age Collection"),
        COLLECTION("Collection Detail"),
        ONBOARDING("Onboarding"),
        SETTINGS("Settings"),
        MANAGE_FAVORITES("Manage Favorites"),
        EDIT_FAVORITE("Edit Favorite"),
        MANAGE_PROGRAMS("Manage Programs"),
        EDIT_PROGRAM("Edit Program"),
        ONBOARDING_WIND_DOWN("Onboarding WindDown")
    }

    /**
     * STARTED is also the fallback Type when logRoutineQuizStepViewed gets no step, and SUMMARY is
     * the only step that adds an age band.
     */
    enum class RoutineQuizStep(val value: String) {
        STARTED("Started"), SKIPPED("Skipped"), SUMMARY("Summary");
    }

    /**
     * type is the string sent under Settings in logToddlerLockChanged.
     */
    enum class ToddlerLockType(val type: String) {
        DISABLED("Disabled"), ALWAYS_ON("Always On"), CUSTOM("Custom Schedule")
    }

    enum class RoutineType(val value: String) {
        ROUTINE("Routine"), PROGRAM("Program"), FAVORITE("Favorite")
    }

    enum class RoutineAction(val value: String) {
        EDIT("Edit"), CREATE("Create")
    }

    enum class NPSResponse(val value: String) {
        NOT_NOW("Not Now"), YES("Yes")
    }

    /**
     * This is used only by logPageViewed's exhaustive mapping. logTapToPurchaseWithPackage uses
     * its own inline labels.
     */
    enum class PageViewSourceAnalytics(val source: String) {
        ContentLibrary("Content Library"), ContentDetail("Content Detail"), OnboardingWindDown("Onboarding Wind Down"), OnboardingQuizResults("Onboarding Quiz Results"), Registration(
            "Registration"
        ),
        HomePage("Home Page"), PremiumPreview("Premium Preview")
    }

    /**
     * value is sent under Package Type by logRoutinePackageSelected.
     */
    enum class RoutinePackageType(val value: String) {
        BASIC("Basic"), PREMIUM("Premium")
    }

    /**
     * PickerType.type goes under Type and PickerLocation.location under Picker Location in
     * logPickerSelectionChanged.
     */
    enum class PickerType(val type: String) {
        SOUND("Sound"), COLOR("Color")
    }

    enum class PickerLocation(val location: String) {
        ALARM("Alarm"), SLEEP("Sleep")
    }
}
