/*
 * Singleton SaveStatus outcome; its createdTime is fixed when first initialized.
 */
package co.vallenor.rest.domain.device.state

data object AgeSaved : SaveStatus()
