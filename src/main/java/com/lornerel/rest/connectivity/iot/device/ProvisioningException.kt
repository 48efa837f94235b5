/*
 * Wraps any underlying failure as a provisioning error visible only inside this module.
 */
package com.lornerel.rest.connectivity.iot.device

/**
 * The message defaults to the cause's toString(), because Exception(cause) derives it from the
 * cause.
 */
internal class ProvisioningException constructor(cause: Throwable) : Exception(cause)
