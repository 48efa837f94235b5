/*
 * Sends app analytics events to a fixed set of tracking providers, one named event per user
 * action, with properties built from product ids, enum members and caller strings. The constructor
 * gathers the providers into a list for the AnalyticsTracker base and drops the Embrace tracker
 * when it is null. Each track method takes a vararg excludeFrom of provider ids. Most pass it to
 * the inherited runLogByProvider with a block that calls logEvent. trackDeviceRegistered and
 * trackEventWithProperties instead filter the inherited providers list themselves and call
 * logEvent on each provider left. Every event and property string comes from the companion object,
 * so the names the providers receive are set there.
 */
package analytics.bridge

import app.analytics.ConfirmAction
import app.analytics.ModeType
import app.analytics.RoutineLocation
import app.analytics.ScreenName
import app.analytics.ToggleState
import app.experiment.StatsigProvider
import app.tracking.AnalyticsTracker
import app.tracking.EditAction
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.data.db.model.Tag
import analytics.AmplitudeTracker
import analytics.JalvibexTracker
import analytics.EmbraceTracker
import analytics.FirebaseTracker
import java.util.concurrent.TimeUnit

/**
 * The provider list runs amplitude, jalvibex, embrace, firebase, statsig. listOfNotNull skips a
 * null embraceProvider, so the base class gets four providers in that case and five otherwise. The
 * loops over providers below visit them in this order.
 */
