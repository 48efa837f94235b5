package co.vallenor.rest.domain

/**
 * The device families the app knows. [id] is the product string the backend and the IoT cloud use.
 */
enum class Product(
    val id: String,
    val officialName: String,
    val customerType: CustomerType,
    val superIot: Boolean = false,
    val isIoTDevice: Boolean = true
) {
    REST("rest", "Rest", CustomerType.KID, isIoTDevice = false),
    GROW("grow", "Grow", CustomerType.KID, isIoTDevice = false),
    RESTORE("restore", "Restore", CustomerType.ADULT),
    REST_PLUS("cyvoBex", "Rest+", CustomerType.KID),
    REST_MINI("evvaVik", "Rest Mini", CustomerType.KID),
    RIOT("riot", "Rest", CustomerType.KID, superIot = true),
    RIOT_PLUS("riotPlus", "Rest+", CustomerType.KID, superIot = true),
    RESTORE_IOT("restoreIot", "Restore", CustomerType.ADULT, superIot = true),
    RESTORE_V4("restoreV4", "Restore", CustomerType.ADULT, superIot = true);

    /**
     * The battery-backed families: the kid superIot devices, whose remotes show the low-battery
     * alert and the charging state.
     */
    val hasBattery: Boolean
        get() = superIot && customerType == CustomerType.KID

    companion object {
        fun fromId(id: String): Product? = entries.find { it.id == id }

        fun fromValue(value: String): Product? = fromId(value)

        /** Ignores case, so "cyvobex" gives REST_PLUS. */
        fun fromString(value: String): Product? = entries.find { it.id.equals(value, ignoreCase = true) }

        fun fromName(name: String): Product? = fromString(name)
    }
}
