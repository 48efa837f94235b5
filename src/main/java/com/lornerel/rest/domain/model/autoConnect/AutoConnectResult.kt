/*
 * Carries an auto-connect outcome; every field defaults to null, so callers fill only the fields
 * that apply.
 */
package com.lornerel.rest.domain.model.autoConnect

import com.lornerel.lib.domain.model.AppVersion

data class AutoConnectResult(
    val deviceName: String? = null,
    val exception: Throwable? = null,
    val state: AutoConnectState? = null,
    val macAddressToConnect: String? = null,
    val upgradeAppVersion: AppVersion? = null
)