class MultiProviderAnalytics(
    jalvibexProvider: JalvibexTracker,
    firebaseProvider: FirebaseTracker,
    amplitudeProvider: AmplitudeTracker,
    embraceProvider: EmbraceTracker?,
    statsigProvider: StatsigProvider
) : AnalyticsTracker(
    listOfNotNull(
        amplitudeProvider,
        jalvibexProvider,
        embraceProvider,
        firebaseProvider,
        statsigProvider
    )
) {

    /**
     * These event names and property keys are the exact strings the providers receive. Changing
     * one splits that event or property from data already recorded under the old string. Keys are
     * shared across events, so Product, for example, appears in many payloads.
     */
    companion object {
        private const val EVENT_MESSAGE_VIEWED = "Message Viewed"
        private const val EVENT_NPS_NATIVE_RESPONSE = "NPS Native Response"
        private const val EVENT_ONBOARDING_CONNECTION = "Onboarding Connection"
        private const val EVENT_ONBOARDING_FAVORITES_COMPLETE = "Onboarding Favorites Complete"
        private const val EVENT_ONBOARDING_LOCATION = "Onboarding Location Services"
        private const val EVENT_ONBOARDING_PROGRAMS_COMPLETE = "Onboarding Programs Complete"
        private const val EVENT_PLAY_NEXT = "Play Next"
        private const val EVENT_PICKER_CHANGE = "Changed Selection On Picker Screen"
        private const val EVENT_PUSH_NOTIFICATION_TAPPED = "Push Notification Tapped"
        private const val EVENT_TOUCH_RING_PAIR = "Touch Ring Pairing"
        private const val EVENT_TOUCH_RING_TAP = "Touch Ring Tapping"
        private const val EVENT_TOUCH_RING_TURN_OFF = "Touch Ring Turn Off"

        private const val PROPERTY_PRODUCT = "Product"
        private const val PROPERTY_PAGE_TYPE = "Page Type"
        private const val PROPERTY_TYPE = "Type"
        private const val PROPERTY_PICKER_LOCATION = "Picker Location"
        private const val PROPERTY_ACTION = "Action"
        private const val PROPERTY_SOURCE = "Source"
        private const val PROPERTY_MESSAGE_ID = "Message ID"
        private const val PROPERTY_NPS_VALUE = "NPS Value"

        /**
         * Only these two values are ever recorded for the location-services choice.
         */
        private const val PROPERTY_VALUE_ALLOW = "Allow"
        private const val PROPERTY_VALUE_DENY = "Deny"

        private const val EVENT_DEVICE_REGISTERED = "Device Registered"
        private const val EVENT_FEATURED_CONTENT_TAP = "Featured Content Tap"
        private const val EVENT_RELATED_CONTENT_TAP = "Related Content Tap"
        private const val EVENT_REMOTE_DISPLAYED = "Remote Displayed"
        private const val EVENT_SEE_ALL = "See All"
        private const val EVENT_TAB_TAPPED = "Tab Tapped"
        private const val EVENT_TAG_TAPPED = "Tag Tapped"
        private const val EVENT_TIMER = "Timer"

        private const val PROPERTY_CONTENT_ID = "Content ID"
        private const val PROPERTY_DURATION = "Duration"
        private const val PROPERTY_MAC_ADDRESS = "MAC Address"
        private const val PROPERTY_TAB_TITLE = "Tab Title"
        private const val PROPERTY_TAG_ID = "Tag Id"

        private const val EVENT_TAPPED_LIGHT_ICON = "Tapped Light icon"
        private const val EVENT_TAPPED_LIGHT_TAB = "Tapped Light tab"
        private const val EVENT_TAPPED_SOUND_ICON = "Tapped Sound icon"
        private const val EVENT_TAPPED_SOUND_TAB = "Tapped Sound tab"
    }

    /**
     * The title is stored under the Message ID key; no separate identifier is sent.
     */
    fun trackMessageViewed(
        product: Product,
        title: String,
        vararg excludeFrom: String
    ) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_MESSAGE_VIEWED,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_MESSAGE_ID to title
                )
            )
        }
    }

    /**
     * npsValue has a default and comes before the vararg. A caller who wants to pass excludeFrom
     * without a score must name that argument and spread it, as trackRemoteDisplayedNoMac does.
     */
    fun trackNpsResponse(
        product: Product,
        npsAction: ConfirmAction,
        npsValue: Int? = null,
        vararg excludeFrom: String
    ) {
        runLogByProvider(*excludeFrom) {
            // The map is mutable so the score key can be added only when there is a score. It is
            // typed Any rather than Any?, so both starting values must be non-null.
            val props = mutableMapOf<String, Any>(
                PROPERTY_PRODUCT to product.id,
                PROPERTY_ACTION to npsAction.value
            )
            // A null score leaves the NPS Value key out entirely. A score such as 9 is sent as the
            // string "9", not as a number.
            if (npsValue != null) {
                props[PROPERTY_NPS_VALUE] = npsValue.toString()
            }

            logEvent(
                name = EVENT_NPS_NATIVE_RESPONSE,
                properties = props,
            )
        }
    }

    fun trackOnboardingConnection(vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(name = EVENT_ONBOARDING_CONNECTION)
        }
    }

    fun trackOnboardingFavoritesComplete(vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(name = EVENT_ONBOARDING_FAVORITES_COMPLETE)
        }
    }

    /**
     * isGranted true records Action Allow; false records Deny.
     */
    fun trackLocationServicesChoice(isGranted: Boolean, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            val action = if (isGranted) PROPERTY_VALUE_ALLOW else PROPERTY_VALUE_DENY
            logEvent(
                name = EVENT_ONBOARDING_LOCATION,
                properties = mapOf(PROPERTY_ACTION to action)
            )
        }
    }

    fun trackOnboardingProgramsComplete(vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(name = EVENT_ONBOARDING_PROGRAMS_COMPLETE)
        }
    }

    fun trackTouchRingPairing(vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(name = EVENT_TOUCH_RING_PAIR)
        }
    }

    fun trackTouchRingTapping(vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(name = EVENT_TOUCH_RING_TAP)
        }
    }

    fun trackTouchRingTurnOff(vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(name = EVENT_TOUCH_RING_TURN_OFF)
        }
    }

    /**
     * Sends three properties: the product id and the type and location members of the picker
     * arguments, not the objects themselves.
     */
    fun trackPickerSelectionChanged(
        pickerType: ModeType,
        pickerLocation: RoutineLocation,
        product: Product,
        vararg excludeFrom: String
    ) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_PICKER_CHANGE,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_TYPE to pickerType.type,
                    PROPERTY_PICKER_LOCATION to pickerLocation.location
                )
            )
        }
    }

    /**
     * The toggle state is sent through its toggleValue and the screen through its value, so
     * changing those members changes what the providers record.
     */
    fun trackPlayNext(
        product: Product,
        action: ToggleState,
        pageType: ScreenName,
        vararg excludeFrom: String
    ) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_PLAY_NEXT,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_ACTION to action.toggleValue,
                    PROPERTY_PAGE_TYPE to pageType.value
                )
            )
        }
    }

    /**
     * Passes an explicit empty map. The onboarding and touch-ring methods instead omit properties
     * and fall back on logEvent's default for that parameter.
     */
    fun trackPushNotificationTapped(vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_PUSH_NOTIFICATION_TAPPED,
                properties = emptyMap()
            )
        }
    }

    /**
     * Filters providers directly rather than going through runLogByProvider. Any provider whose id
     * is in excludeFrom is skipped, and each remaining one gets the event in list order. With no
     * exclusions every provider receives it, and an id that matches no provider has no effect.
     */
    fun trackDeviceRegistered(macAddress: String, product: Product, vararg excludeFrom: String) {
        val filteredProviders = providers.filterNot { it.id in excludeFrom }

        filteredProviders.forEach {
            it.logEvent(
                name = EVENT_DEVICE_REGISTERED,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_MAC_ADDRESS to macAddress
                )
            )
        }
    }

    /**
     * contentItem may be null. The Content ID key is still sent in that case, with a null value.
     */
    fun trackRelatedContentTap(
        product: Product,
        contentItem: ContentItem?,
        vararg excludeFrom: String
    ) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_RELATED_CONTENT_TAP,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_CONTENT_ID to contentItem?.id
                )
            )
        }
    }

    /**
     * macAddress defaults to null, and the MAC Address key is always present, carrying null when
     * no address is given.
     */
    fun trackRemoteDisplayed(product: Product, macAddress: String? = null, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_REMOTE_DISPLAYED,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_MAC_ADDRESS to macAddress
                )
            )
        }
    }

    fun trackRemoteDisplayedNoMac(product: Product, vararg excludeFrom: String) {
        // The defaulted macAddress comes before the vararg. excludeFrom must therefore be named
        // and spread here so that the null default applies.
        trackRemoteDisplayed(product, excludeFrom = *excludeFrom)
    }

    /**
     * See All and Tag Tapped send the same two properties; only the event name tells them apart.
     */
    fun trackSeeAll(product: Product, tag: Tag, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_SEE_ALL,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_TAG_ID to tag.id
                )
            )
        }
    }

    fun trackTagTapped(product: Product, tag: Tag, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_TAG_TAPPED,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_TAG_ID to tag.id
                )
            )
        }
    }

    fun trackTabTapped(product: Product, tabTitle: String, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_TAB_TAPPED,
                properties = mapOf(
                    PROPERTY_TAB_TITLE to tabTitle,
                    PROPERTY_PRODUCT to product.id
                )
            )
        }
    }


    /**
     * All four light and sound tap methods have one shape: a single Source property that holds the
     * caller's string unchanged.
     */
    fun trackLightIconTapped(source: String, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_TAPPED_LIGHT_ICON,
                properties = mapOf(PROPERTY_SOURCE to source)
            )
        }
    }

    fun trackLightTabTapped(source: String, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_TAPPED_LIGHT_TAB,
                properties = mapOf(PROPERTY_SOURCE to source)
            )
        }
    }

    fun trackSoundIconTapped(source: String, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_TAPPED_SOUND_ICON,
                properties = mapOf(PROPERTY_SOURCE to source)
            )
        }
    }

    fun trackSoundTabTapped(source: String, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_TAPPED_SOUND_TAB,
                properties = mapOf(PROPERTY_SOURCE to source)
            )
        }
    }

    /**
     * Overrides the base hook and logs it as the Timer event. duration is treated as seconds and
     * converted with TimeUnit.SECONDS.toMinutes, which truncates: 59 seconds gives 0 and 150 gives
     * 2.
     */
    override fun onProductAction(
        product: Product,
        action: EditAction,
        duration: Long,
        vararg excludeFrom: String
    ) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_TIMER,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_ACTION to action.formatted,
                    PROPERTY_DURATION to TimeUnit.SECONDS.toMinutes(duration)
                )
            )
        }
    }


    /**
     * General path for events that have no dedicated method. properties, including a null map, go
     * unchanged to each remaining provider's logEvent. Exclusion works as in
     * trackDeviceRegistered, by matching provider ids against excludeFrom.
     */
    fun trackEventWithProperties(
        name: String,
        properties: Map<String, Any?>?,
        vararg excludeFrom: String
    ) {
        val filteredProviders = providers.filterNot { it.id in excludeFrom }

        filteredProviders.forEach {
            it.logEvent(name, properties)
        }
    }

    /**
     * Sends the named event with a null property map, not an empty one. Providers get the same
     * input as a direct call to trackEventWithProperties with null.
     */
    fun trackEvent(
        name: String,
        vararg excludeFrom: String
    ) {
        trackEventWithProperties(name = name, properties = null, *excludeFrom)
    }


    /**
     * Same payload as trackRelatedContentTap, including a null Content ID when contentItem is
     * null; only the event name differs.
     */
    fun trackFeaturedContentTap(
        product: Product,
        contentItem: ContentItem?,
        vararg excludeFrom: String
    ) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = EVENT_FEATURED_CONTENT_TAP,
                properties = mapOf(
                    PROPERTY_PRODUCT to product.id,
                    PROPERTY_CONTENT_ID to contentItem?.id
                )
            )
        }
    }
}
