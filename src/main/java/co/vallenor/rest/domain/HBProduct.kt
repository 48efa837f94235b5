package co.vallenor.rest.domain

/**
 * The device families the app knows. [id] is the product string the backend and the IoT cloud use.
 */
enum class HBProduct(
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
    RESTORE_V4("restoreV4", "Restore", CustomerType.ADULT, superIot = true),
    RESTORE_V5("restoreV5", "Restore", CustomerType.ADULT, superIot = true),
    REST_BABY("restBaby", "Rest Baby", CustomerType.KID, superIot = true);

    companion object {
        /** Ignores case, so "cyvobex" gives REST_PLUS. */
        fun fromString(value: String): HBProduct? = entries.find { it.id.equals(value, ignoreCase = true) }

        fun fromName(name: String): HBProduct? = fromString(name)
    }
}
