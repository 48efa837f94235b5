package co.vallenor.rest.domain.feature

/**
 * Gives the [ConfigReader] whose updates and values callers combine.
 */
interface ConfigWithUpdates {
    val reader: ConfigReader
}
