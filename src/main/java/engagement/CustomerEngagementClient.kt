package engagement

/**
 * The customer-messaging service the app reports its member and events to.
 */
interface CustomerEngagementClient {
    fun logEvent(name: String, properties: Map<String, Any?>?)

    fun setProperty(propertyName: String, value: Any)

    fun identify(
        id: Long,
        firstName: String?,
        lastName: String?,
        email: String,
        products: List<String>?,
        optIntoEmail: Boolean?,
    )
}
