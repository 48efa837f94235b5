package co.vallenor.rest.domain.logging.provider

import co.vallenor.rest.domain.model.BuildInfo

/**
 * The interface used as an abstraction between the application and an analytics provider.
 */
interface HBAnalyticsProvider {

    /**
     * Set a pre-defined user property.
     *
     * @param property The user property to change
     * @param value The value to set
     */
    fun setUserProperty(property: UserProperty, value: Any) {}

    /**
     * Remove a pre-defined user property.
     *
     * @param property The user property to remove
     */
    fun removeUserProperty(property: UserProperty) {}

    /**
     * Increment an event-specific property to track conversions per user.
     *
     * @param propertyName The name of the property
     * @param value The value to increment by
     */
    fun incrementProperty(propertyName: String, value: Any?)

    /**
     * Tracks analytics events.
     *
     * @param name The name of the event
     * @param properties Mapping of event properties
     */
    fun logEvent(name: String, properties: Map<String, Any?>? = null)

    /**
     * Set a property.
     *
     * @param propertyName The name of the property
     * @param value The value to set
     */
    fun setProperty(propertyName: String, value: Any?)

    /**
     * Remove the unique user ID.
     */
    fun clear()

    /** Returns this instance's unique ID associated with the user. */
    val id: String

    /**
     * Identify the logged in user.
     *
     * @param buildInfo Used to identify build, environment, etc
     * @param id The user's remote unique identifier
     * @param firstName The user's first name
     * @param lastName The user's last name
     * @param email The user's email address
     * @param products List of active products identifiers
     * @param optIntoEmail The user's preference to receive or ignore email notifications
     */
    fun identify(
        buildInfo: BuildInfo,
        id: Long,
        firstName: String? = null,
        lastName: String? = null,
        email: String,
        products: List<String>? = null,
        optIntoEmail: Boolean? = null,
    )

    /**
     * Track a purchase event.
     *
     * @param productId The purchased product identifier
     * @param price The price to track
     * @param properties Mapping of event properties
     */
    fun trackPurchase(
        productId: String,
        price: Double,
        properties: Map<String, Any>,
    )

    /** An instance of a user property. */
    enum class UserProperty {
        // setUserProperty and removeUserProperty have empty default bodies, so a provider that
        // does not override them silently ignores these entries. Unlike setProperty and
        // incrementProperty, which take free-form names, setUserProperty only accepts entries from
        // this enum. Adding an entry needs no change in providers that keep the no-op defaults,
        // but those providers will not record it either.
        DEVICE_BIRTHDATE,
        DEVICE_AGE_DAYS,
        REGISTRATION_DATE,
    }
}
